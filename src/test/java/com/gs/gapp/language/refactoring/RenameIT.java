/*
 * Workbench integration tests of the rename, each on a fresh project "shop" holding places.gapp,
 * which defines Address and Street, and shop.gapp, whose Customer refers to Address. One test
 * drives the editor action end to end, answering the modal wizard through a timer. One checks the
 * action's information-dialog refusals for a non-gapp file and for an offset outside any model
 * element. One runs the refactoring directly on models loaded by ModuleFinder. Each assertion
 * reads the file contents back, so it checks what was written to the workspace.
 */
package com.gs.gapp.language.refactoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.gapp.language.ModuleFinder;
import com.gs.gapp.language.gapp.Element;
import com.gs.gapp.language.gapp.ModelElement;
import com.gs.gapp.language.gapp.Module;
import com.gs.gapp.language.gapp.resource.gapp.ui.GappEditor;
import com.gs.gapp.language.refactoring.core.RenameInfo;
import com.gs.gapp.language.refactoring.core.RenameProcessor;
import com.gs.gapp.language.refactoring.core.RenameRefactoring;
import com.gs.gapp.language.refactoring.ui.actions.RenameActionDelegate;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rename's jobs in the running workbench, on a module that defines Address and one that refers to it.
 */
public class RenameIT {

	private static final String PLACES = "module places;\n\nelement Address {\n\tmember street : Street;\n}\n\nelement Street {\n}\n";
	private static final String SHOP = "module shop;\n\nelement Customer {\n\tmember address : Address;\n}\n";

	/**
	 * This handle exists before the project does. createProject creates and opens it, and
	 * deleteProject removes it with its files, so each test starts from the same two files.
	 */
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("shop");
	private IFile places;
	private IFile shop;

	@Before
	public void createProject() throws Exception {
		this.project.create(null);
		this.project.open(null);
		this.places = createFile("places.gapp", PLACES);
		this.shop = createFile("shop.gapp", SHOP);
	}

	@After
	public void deleteProject() throws Exception {
		// Editors are closed without saving before the delete, so no open editor still holds the
		// files.
		page().closeAllEditors(false);
		this.project.delete(true, null);
	}

	@Test
	public void renameFromTheEditor() throws Exception {
		IEditorPart editor = IDE.openEditor(page(), this.places);
		assertTrue(editor instanceof GappEditor);
		((ITextEditor) editor).selectAndReveal(PLACES.indexOf("Address"), "Address".length());

		// The answer is scheduled before run because the wizard dialog blocks. It types the new
		// name and presses the dialog's default button.
		whenDialogOpens(shell -> {
			find(shell, Text.class).get(0).setText("Location");
			shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
		run(editor);

		// Every "Address" in places changes, the declaration included, and so does shop's
		// reference. The lowercase member name "address" is untouched because replace is
		// case-sensitive.
		assertEquals(PLACES.replace("Address", "Location"), read(this.places));
		assertEquals(SHOP.replace("Address", "Location"), read(this.shop));
	}

	@Test
	public void theActionRefusesOtherFilesAndPlacesWithoutAModelElement() throws Exception {
		IFile text = createFile("notes.txt", PLACES);
		// The .txt file is opened in GappEditor by id, so the action sees an unsupported
		// extension.
		assertTrue(refusal(IDE.openEditor(page(), text, GappEditor.class.getName()))
				.contains("No rename refactoring available for this file extension"));

		// The caret goes to the blank line after the module declaration, which lies in no model
		// element's span.
		IEditorPart editor = IDE.openEditor(page(), this.places);
		((ITextEditor) editor).selectAndReveal(PLACES.indexOf("\n\n") + 1, 0);
		assertTrue(refusal(editor).contains("No model element found that has renaming support"));

		// A refusal must leave every file unchanged.
		assertEquals(PLACES, read(text));
		assertEquals(PLACES, read(this.places));
		assertEquals(SHOP, read(this.shop));
	}

	@Test
	public void theRefactoringRenamesAnElementEverywhereAndAMemberInItsModule() throws Exception {
		// Renaming the element rewrites both modules, because shop refers to it by name.
		perform(firstElement(this.places), "Location");
		assertEquals(PLACES.replace("Address", "Location"), read(this.places));
		assertEquals(SHOP.replace("Address", "Location"), read(this.shop));

		// firstElement reloads from disk, so the member comes from the already renamed files, and
		// the assertions show that a member rename changes only its own module.
		perform(firstElement(this.shop).getMembers().get(0), "home");
		assertEquals(PLACES.replace("Address", "Location"), read(this.places));
		assertEquals(SHOP.replace("Address", "Location").replace("address", "home"), read(this.shop));
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private IFile createFile(String name, String content) throws Exception {
		IFile result = this.project.getFile(name);
		result.create(new ByteArrayInputStream(content.getBytes()), true, null);
		return result;
	}

	private static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes());
	}

	/**
	 * Builds a fresh resource set from every .gapp file in the project, subfolders included, so
	 * cross-module references resolve, then picks the given file's first element.
	 */
	private Element firstElement(IFile file) throws Exception {
		ResourceSet resourceSet = new ResourceSetImpl();
		this.project.accept(new ModuleFinder(resourceSet, null, true));
		URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
		// With false, EMF does not load on demand, so the file must already be in the set from the
		// visitor or getResource returns null.
		return ((Module) resourceSet.getResource(uri, false).getContents().get(0)).getElements().get(0);
	}

	private static void perform(ModelElement modelElement, String newName) throws Exception {
		RenameInfo info = new RenameInfo();
		info.setModelElement(modelElement);
		info.setNewName(newName);
		// PerformRefactoringOperation checks all conditions before it creates and performs the
		// change, and it runs here as a workspace operation.
		ResourcesPlugin.getWorkspace().run(new PerformRefactoringOperation(
				new RenameRefactoring(new RenameProcessor(info)), CheckConditionsOperation.ALL_CONDITIONS), null);
	}

	/**
	 * Hands the editor and its selection to the action as Eclipse does.
	 */
	private static void run(IEditorPart editor) {
		RenameActionDelegate action = new RenameActionDelegate();
		action.setActiveEditor(null, editor);
		action.selectionChanged(null, editor.getSite().getSelectionProvider().getSelection());
		action.run(null);
	}

	/**
	 * Runs the action and closes the information dialog it opens, returning that dialog's texts.
	 */
	private static List<String> refusal(IEditorPart editor) {
		List<String> result = new ArrayList<String>();
		whenDialogOpens(shell -> {
			// The label texts include the dialog's message, which the refusal test searches.
			find(shell, Label.class).forEach(label -> result.add(label.getText()));
			((Dialog) shell.getData()).close();
		});
		run(editor);
		return result;
	}

	/**
	 * The action blocks in its modal dialog, so the answer is scheduled before it runs.
	 */
	private static void whenDialogOpens(Consumer<Shell> answer) {
		// This must run on the UI thread, where Display.getCurrent is not null.
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				// Polls every 100 ms for a visible shell whose data is a JFace Dialog; JFace
				// windows store themselves as their shell's data.
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof Dialog) {
						answer.accept(shell);
						// Stops polling after one dialog has been answered.
						return;
					}
				}
				// Reschedules this same runnable, so polling goes on until a dialog appears.
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Searches all descendants of parent depth-first in child order, and a matching Composite is
	 * both added and searched.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(find((Composite) child, type));
			}
		}
		return result;
	}
}
