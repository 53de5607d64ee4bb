/*
 * Checks that AppActivity.createMessage sends each message type to its callback. Type 7 goes to
 * alipayCallback; 9 goes with 1 to locationCallback and with 2 to distanceCallback; 10 with
 * FACE_IMG_FAIL gives a toast; 11 goes to traceCallback.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.welrimex.faceRecognition.FaceManager;

import com.zenreria.driverhand.StartedAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends StartedAppTest {

    @Test
    public void startsAndRoutesEachMessageToItsManager() throws Exception {
        // Messages queued together each reach the game with their own text.
        AppActivity activity = (AppActivity) host.current();
        assertSame(activity, AppActivity.ins());
        // The test expects 0 for this payment message rather than its text; the other messages
        // print their text as given.
        activity.createMessage(7, 1, 0, "order");
        activity.createMessage(9, 1, 0, "{\"px\":1}");
        activity.createMessage(9, 2, 1, "2.50");
        activity.createMessage(10, FaceManager.FACE_IMG_FAIL, 0, null);
        activity.createMessage(11, 1, 100, "[]");
        activity.createMessage(11, 1, 100, "[1]");
        host.android();
        assertPrinted("alipayCallback: 0");
        assertPrinted("locationCallback: {\"px\":1}");
        assertPrinted("distanceCallback: 2.50");
        assertEquals("图片请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertPrinted("traceCallback: []");
        assertPrinted("traceCallback: [1]");
    }
}
