package com.prilefen.board_game.engine;

import android.os.Bundle;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity over the cocos2d-x engine. _staticInstance is the running game, and the
 * static flags tell the notification code whether the game is in the foreground.
 */
public class gold extends Cocos2dxActivity
{
	public static gold _staticInstance = null;

	public static boolean is_app_on_foreground = false;
	public static boolean is_app_on_background = false;
	public static boolean is_payment_in_progress = false;

	protected long appStartTime_ = 0;

	/**
	 * Stores the notification controller before the engine starts: a subclass that asked for its
	 * own controller first keeps it. _staticInstance is set once the engine's view exists, and the
	 * ad agent is created after that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NotificationController.getInstance();

		super.onCreate(savedInstanceState);
		_staticInstance = this;
		AdsInterface._staticInstance.onCreate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AdsInterface._staticInstance.resumeMediationAgent();
	}

	/**
	 * From here on push and local notifications go to the tray.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		is_app_on_foreground = false;
		is_app_on_background = true;
		AdsInterface._staticInstance.pauseMediationAgent();
	}

	public static String getSecureUniqueId()
	{
		return Settings.Secure.getString(_staticInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static native void nativeSyncDeviceToken(String token);
}
