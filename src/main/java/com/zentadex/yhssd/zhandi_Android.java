/*
 * Loads the native "game" library when the class loads, then sets up payment each time the
 * activity is created.
 */
package com.zentadex.yhssd;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class zhandi_Android extends Cocos2dxActivity
{
	static {
		 System.loadLibrary("game");  
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        new payInit(this);
    }
}
