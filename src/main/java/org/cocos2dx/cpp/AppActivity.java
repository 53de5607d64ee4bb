/*
 * Hosts the game and moves manager work onto the main thread. createMessage packs a what code, two
 * ints and an object into a message for the handler, which passes it by what to one manager
 * singleton's messageCallback. onCreate publishes the instance in mainActivity.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.welrimex.alipay.AlipayManager;
import cn.welrimex.amap_location.AMapLocationManager;
import cn.welrimex.amap_view.AMapViewManager;
import cn.welrimex.faceRecognition.FaceManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The managers post their work here with createMessage, and the handler
 * hands it on, on the main thread, by what: 7 Alipay, 9 location, 10 face, 11 map views.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate, so it is null until the first activity is created, and each newer instance
     * replaces the previous one.
     */
    public static AppActivity mainActivity;

    public static AppActivity ins() {
        return mainActivity;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what code are dropped silently.
            switch (msg.what) {
                case 7:
                    AlipayManager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 9:
                    AMapLocationManager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 10:
                    FaceManager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 11:
                    AMapViewManager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    public void createMessage(int what, int arg1, int arg2, Object obj) {
        // sendToTarget queues the message, so the callback runs on a later looper pass even when
        // createMessage is called on the main thread.
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }
}
