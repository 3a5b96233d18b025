package com.ipaulpro.afilechooser.a;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the file chooser's helper: the intent that asks for a file, and the file that a
 * chosen "file:" Uri names.
 */
public final class a {

	private a() {
	}

	/** Asks any app that can pick a file for one that can be opened. */
	public static Intent a() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/** The file of a "file:" Uri; null for any other Uri. */
	public static File a(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null)
			return new File(uri.getPath());
		return null;
	}
}
