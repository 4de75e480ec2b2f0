// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (no renderer here): a plain view whose stand-in GL
// thread runs the queued events one at a time, in the order they were queued.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
