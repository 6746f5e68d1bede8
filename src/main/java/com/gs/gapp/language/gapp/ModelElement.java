package com.gs.gapp.language.gapp;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * A named object of a gapp module. Its features are those of its class in GappPackage.
 */
public abstract class ModelElement extends DynamicEObjectImpl {

	protected ModelElement(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) eGet(GappPackage.MODEL_ELEMENT__NAME);
	}

	public void setName(String name) {
		eSet(GappPackage.MODEL_ELEMENT__NAME, name);
	}
}
