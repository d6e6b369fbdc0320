/*
 * Buys points through cppbridge.checkPay on the platforms the tests set up and checks the
 * "index,result" string the game is told under PayRusult. The tests expect 1 for paid, 2 for a
 * saved point bought again, 3 for unpaid and 4 for a cancelled confirmation. Saved points are read
 * back from the "SP" preferences under PayInfo plus the index, with the stage appended once a
 * stage is set. A listener set with setListener takes one result in place of the game.
 */
package com.zentadex.cppbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zentadex.yhssd.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private cppbridge bridge;

	@Before
	public void start() {
		// Start leaves the platform read at launch, sxyd, which is the platform the first test
		// buys on.
		Program.start();
		bridge = cppbridge.bridge;
	}

	private void buy(int point) {
		cppbridge.checkPay(point);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences sp() {
		return bridge.context.getSharedPreferences("SP", 0);
	}

	private void onPsyd() {
		bridge.plat = cppbridge.platForm.psyd;
		// The tests rely on point 0 being remembered after a buy and point 1 not.
		bridge.setAppInfo("cp", "app", "secret", "http://localhost/more", 0, null,
				new String[]{"p0", "p1"}, new boolean[]{true, false}, new boolean[]{false, true});
	}

	@Test
	public void sxydBuyIsUnpaidAndNothingIsStored() {
		buy(0);
		// On sxyd, GameInterface.doBilling reports its failure code, and the game gets 3.
		assertEquals("0,3", Program.told("PayRusult"));
		assertFalse(sp().contains("PayInfo0"));
	}

	@Test
	public void psydPaysAtOnceAndRemembersSavedPointsPerStage() {
		onPsyd();
		buy(0);
		assertEquals("0,1", Program.told("PayRusult"));
		assertTrue(sp().getBoolean("PayInfo0", false));

		// A saved point bought a second time answers 2.
		buy(0);
		assertEquals("0,2", Program.told("PayRusult"));

		buy(1);
		// Point 1 isn't saved, so a repeat buy pays again with 1.
		buy(1);
		assertEquals("1,1", Program.told("PayRusult"));

		// With stage 3 the key becomes PayInfo03, so point 0 is bought afresh.
		cppbridge.setPayStage(3);
		buy(0);
		assertEquals("0,1", Program.told("PayRusult"));
		assertTrue(sp().getBoolean("PayInfo03", false));
	}

	@Test
	public void payInfoAsksFirstCancelAnswersFourConfirmPays() {
		// The empty text for point 0 skips the dialog, while point 1's text is shown before
		// paying.
		bridge.setPayInfo(new String[]{"", "资费4元，购买复活"});
		buy(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("0,3", Program.told("PayRusult"));

		buy(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("资费4元，购买复活", shadowOf(ask).getMessage());
		// Cancel answers 4 without going on to pay.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,4", Program.told("PayRusult"));

		buy(1);
		// Confirm goes on to sxyd billing, which answers 3.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,3", Program.told("PayRusult"));
	}

	@Test
	public void listenerTakesTheNextResultOnce() {
		onPsyd();
		List<String> heard = new ArrayList<>();
		cppbridge.setListener((index, result) -> heard.add(index + "," + result));
		buy(1);
		assertEquals(List.of("1,1"), heard);
		// The game isn't told while the listener takes the result.
		assertEquals("", Program.told("PayRusult"));

		// The listener is used only once, so the next result goes to the game again.
		buy(1);
		assertEquals(1, heard.size());
		assertEquals("1,1", Program.told("PayRusult"));
	}

	@Test
	public void timedPromptAsksForPointZeroUntilABuyWasHandled() throws Exception {
		// This call starts the timed prompt; the loop polls the main looper every 50 ms for up to
		// 40 rounds until it buys point 0.
		bridge.setAppInfoSXYD(100, bridge.payCode, bridge.save, new boolean[bridge.payCode.length]);
		for (int i = 0; i < 40 && Program.told("PayRusult").isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("0,3", Program.told("PayRusult"));

		bridge.setValue("PayRusult", "");
		// Once a buy was handled the prompt doesn't come back, so nothing is reported after a
		// further 2.5 seconds.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Program.told("PayRusult"));
	}
}
