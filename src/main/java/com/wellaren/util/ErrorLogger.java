/*
 * Logs any throwable at error level under one app tag.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Throwable e) {
		Log.e("Wellaren", String.valueOf(e.getMessage()), e);
	}
}
