/*
 * Stateless checks of the running device and clock: API level gates for view scaling and YV12
 * surfaces, a match of the processor's ABIs against the decoder's, and the INTERNET permission. It
 * also gives the date and time strings used with EPG rows. Every call reads the system afresh.
 */
package org.braberix.update;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DeviceUtils {

	/**
	 * The processors the soft decoder is built for; older ARM (armeabi) and MIPS are not among them.
	 */
	private static final List<String> DECODER_ABIS = Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64");

	private DeviceUtils() {
	}

	/**
	 * Today as "yyyy-MM-dd", the date stored with each EPG row.
	 */
	public static String getCurrentDate() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
		// digits ASCII in any device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * The time as zero-padded "HH:mm", the form of the EPG rows' times, so the two compare as
	 * strings.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	/**
	 * True when one of the processor's instruction sets is one the soft decoder is built for.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isDeviceSupported() {
		// Lollipop and later list every supported ABI; earlier versions offer only the two legacy
		// fields.
		String[] abis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS
				: new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
		for (String abi : abis) {
			// Returns at the first match, e.g. a list of arm64-v8a, armeabi-v7a returns true at
			// arm64-v8a.
			if (DECODER_ABIS.contains(abi)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the app holds the INTERNET permission that network playback needs.
	 */
	public static boolean hasPermission(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * View.setScaleX and setScaleY exist from Honeycomb (API 11) on.
	 */
	public static boolean isScaleSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * A surface can take the YV12 format from Gingerbread (API 9) on.
	 */
	public static boolean supportsYv12() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
