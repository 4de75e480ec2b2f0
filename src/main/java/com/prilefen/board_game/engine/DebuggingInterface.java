/*
 * Sets the AppsFlyer customer user id to the player id, but only once the shared gold instance
 * exists; the JSON built from snid and snuid is never sent.
 */
package com.prilefen.board_game.engine;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.json.JSONObject;

public class DebuggingInterface
{
	public static void setUserData(final String pid, final String snid, final String snuid)
	{
		if (gold._staticInstance != null)
		{
			try
			{
				JSONObject metadata = new JSONObject();
				metadata.put("snid", snid);
				metadata.put("snuid", snuid);
				AppsFlyerLib.getInstance().setCustomerUserId(pid);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
    }
}
