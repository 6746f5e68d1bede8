/*
 * A mutable holder shared by the wizard and RenameProcessor: the wizard writes newName into it as
 * the user types, and the processor reads the target model element from it.
 */
package com.gs.gapp.language.refactoring.core;

import com.gs.gapp.language.gapp.ModelElement;

/**
 * What is renamed, and to which name.
 */
public class RenameInfo {

	private ModelElement modelElement;
	private String oldName;
	private String newName;
	private int offset;

	public ModelElement getModelElement() {
		return this.modelElement;
	}

	public void setModelElement(ModelElement modelElement) {
		this.modelElement = modelElement;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getNewName() {
		return this.newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
