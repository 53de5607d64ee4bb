package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.welrimex.alipay.AlipayManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsAndRoutes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.ins());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            AlipayManager.alipay_pay("x");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("alipayCallback: 0"));
    }
}
