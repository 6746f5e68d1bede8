/*
 * Implements Eclipse LTK's processor contract for renaming a gapp model element by forwarding each
 * condition check and the change creation to a RenameDelegate built from the shared RenameInfo.
 * LTK calls checkInitialConditions, then checkFinalConditions, then createChange. The
 * CompositeChange named after this processor is handed to the delegate and returned as the
 * refactoring's single change.
 */
package com.gs.gapp.language.refactoring.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

/**
 * Hands the refactoring's steps on to a RenameDelegate. Each change is built by a delegate of
 * its own, so that it starts from a fresh copy of the model.
 */
public class RenameProcessor extends RefactoringProcessor {

	private final RenameInfo info;

	public RenameProcessor(RenameInfo info) {
		this.info = info;
	}

	@Override
	public Object[] getElements() {
		// The rename target is the only element reported to LTK as affected.
		return new Object[] {this.info.getModelElement()};
	}

	@Override
	public String getIdentifier() {
		return getClass().getName();
	}

	@Override
	public String getProcessorName() {
		return Texts.renamePropertyProcessor_name;
	}

	@Override
	public boolean isApplicable() {
		// Always applicable, so any refusal has to come from the condition checks.
		return true;
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor monitor) {
		return new RenameDelegate(this.info).checkInitialConditions();
	}

	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor monitor, CheckConditionsContext context) {
		return new RenameDelegate(this.info).checkFinalConditions(monitor, context);
	}

	@Override
	public Change createChange(IProgressMonitor monitor) {
		// The composite is created here so that the delegate works on a change that already
		// carries the processor's display name.
		CompositeChange result = new CompositeChange(getProcessorName());
		new RenameDelegate(this.info).createChange(monitor, result);
		return result;
	}

	@Override
	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants) {
		// Returning no participants means no other plug-in can add changes to this rename.
		return new RefactoringParticipant[0];
	}
}
