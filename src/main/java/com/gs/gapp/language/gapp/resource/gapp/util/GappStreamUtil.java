package com.gs.gapp.language.gapp.resource.gapp.util;

import java.io.IOException;
import java.io.InputStream;

public class GappStreamUtil {

	/**
	 * Reads the whole stream as text in the given charset.
	 */
	public static String getContent(InputStream inputStream, String charset) throws IOException {
		return new String(inputStream.readAllBytes(), charset);
	}
}
