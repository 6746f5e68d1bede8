/*
 * A named member whose type is one Element, kept in ELEMENT_MEMBER__TYPE and possibly an
 * unresolved proxy.
 */
package com.gs.gapp.language.gapp;

public class ElementMember extends ModelElement {

	public ElementMember() {
		super(GappPackage.ELEMENT_MEMBER);
	}

	public Element getType() {
		return (Element) eGet(GappPackage.ELEMENT_MEMBER__TYPE);
	}

	public void setType(Element type) {
		eSet(GappPackage.ELEMENT_MEMBER__TYPE, type);
	}
}
