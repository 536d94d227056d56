/*
 * Stand-in for a class of the OpenFeint SDK, a sign-in and social service that is not rebuilt
 * here: the app's strings by resource id.
 */
package com.openfeint.internal;

import android.content.Context;

public class OpenFeintInternal {
	public static String getRString(int id) {
		try {
			// The running application, as the framework holds it.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return app.getString(id);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
