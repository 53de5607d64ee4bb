/*
 * Each test class extends this base, so each test gets a started game host, empty manager
 * singletons and captured standard output. printed(), assertPrinted and count read that output,
 * and restore() puts back the console and the static test settings.
 */
package com.zenreria.driverhand;

import static org.junit.Assert.assertTrue;

import cn.cloudwalk.libproject.LiveActivity;
import cn.welrimex.amap_location.AMapLocationManager;
import cn.welrimex.amap_view.AMapViewManager;

import com.hz.pay.alipay.AliPay;
import com.zenreria.driverhand.example.GameHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the start does, with fresh managers, and keeps what is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected GameHost host;

    @Before
    public void startApp() {
        // Cleared so each test builds new managers and map keys count from 1 again.
        AMapLocationManager.s_sharedAMapLocationManager = null;
        AMapViewManager.s_sharedAMapViewManager = null;
        System.setOut(new PrintStream(printed, true));
        host = new GameHost().start();
    }

    @After
    public void restore() {
        System.setOut(console);
        AliPay.answerPaidForTest(false);
        System.clearProperty(LiveActivity.CAMERA_PICTURE);
    }

    protected String printed() {
        return printed.toString();
    }

    protected void assertPrinted(String line) {
        // The newline means the text must end a printed line; the whole output is the failure
        // message.
        assertTrue(printed(), printed().contains(line + "\n"));
    }

    protected int count(String text) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end counts: "ab" split
        // on "b" gives "a" and "", 2 pieces, 1 match.
        return printed().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
