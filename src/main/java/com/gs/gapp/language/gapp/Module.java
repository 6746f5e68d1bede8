/*
 * The root object of a parsed gapp file, whose getElements returns the live list of elements in
 * parse order.
 */
package com.gs.gapp.language.gapp;

import org.eclipse.emf.common.util.EList;

/**
 * The root of a .gapp file.
 */
public class Module extends ModelElement {

	public Module() {
		super(GappPackage.MODULE);
	}

	@SuppressWarnings("unchecked")
	public EList<Element> getElements() {
		return (EList<Element>) eGet(GappPackage.MODULE__ELEMENTS);
	}
}
