/*
 * Stand-in for the carrier billing SDK's GameInterface: only the members that cppbridge calls.
 * It answers unpaid: doBilling reports the failure code. Music is on, exit confirms at once,
 * the more-games page is only logged.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	/** Result code of doBilling for a buy that was not paid. */
	private static final int BILLING_FAILED = 2;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}

	public static void exit(Context context, GameExitCallback callback) {
		callback.onConfirmExit();
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + ": unpaid");
		callback.onResult(BILLING_FAILED, billingIndex, null);
	}
}
