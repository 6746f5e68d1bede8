/*
 * Editor action that starts a rename refactoring for the model element at the selection in a gapp
 * editor. The workbench calls setActiveEditor and selectionChanged to record the editor, whether
 * its file has the gapp extension, and the current selection. run then checks the extension, maps
 * the selection to model elements through the editor's location map, fills the shared RenameInfo,
 * saves all editors and opens the rename wizard. Refusals are shown in an information dialog.
 */
package com.gs.gapp.language.refactoring.ui.actions;

import com.gs.gapp.language.gapp.Element;
import com.gs.gapp.language.gapp.ElementMember;
import com.gs.gapp.language.gapp.ModelElement;
import com.gs.gapp.language.gapp.resource.gapp.IGappLocationMap;
import com.gs.gapp.language.gapp.resource.gapp.IGappTextResource;
import com.gs.gapp.language.gapp.resource.gapp.ui.GappEditor;
import com.gs.gapp.language.refactoring.core.RenameInfo;
import com.gs.gapp.language.refactoring.core.RenameProcessor;
import com.gs.gapp.language.refactoring.core.RenameRefactoring;
import com.gs.gapp.language.refactoring.core.Texts;
import com.gs.gapp.language.refactoring.ui.wizards.RenameWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Action delegate that initializes the refactoring process
 */
public class RenameActionDelegate implements IEditorActionDelegate {
 
  private static final String FILE_EXTENSION = "gapp"; 
  
  private ISelection selection;
  private IEditorPart targetEditor;
  /**
   * Recomputed on each editor switch; false whenever the editor is not a text editor backed by a
   * workspace file.
   */
  private boolean targetFileHasCorrectExtension;
  
  /**
   * One instance lives as long as the delegate; each successful selection overwrites its fields,
   * and the same object goes to the processor and the wizard.
   */
  private RenameInfo info = new RenameInfo(); 
	
  @Override
  public void setActiveEditor(IAction action, IEditorPart targetEditor) {
    this.targetEditor = targetEditor;
    // Cleared first so switching from a gapp editor to another editor does not keep a stale true
    // value.
    targetFileHasCorrectExtension = false;
    
    final IFile file = getFile();
    
    if(file != null && FILE_EXTENSION.equals(file.getFileExtension())) {
      targetFileHasCorrectExtension = true;
    }
  }
  
  @Override
  public void run(final IAction action) {
	  
	if(!targetFileHasCorrectExtension) {
      refuse("No rename refactoring available for this file extension");
      return;
    }
    
    System.out.println("RenamePropertyActionDelegate.run() selection = " + selection);
    
    // A selection that is not textual, null included, ends the run with no dialog.
    if(selection != null &&	selection instanceof ITextSelection) {
      // The element is captured before saving, and files are saved before the wizard opens because
      // the rename change reads file contents from the workspace.
      if(applySelection((ITextSelection)selection)) {
        // Call refactoring
        if(saveAll()) {
          openWizard();
        } else {
          refuse("Problem while saving all editors (or user has canceled the saving process)");
        }
      } else {  
        refuse("No model element found that has renaming support"); 
      }
    }
  }
  
  @Override
  public void selectionChanged(final IAction action, final ISelection selection) {
    this.selection = selection;
  }

/**
 * Returns true only when info received a model element; an editor that is not a GappEditor yields
 * false at once.
 */
private boolean applySelection(ITextSelection textSelection) {
	    
	boolean infoModelElementSet = false;
	
    if(!(this.targetEditor instanceof GappEditor)) {
      return infoModelElementSet;
    }

    GappEditor basicEditor = (GappEditor)targetEditor;
    
    // the editor's current text selection, if any, takes precedence over the received one
    int startOffset;
    int endOffset = -1;
    
    startOffset = textSelection.getOffset();
    // Example: offset 10 with length 4 gives an end offset of 14; only the start offset is used
    // for the lookup.
    endOffset = startOffset + textSelection.getLength();

    System.out.println("startOffset:" + startOffset + ", endOffset:" + endOffset);
    
    ISelectionProvider selectionProvider = basicEditor.getSelectionProvider();
    ISelection selection = selectionProvider.getSelection();
    if (selection != null && selection instanceof ITextSelection) {
    	System.out.println("old: startOffset:" + startOffset + ", endOffset:" + endOffset);
    	textSelection = (ITextSelection) selection;
    	startOffset = textSelection.getOffset();
        endOffset = startOffset + textSelection.getLength();
        
        System.out.println("new: startOffset:" + startOffset + ", endOffset:" + endOffset);
    }
   
    IGappTextResource resource = basicEditor.getResource();
    IGappLocationMap locationMap = resource.getLocationMap();
    // Candidates are the objects the location map records at the start offset; the selection
    // length plays no part.
    List<EObject> elements = locationMap.getElementsAt(startOffset);

    System.out.println("getElementsAt(" + startOffset + "):" + elements);
    
    List<ModelElement> modelElements = new ArrayList<ModelElement>();
    
    for (EObject next : elements) {
    	if(next instanceof ModelElement) {
    		ModelElement me = (ModelElement) next;

    		modelElements.add(me);
    	}
    }
            
    // With exactly one candidate, the old name comes from the model while the proposed new name is
    // the selected text itself, and the offset is the selection start.
    if(modelElements.size() == 1) {
    	ModelElement modelElement = modelElements.get(0);
    	
    	info.setModelElement(modelElement);
        infoModelElementSet = true;
    	info.setOldName(modelElement.getName());
    	info.setNewName(textSelection.getText());
    	info.setOffset(textSelection.getOffset());
    	
        return infoModelElementSet;
    } 

    // With several candidates only the first in the map's order is considered, and only if it is
    // an Element or ElementMember; otherwise false is returned although candidates exist.
    if (modelElements.size() > 1) {
        System.out.println("More than one model element found at start"
                + " offset " + startOffset + ":");

        for(ModelElement me : modelElements) {
        	System.out.println("   Element '" + me.getName() + "', type:" + me.getClass().getSimpleName());
        }

        ModelElement firstElement = modelElements.get(0);
        
        if(firstElement instanceof Element) {
            Element element = (Element) firstElement;

            info.setModelElement(element);
            infoModelElementSet = true;
            info.setOldName(element.getName());
            info.setNewName(textSelection.getText());
            info.setOffset(textSelection.getOffset());
        } else if(firstElement instanceof ElementMember) {
            ElementMember elementMember = (ElementMember) firstElement;

            info.setModelElement(elementMember);
            infoModelElementSet = true;
            info.setOldName(elementMember.getName());
            info.setNewName(textSelection.getText());
            info.setOffset(textSelection.getOffset());
        }
    	
        return infoModelElementSet;
    } 

    // Reached when no ModelElement lies at the start offset.
    return infoModelElementSet;
}
   
  private void refuse(final String message) {

	String title = Texts.renameProperty_refuseDlg_title;
	
	MessageDialog.openInformation(getShell(), title, message);
  }

  private boolean saveAll() {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    IWorkspaceRoot workspaceRoot = workspace.getRoot();
    // Saves dirty editors on any resource under the workspace root without asking; false means
    // saving failed or was cancelled, which run reports as a refusal.
    return IDE.saveAllEditors(new IResource[]{workspaceRoot}, false);
  }
  
  private void openWizard() {
    // Processor, refactoring and wizard all receive the same RenameInfo, so all three work on one
    // set of rename data.
    RefactoringProcessor processor = new RenameProcessor(info);
    RenameRefactoring refactoring = new RenameRefactoring(processor);
    
	RenameWizard wizard = new RenameWizard(refactoring, info);
	RefactoringWizardOpenOperation operation = new RefactoringWizardOpenOperation(wizard);
	
	try {
		String titleForFailedChecks = ""; //$NON-NLS-1$
		
		// The failed-checks dialog gets an empty title; an InterruptedException from the operation
		// is ignored, so a cancelled opening ends quietly.
		operation.run(getShell(), titleForFailedChecks);
	} catch(InterruptedException e) {
	}
  }
  
  /**
   * Prefers the shell of the target editor's site and falls back to the active workbench window
   * when no editor is set.
   */
  private Shell getShell() {
	  Shell result = null;
	  
	  if(targetEditor != null) {
		  IWorkbenchPartSite site = targetEditor.getSite();
		  
		  result = site.getShell();
	  } else {
	      IWorkbench workbench = PlatformUI.getWorkbench();
		  IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
	  
		  result = activeWindow.getShell();
	  }
	  
	  return result;
  }
   
  /**
   * Yields a file only for a text editor whose input is a workspace file; any other editor, or
   * none, gives null.
   */
  private IFile getFile() {
    
	IFile result = null;
		
	if(targetEditor instanceof ITextEditor) {
      ITextEditor editor = (ITextEditor)targetEditor;
      IEditorInput input = editor.getEditorInput();
      
      if(input instanceof IFileEditorInput){
        IFileEditorInput fileEditorInput = (IFileEditorInput)input;
        result = fileEditorInput.getFile();
      }
    }
	
	return result;
  }
}
