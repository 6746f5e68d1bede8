/*
 * Refactoring that delegates its work to the processor given at construction and returns that same
 * processor from getProcessor.
 */
package com.gs.gapp.language.refactoring.core;

import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;

public class RenameRefactoring extends ProcessorBasedRefactoring {

	private final RefactoringProcessor processor;

	public RenameRefactoring(RefactoringProcessor processor) {
		super(processor);
		this.processor = processor;
	}

	@Override
	public RefactoringProcessor getProcessor() {
		return this.processor;
	}

}
