/*
 * Drives BuyActivity under Robolectric. Each test sets the SXZZ platform, buys point 0 through
 * cppbridge.checkPay and takes the started BuyActivity from the game's started intents. It then
 * acts as the radio by firing each message's sent intent with a chosen result code. The shadow
 * SmsManager keeps only the last message, so sent clears it after reading it; that lets the next
 * send be seen, or its absence checked. The game's answer is read back as "index,result" through
 * Program.told.
 */
package com.zentadex.cppbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.zentadex.yhssd.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
	private Activity game;

	@Before
	public void startOnSxzz() {
		game = Program.start();
		// Every buy in this class must go by SMS, and buy asserts that checkPay started
		// BuyActivity on this platform.
		cppbridge.bridge.plat = cppbridge.platForm.sxzz;
	}

	/** Configures SXZZ as payInit does, buys point 0 as the game does and returns the started payment. */
	private ActivityController<BuyActivity> buy(String desNumber) {
		// The count 5 is what BuyActivity compares sent against, so the buy pays only after five
		// OK statuses.
		cppbridge.bridge.setAppInfoSXZZ(0, desNumber, 5, new String[]{"YC"}, new String[]{"xt_oNE_S"},
				new boolean[]{true}, new boolean[]{false});
		cppbridge.checkPay(0);
		// Runs whatever checkPay queued on the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), started.getComponent().getClassName());
		// setup runs onCreate, which registers the receiver and sends the first message at once.
		return Robolectric.buildActivity(BuyActivity.class, started).setup();
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Takes the last message off the radio and reports its sent status as the radio would. */
	private static void sent(int status) throws Exception {
		ShadowSmsManager.TextSmsParams sms = lastSms();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// send(status) delivers the broadcast with that result code, which sentReceiver reads
		// through getResultCode.
		sms.getSentIntent().send(status);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void allMessagesSentPaysThePoint() throws Exception {
		ActivityController<BuyActivity> buy = buy("1066638876");
		for (int i = 0; i < 5; i++) {
			assertEquals("1066638876", lastSms().getDestinationAddress());
			assertEquals("YCxt_oNE_S", lastSms().getText());
			// Nothing is reported while messages remain.
			assertEquals("", Program.told("PayRusult"));
			sent(Activity.RESULT_OK);
		}
		// After the fifth OK, sendNext sees that sent equals sendcount and pays without sending a
		// sixth message.
		assertNull(lastSms());
		assertEquals("0,1", Program.told("PayRusult"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.get().isFinishing());
	}

	@Test
	public void failedOrUnsentMessageFailsThePoint() throws Exception {
		ActivityController<BuyActivity> buy = buy("1066638876");
		// A single failing status ends the buy at once, so no further message goes out.
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("0,3", Program.told("PayRusult"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.get().isFinishing());

		// Clearing first makes the next assertion prove that the second buy reported.
		cppbridge.bridge.setValue("PayRusult", "");
		// An empty destination makes sendTextMessage throw, and sendNext catches that and fails
		// the point without any sent status.
		buy("");
		assertEquals("0,3", Program.told("PayRusult"));
	}
}
