package com.gs.gapp.language.gapp.resource.gapp.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;

public class GappEclipseProxy {

	/**
	 * The workspace file of a resource whose URI is a platform:/resource URI.
	 */
	public IFile getFileForResource(Resource resource) {
		String path = resource.getURI().toPlatformString(true);

		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
	}
}
