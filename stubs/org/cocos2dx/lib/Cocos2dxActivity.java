/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: a plain Activity, no renderer.
 * The real engine is not rebuilt here; this only lets the game's launcher run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
