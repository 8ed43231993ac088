/*
 * Looks up View.STATUS_BAR_HIDDEN and View.setSystemUiVisibility by reflection once, in the static
 * initializer. Callers then use them where the running platform has them, and get 0 or a no-op
 * where it doesn't.
 */
package com.zenderel.android.cameratranslate;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewReflector {
	private static Field View_STATUS_BAR_HIDDEN;
	private static Method View_setSystemUiVisibility;

	static {
		initCompatibility();
	}

	/**
	 * A failed lookup leaves its field null, which the two public methods treat as not available.
	 */
	private static void initCompatibility() {
		try {
			View_STATUS_BAR_HIDDEN = View.class.getField("STATUS_BAR_HIDDEN");
		} catch (Exception e) {

		}
		try {
			View_setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility", int.class);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads a static field, hence the null target. Returns 0 when the field is missing or can't be
	 * read.
	 */
	public static int STATUS_BAR_HIDDEN() {
		int statusBarHidden = 0;
		try {
			if (View_STATUS_BAR_HIDDEN != null) {
				statusBarHidden = View_STATUS_BAR_HIDDEN.getInt(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHidden;
	}

	public static void setSystemUiVisibility(View view, int visibility) {
		try {
			if (View_setSystemUiVisibility != null) {
				View_setSystemUiVisibility.invoke(view, visibility);
			}
		} catch (InvocationTargetException ite) {

			// Unwraps the exception thrown inside setSystemUiVisibility, so a RuntimeException or
			// Error reaches the caller as thrown; a checked one is wrapped.
			Throwable cause = ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(ite);
			}
		} catch (IllegalAccessException ie) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
