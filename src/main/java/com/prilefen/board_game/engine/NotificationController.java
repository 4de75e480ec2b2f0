package com.prilefen.board_game.engine;

import android.content.Context;

/**
 * Holds the process's notification controller. The plain one has no push service; a game that has
 * one stores its own subclass in _notificationInstance before anything asks for it.
 */
public class NotificationController
{
	/** Push type of a chips gift; type 2 is an invite. */
	public static final int PUSH_NOTIF_CHIPS_GIFT = 1;

	protected static NotificationController _notificationInstance = null;

	public static NotificationController getInstance()
	{
		if (_notificationInstance == null)
		{
			_notificationInstance = new NotificationController();
		}
		return _notificationInstance;
	}

	public String getRegistrationId(Context context)
	{
		return "";
	}
}
