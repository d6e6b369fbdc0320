package com.zentadex.cppbridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;

/**
 * The SXZZ (SMS) payment: sends the point's text messages to desNumber one after another and waits
 * for each one's sent status. All sent pays the point; a message that fails or can't be sent fails it.
 */
public class BuyActivity extends Activity {
	private static final String SENT_ACTION = "com.zentadex.cppbridge.SMS_SENT";

	private cppbridge bridge;
	private int index;
	private int sent;

	private final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getResultCode() == Activity.RESULT_OK)
				sendNext();
			else
				payOver(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bridge = cppbridge.bridge;
		index = bridge.curpay_check;
		registerReceiver(sentReceiver, new IntentFilter(SENT_ACTION));
		sendNext();
	}

	private void sendNext() {
		if (sent == bridge.sendcount) {
			payOver(true);
			return;
		}
		try {
			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(SENT_ACTION), 0);
			SmsManager.getDefault().sendTextMessage(bridge.desNumber, null,
					bridge.payCode[index] + bridge.payCustomCode[index], sentIntent, null);
			sent++;
		} catch (Exception e) {
			cppbridge.print("sms not sent: " + e);
			payOver(false);
		}
	}

	private void payOver(boolean paid) {
		unregisterReceiver(sentReceiver);
		bridge.handler.sendEmptyMessage(paid ? 1006 : 1007);
		bridge.payOver(index, paid ? cppbridge.Result.kPaySus : cppbridge.Result.kPayFaild);
		finish();
	}
}
