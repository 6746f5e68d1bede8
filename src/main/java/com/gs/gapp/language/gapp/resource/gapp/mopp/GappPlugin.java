package com.gs.gapp.language.gapp.resource.gapp.mopp;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class GappPlugin {

	/**
	 * Writes an error to the Eclipse log.
	 */
	public static void logError(String message, Throwable exception) {
		Platform.getLog(GappPlugin.class).log(Status.error(message, exception));
	}
}
