package com.gs.gapp.language.gapp.resource.gapp;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells which parsed objects stand at a place of the text.
 */
public interface IGappLocationMap {

	/**
	 * All objects whose text holds the offset, innermost first; empty where none does.
	 */
	List<EObject> getElementsAt(int offset);
}
