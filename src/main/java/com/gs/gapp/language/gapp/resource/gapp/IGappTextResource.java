package com.gs.gapp.language.gapp.resource.gapp;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A resource parsed from the text of a gapp module.
 */
public interface IGappTextResource extends Resource {

	IGappLocationMap getLocationMap();
}
