/*
 * A named model element whose members are the live containment list of its ELEMENT__MEMBERS
 * feature.
 */
package com.gs.gapp.language.gapp;

import org.eclipse.emf.common.util.EList;

public class Element extends ModelElement {

	public Element() {
		super(GappPackage.ELEMENT);
	}

	@SuppressWarnings("unchecked")
	public EList<ElementMember> getMembers() {
		return (EList<ElementMember>) eGet(GappPackage.ELEMENT__MEMBERS);
	}
}
