/*
 * Builds the text changes that rename one model element across the modules of its project.
 * createChange adds the result of createRenameChange to the caller's composite. createRenameChange
 * loads the project's modules into the delegate's own resource set, renames the element found at
 * the same URI fragment there, and reserializes each accepted resource as a whole-file replacement
 * edit. The condition checks only report OK and hand no files to edit validation.
 */
package com.gs.gapp.language.refactoring.core;

import com.gs.gapp.language.ModuleFinder;
import com.gs.gapp.language.gapp.ModelElement;
import com.gs.gapp.language.gapp.resource.gapp.mopp.GappPlugin;
import com.gs.gapp.language.gapp.resource.gapp.util.GappEclipseProxy;
import com.gs.gapp.language.gapp.resource.gapp.util.GappStreamUtil;
import com.gs.gapp.language.refactoring.ui.PropertyrefPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.IConditionChecker;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

public class RenameDelegate {
	
	public static final String FILE_EXTENSION = "gapp";
	
	private final RenameInfo info; // The info carries params such as current and new property name.

	/**
	 * Filled during createRenameChange, so setting the new name changes the objects loaded here,
	 * not the element held in RenameInfo.
	 */
	private final ResourceSet resourceSet = 
		new ResourceSetImpl();

	public RenameDelegate(RenameInfo info) {
		this.info = info;
	}
            
    /**
     * A new RefactoringStatus has OK severity, so initial checking never blocks the refactoring.
     */
    public RefactoringStatus checkInitialConditions() {
    	RefactoringStatus result = new RefactoringStatus();
    	return result;
    }

    public RefactoringStatus checkFinalConditions(
			IProgressMonitor monitor, 
			CheckConditionsContext context) {
    	
		RefactoringStatus result = new RefactoringStatus();
    	
		monitor.beginTask(Texts.renamePropertyDelegate_checking, 100);
		
		monitor.worked(50);
    
		// The file array is empty, so the ValidateEditChecker is given no files to validate; the
		// cast assumes the context registered that checker type.
		if (context != null) {
		    IFile[] files = new IFile[0];
		    IConditionChecker checker = 
		    	context.getChecker(ValidateEditChecker.class);
			
			ValidateEditChecker editChecker =
				(ValidateEditChecker) checker;
			
			editChecker.addFiles(files);
		}

		monitor.done();
		return result;
    }

    /**
     * Progress is 10 units and then 90 more, 100 in total; the finally block calls done() even
     * when createRenameChange throws for a resource that could not be saved.
     */
    public void createChange(IProgressMonitor monitor, CompositeChange rootChange) {
		try {
			monitor.beginTask(Texts.renamePropertyDelegate_collectingChanges, 100);
			rootChange.add(createRenameChange());
			monitor.worked(10);
			
			monitor.worked(90);
		} finally {
			monitor.done();
		}
    }
    
    /**
     * Returns a composite named rename with one TextFileChange per accepted resource, or an empty
     * composite when the project scan fails or the fragment does not lead to a ModelElement.
     */
    private Change createRenameChange() {
		CompositeChange result = new CompositeChange("rename");
		
		ModelElement modelElement = this.info.getModelElement();
		Resource resource = modelElement.eResource();
		
		IFile fileForResource = new GappEclipseProxy().getFileForResource(resource);
		IProject project = fileForResource.getProject();
    	
		try {
			// ModuleFinder walks the project with this resourceSet, and the lookups below read
			// from that set; a failed walk is logged and yields an empty change.
			project.accept(new ModuleFinder(resourceSet, null, true));
		} catch (CoreException e1) {
			GappPlugin.logError("Exception while searching for imported modules." , e1);
			
			return result;
		}
		
		// Resolves every proxy across the loaded resources so cross references point at objects in
		// this set, including the one renamed below.
		EcoreUtil.resolveAll(this.resourceSet);
		
		// The fragment comes from the editor's resource; getResource with false does not load, so
		// the resource must already be in the set.
		String uriFragment = modelElement.eResource().getURIFragment(modelElement);
		Resource newResource = this.resourceSet.getResource(modelElement.eResource().getURI(), false);
		EObject eObject = newResource.getEObject(uriFragment);

		if(eObject instanceof ModelElement) {
			ModelElement newModelElement = (ModelElement) eObject;
			
			newModelElement.setName(this.info.getNewName());
				
				// Every accepted resource is reserialized, not only the element's own, so each
				// gets its own replacement.
				for (Resource resourceToBeSaved : this.resourceSet.getResources()) {
					if(!ModuleFinder.VALID_EXTENSIONS.contains(resourceToBeSaved.getURI().fileExtension())) {
						continue;
					}
					
		    		InputStream inputStream = null;
		    		ByteArrayOutputStream outputStream = null;
		    		
		    		// we have a set of edits for each resource
		    		try {
		    			MultiTextEdit fileChangeRootEdit = new MultiTextEdit();
		    			IFile fileForResourceToBeSaved = new GappEclipseProxy().getFileForResource(resourceToBeSaved);
		        	
		    			// initialize the FileChange object
		    			TextFileChange change = new TextFileChange(fileForResourceToBeSaved.getName(), fileForResourceToBeSaved);
		    			// The root edit is attached while still empty; the ReplaceEdit later added
		    			// to this same object becomes the file's edit.
		    			change.setEdit(fileChangeRootEdit);
	    			
		    			// populate the result Change object with the TextFileChange
		    			result.add(change);
			    			
		    			// now get the original file contents
		    			inputStream = fileForResourceToBeSaved.getContents();
		    			// The current text, decoded with the file's charset, fixes the replaced
		    			// span: a 1200-character file gives offset 0, length 1200.
		    			String content = GappStreamUtil.getContent(inputStream, fileForResourceToBeSaved.getCharset());
			    			
		    			// now let the plug-in serialize model instance
		    			outputStream = new ByteArrayOutputStream();
		    			resourceToBeSaved.save(outputStream, null);
			    			
		    			// now create a ReplaceEdit from original file contents to new file contents
		    			ReplaceEdit edit = new ReplaceEdit(0, content.length(), outputStream.toString(fileForResourceToBeSaved.getCharset()));
			 			  
		    			// we add the edit to the root child
		    			// that is the same object that is set for the file change object
		    			fileChangeRootEdit.addChild(edit);
		    		} catch (IOException | CoreException e) {
		    			// Either aborts the whole change, so no file is left with an empty edit.
		    			throw new RuntimeException("problems during rename, resource '" + resourceToBeSaved.toString() + "' could not be saved", e);
		    		} finally {
		    			if(inputStream != null) {
		    				try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
		    			}
		    		}		    		

		    		}
							
		    		return result;     
			}
			
    		return result;
	}
    
    /**
     * True only when the extension equals FILE_EXTENSION; a file without an extension gives null
     * and so false.
     */
    private boolean isToRefactor(IFile file) {
    	String extension = file.getFileExtension();
    		
    	return FILE_EXTENSION.equals(extension);
    }
    
    /**
     * Reads 1024-byte chunks until read returns -1 and decodes them with the platform default
     * charset; any exception adds a fatal error to refStatus, is logged and makes the result null.
     */
    private String readFileContent(IFile file, RefactoringStatus refStatus) {
    	String result = null;
    	
    	try {
    		InputStream is = file.getContents();
    		byte [] buf = new byte[1024];
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		
    		int len = is.read(buf);
    		
    		while (len > 0) {
    			bos.write(buf, 0, len);
    			
    			len = is.read(buf);
    		}
    		
    		is.close();
    		result = new String(bos.toByteArray());
    	} catch (Exception e) {
    		String msg = e.toString();
    		
    		refStatus.addFatalError(msg);
    		
    		String pluginId = PropertyrefPlugin.getPluginId();
    		IStatus status = 
    			new Status(IStatus.ERROR, pluginId, IStatus.OK, msg, e);
    		
    		PropertyrefPlugin.getDefault().getLog().log(status);
    	}
    	
    	return result;
    }
}
