/*
 * Holds the English texts of the rename refactoring as public static, non-final fields; the
 * delegate takes its progress task names from here and the action delegate its refusal dialog
 * title.
 */
package com.gs.gapp.language.refactoring.core;

import org.eclipse.osgi.util.NLS;

public class Texts extends NLS {
	private static final String BUNDLE_NAME = "org.emftext.refactoringexample"; //$NON-NLS-1$
	
	public static String renamePropertyProcessor_name = "name";
	
	public static String renamePropertyDelegate_noSourceFile = "No source file";
	public static String renamePropertyDelegate_roFile = "Read-only file";
	public static String renamePropertyDelegate_noPropertyKey = "No property key";
	public static String renamePropertyDelegate_collectingChanges = "Collecting changes";
	public static String renamePropertyDelegate_checking = "Checking";
	public static String renamePropertyDelegate_propNotFound = "Property not found";
	
	/**
	 * The action delegate reads only this title; its refusal messages are literal strings.
	 */
	public static String renameProperty_refuseDlg_title = "Refused";
	public static String renameProperty_refuseDlg_message = "Refactoring refused";
	
	public static String renamePropertyInputPage_lblNewName = "New name";
	public static String renamePropertyInputPage_cbUpdateBundle = "Updating bundle";
	public static String renamePropertyInputPage_cbAllProjects = "All projects";

}
