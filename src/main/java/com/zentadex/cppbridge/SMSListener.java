package com.zentadex.cppbridge;

/**
 * Takes the next payment result instead of the game; handed in with cppbridge.setListener.
 */
public interface SMSListener {
	void smsResult(int index, int result);
}
