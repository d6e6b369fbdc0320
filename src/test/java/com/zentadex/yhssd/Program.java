package com.zentadex.yhssd;

import com.zentadex.cppbridge.cppbridge;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the program as Android does and reads what the game was told. */
public final class Program {
	private static final String[] TOLD = {"PayRusult", "gameOver", "requestURL", "doMusic"};

	private Program() {
	}

	public static zhandi_Android start() {
		ShadowLog.stream = System.out;
		// The native store outlives a test: forget what an earlier start told the game.
		if (cppbridge.bridge != null)
			for (String key : TOLD)
				cppbridge.bridge.setValue(key, "");
		return Robolectric.buildActivity(zhandi_Android.class).setup().get();
	}

	public static String told(String key) {
		return cppbridge.bridge.getValue(key);
	}
}
