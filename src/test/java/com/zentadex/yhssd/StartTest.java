/*
 * Starts the launcher activity once and checks how startup left cppbridge. The bridge's context is
 * that activity and the platform is sxyd. The default pay codes and save flags are loaded, the
 * network flag is off and music is told as on. A receiver for connectivity changes is registered.
 */
package com.zentadex.yhssd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.zentadex.cppbridge.cppbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startReadsThePlatformAndConfiguresTheBridge() {
		zhandi_Android activity = Program.start();
		cppbridge bridge = cppbridge.bridge;

		assertSame(activity, bridge.context);
		assertEquals(cppbridge.platForm.sxyd, bridge.getPlat());
		assertArrayEquals(new String[]{"001", "001", "002", "003", "001", "002", "003", "001", "002", "004"},
				bridge.payCode);
		assertTrue(bridge.save[0]);
		assertFalse(bridge.save[1]);
		// Network requests stay off until setNetState(true), which ServicesTest relies on.
		assertFalse(cppbridge.netstate);
		// GameInterface.isMusicEnabled answers true, and the game is told 1.
		assertEquals("1", Program.told("doMusic"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
	}
}
