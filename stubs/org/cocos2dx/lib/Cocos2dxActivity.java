/*
 * Stand-in for the cocos2d-x engine's activity (a game engine is not rebuilt here): it loads the
 * game's native library named by the manifest meta-data android.app.lib_name, gives the activity
 * an empty FrameLayout as content, and runs GL-thread work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
