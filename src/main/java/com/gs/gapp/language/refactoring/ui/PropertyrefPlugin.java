/*
 * The bundle activator, which keeps the last constructed instance in a static field so that
 * getDefault and getPluginId need no reference.
 */
package com.gs.gapp.language.refactoring.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator.
 */
public class PropertyrefPlugin extends AbstractUIPlugin {

	private static PropertyrefPlugin plugin;

	public PropertyrefPlugin() {
		plugin = this;
	}

	public static PropertyrefPlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return getDefault().getBundle().getSymbolicName();
	}
}
