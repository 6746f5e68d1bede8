package com.gs.gapp.language.gapp;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The gapp language's metamodel, built in code: a Module holds Elements, an Element holds
 * ElementMembers, and a member's type refers to an Element. Each of them has a name.
 */
public final class GappPackage {

	private static final EcoreFactory FACTORY = EcoreFactory.eINSTANCE;

	public static final EPackage INSTANCE = FACTORY.createEPackage();

	public static final EClass MODEL_ELEMENT = createClass("ModelElement", null);
	public static final EClass MODULE = createClass("Module", MODEL_ELEMENT);
	public static final EClass ELEMENT = createClass("Element", MODEL_ELEMENT);
	public static final EClass ELEMENT_MEMBER = createClass("ElementMember", MODEL_ELEMENT);

	public static final EAttribute MODEL_ELEMENT__NAME = FACTORY.createEAttribute();
	public static final EReference MODULE__ELEMENTS = createReference(MODULE, "elements", ELEMENT, true);
	public static final EReference ELEMENT__MEMBERS = createReference(ELEMENT, "members", ELEMENT_MEMBER, true);
	public static final EReference ELEMENT_MEMBER__TYPE = createReference(ELEMENT_MEMBER, "type", ELEMENT, false);

	static {
		MODEL_ELEMENT.setAbstract(true);
		MODEL_ELEMENT__NAME.setName("name");
		MODEL_ELEMENT__NAME.setEType(EcorePackage.Literals.ESTRING);
		MODEL_ELEMENT.getEStructuralFeatures().add(MODEL_ELEMENT__NAME);
	}

	private GappPackage() {
	}

	private static EClass createClass(String name, EClass superType) {
		EClass result = FACTORY.createEClass();
		result.setName(name);
		if (superType != null) {
			result.getESuperTypes().add(superType);
		}
		INSTANCE.getEClassifiers().add(result);
		return result;
	}

	/**
	 * A containment reference holds many objects, a plain one refers to a single object.
	 */
	private static EReference createReference(EClass owner, String name, EClass type, boolean containment) {
		EReference result = FACTORY.createEReference();
		result.setName(name);
		result.setEType(type);
		result.setContainment(containment);
		result.setUpperBound(containment ? EReference.UNBOUNDED_MULTIPLICITY : 1);
		owner.getEStructuralFeatures().add(result);
		return result;
	}
}
