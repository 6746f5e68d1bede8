package com.gs.gapp.language.gapp.resource.gapp.ui;

import com.gs.gapp.language.gapp.resource.gapp.IGappTextResource;
import com.gs.gapp.language.gapp.resource.gapp.mopp.GappPlugin;
import com.gs.gapp.language.gapp.resource.gapp.mopp.GappResource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The text editor for .gapp files.
 */
public class GappEditor extends TextEditor {

	/**
	 * Parses the editor's current text under the URI of its file. Text that does not parse is
	 * logged, and the resource holds what was read before the error.
	 */
	public IGappTextResource getResource() {
		IFile file = ((IFileEditorInput) getEditorInput()).getFile();
		GappResource result = new GappResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		String text = getDocumentProvider().getDocument(getEditorInput()).get();

		try {
			result.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		} catch (IOException e) {
			GappPlugin.logError("Could not parse " + file.getFullPath(), e);
		}
		return result;
	}
}
