package com.cyranix.game;

import android.app.Application;

import com.prilefen.board_game.engine.StatsHandler;

/**
 * Gives StatsHandler the application context, which the notification services' counts need
 * when the game does not run.
 */
public class CyranixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StatsHandler.init(this);
    }
}
