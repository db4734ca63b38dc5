package com.wellaren.util;

import android.content.Context;

public final class ResourceStringUtils {
	private ResourceStringUtils() {
	}

	/** The string resource of that name, or the text itself when there is none. */
	public static String getString(Context context, String nameOrText) {
		int id = context.getResources().getIdentifier(nameOrText, "string", context.getPackageName());
		// getIdentifier answers 0 when there is no such string, so plain text is returned
		// unchanged.
		return id == 0 ? nameOrText : context.getString(id);
	}
}
