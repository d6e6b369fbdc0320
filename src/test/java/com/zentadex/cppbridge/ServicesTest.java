/*
 * Checks the cppbridge services other than payment, each through what it leaves behind: activities
 * started from the game, values told to the game, NetWork's type name and files on disk. The game
 * starts on sxyd, where moreGame starts nothing and exitGame tells gameOver 1; setting plat to ps
 * changes both. Connectivity is simulated by setting the shadow ConnectivityManager's active
 * network and then sending the system's connectivity broadcast. The receiver that the bridge
 * registered at start handles that broadcast.
 */
package com.zentadex.cppbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.zentadex.yhssd.Program;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity game;
	private cppbridge bridge;

	@Before
	public void start() {
		game = Program.start();
		bridge = cppbridge.bridge;
	}

	@Test
	public void moreGameOpensTheUrlExceptOnSxyd() {
		cppbridge.moreGame();
		// On sxyd no browser activity is started.
		assertNull(shadowOf(game).getNextStartedActivity());

		bridge.plat = cppbridge.platForm.ps;
		// The fourth argument is the page that moreGame then opens.
		bridge.setAppInfo("cp", "app", "secret", "http://localhost/more", 0, null, null, null, null);
		cppbridge.moreGame();
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://localhost/more"), browse.getData());
	}

	@Test
	public void exitGameTellsTheGame() {
		cppbridge.exitGame();
		assertEquals("1", Program.told("gameOver"));

		bridge.plat = cppbridge.platForm.ps;
		cppbridge.exitGame();
		// On ps the game is told 2 instead.
		assertEquals("2", Program.told("gameOver"));
	}

	private void connectivityChanges(NetworkInfo active) {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(active);
		// The broadcast reaches the receiver registered at start, which StartTest checks for.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectivityChangeRequestsUrlOnlyWhenAllowedAndConnected() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// the shadow leaves out the type's name, which a device's connectivity service gives
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		connectivityChanges(wifi);
		// setNetState hasn't been called yet, so a connected network still requests nothing.
		assertEquals("", Program.told("requestURL"));

		cppbridge.setNetState(true);
		connectivityChanges(wifi);
		assertEquals("1", Program.told("requestURL"));
		// The type name set above comes back lowercased.
		assertEquals("wifi", NetWork.getNetTypeName());

		// With no active network, requestURL stays at 1 and the type name becomes none.
		connectivityChanges(null);
		assertEquals("1", Program.told("requestURL"));
		assertEquals("none", NetWork.getNetTypeName());
	}

	@Test
	public void installApkViewsTheFileAsAPackageArchive() {
		// The path need not exist, because only the intent is checked.
		cppbridge.installApk("/tmp/update.apk");
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/tmp/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void createFileAppendsOrCreates() throws Exception {
		File old = folder.newFile("demo.txt");
		Files.writeString(old.toPath(), "a");
		// An existing file is appended to, not overwritten.
		bridge.createFile(old.getPath(), "b");
		assertEquals("ab", Files.readString(old.toPath()));

		File fresh = new File(folder.getRoot(), "new.txt");
		// A missing file is created holding just the text.
		bridge.createFile(fresh.getPath(), "c");
		assertEquals("c", Files.readString(fresh.toPath()));
	}
}
