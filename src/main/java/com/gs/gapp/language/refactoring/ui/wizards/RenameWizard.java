/*
 * A dialog-based LTK wizard with one input page: a labelled text field prefilled with the
 * RenameInfo's new name. Every edit is written straight back into that info, where the processor
 * reads it when conditions and changes are computed.
 */
package com.gs.gapp.language.refactoring.ui.wizards;

import com.gs.gapp.language.refactoring.core.RenameInfo;
import com.gs.gapp.language.refactoring.core.Texts;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the new name, starting with the text that was selected.
 */
public class RenameWizard extends RefactoringWizard {

	private final RenameInfo info;

	public RenameWizard(Refactoring refactoring, RenameInfo info) {
		super(refactoring, DIALOG_BASED_USER_INTERFACE);
		this.info = info;
	}

	@Override
	protected void addUserInputPages() {
		addPage(new UserInputWizardPage(Texts.renamePropertyInputPage_lblNewName) {

			@Override
			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				// Two columns hold the label and then the field, and the field fills the remaining
				// width.
				composite.setLayout(new GridLayout(2, false));
				new Label(composite, SWT.NONE).setText(Texts.renamePropertyInputPage_lblNewName);

				Text newName = new Text(composite, SWT.BORDER);
				newName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				// SWT's Text.setText rejects null, so newName must be set before the page opens.
				newName.setText(info.getNewName());
				// Because each modification is copied at once, no finish step is needed to hand
				// the name to the refactoring.
				newName.addModifyListener(event -> info.setNewName(newName.getText()));
				setControl(composite);
			}
		});
	}
}
