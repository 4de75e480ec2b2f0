package com.prilefen.board_game.engine;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Counts stats for the native game. statsCount is for when the game runs; statsCountBackground
 * is for services that may run without it and keeps the count for the game to send later.
 */
public class StatsHandler
{
	/** In Cocos2dxPrefsFile: a JSON list of counts, each a list of the seven values as given. */
	public static final String PENDING_STATS_KEY = "mf:cr:pending_stats";

	private static Context _context = null;

	/**
	 * Called by the application at start, so statsCountBackground has a context without the game.
	 */
	public static void init(Context context)
	{
		_context = context.getApplicationContext();
	}

	public static void statsCount(final String counter, final int value, final String kingdom, final String phylum,
			final String className, final String family, final String genus)
	{
		gold._staticInstance.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeStatsCount(counter, value, kingdom, phylum, className, family, genus);
			}
		});
	}

	public static synchronized void statsCountBackground(String counter, int value, String kingdom, String phylum,
			String className, String family, String genus)
	{
		SharedPreferences settings = _context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		JSONArray pending;
		try
		{
			pending = new JSONArray(settings.getString(PENDING_STATS_KEY, "[]"));
		}
		catch (JSONException e)
		{
			pending = new JSONArray();
		}
		pending.put(new JSONArray().put(counter).put(value).put(kingdom).put(phylum).put(className).put(family).put(genus));
		settings.edit().putString(PENDING_STATS_KEY, pending.toString()).commit();
	}

	private static native void nativeStatsCount(String counter, int value, String kingdom, String phylum,
			String className, String family, String genus);
}
