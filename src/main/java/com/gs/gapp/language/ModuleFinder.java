package com.gs.gapp.language;

import com.gs.gapp.language.gapp.resource.gapp.mopp.GappResource;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Loads each module file that it visits into a resource set.
 */
public class ModuleFinder implements IResourceVisitor {

	public static final Set<String> VALID_EXTENSIONS = Set.of("gapp");

	private final ResourceSet resourceSet;
	private final Map<?, ?> loadOptions;
	private final boolean visitFolders;

	/**
	 * @param loadOptions the options for loading each module, null for the defaults
	 * @param visitFolders whether the folders below the visited project are searched too
	 */
	public ModuleFinder(ResourceSet resourceSet, Map<?, ?> loadOptions, boolean visitFolders) {
		this.resourceSet = resourceSet;
		this.loadOptions = loadOptions;
		this.visitFolders = visitFolders;
	}

	@Override
	public boolean visit(IResource resource) throws CoreException {
		if (resource instanceof IFile && VALID_EXTENSIONS.contains(resource.getFileExtension())) {
			GappResource module = new GappResource(URI.createPlatformResourceURI(resource.getFullPath().toString(), true));
			this.resourceSet.getResources().add(module);

			try {
				module.load(((IFile) resource).getContents(), this.loadOptions);
			} catch (IOException e) {
				throw new CoreException(Status.error("Could not load " + resource.getFullPath() + ": " + e.getMessage(), e));
			}
		}
		return this.visitFolders || resource.getType() != IResource.FOLDER;
	}
}
