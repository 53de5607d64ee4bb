/*
 * Drives AMapLocationManager through the host. Each test sets the device's fix, calls an entry
 * point and lets host.android() settle the looper and services before checking the printed
 * locationCallback lines and the manager's state. The cases are a single fix, a listener given to
 * getlocation, no fix, continuous location as a foreground service, and a service that is started
 * twice or restarted as sticky.
 */
package cn.welrimex.amap_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.zenreria.driverhand.StartedAppTest;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class AMapLocationManagerTest extends StartedAppTest {

    @Test
    public void singleFixSendsPositionAndCity() throws Exception {
        // Latitude 26.0760 and longitude 119.3038 come back as py and px, and the JSON drops the
        // trailing zero, giving 26.076.
        host.fix(26.0760, 119.3038);
        AMapLocationManager.amap_location(0, true);
        host.android();
        assertPrinted("locationCallback: {\"px\":119.3038,\"py\":26.076,\"city\":\"福州市\",\"address\":\"福州市鼓楼区五一中路\"}");
        assertEquals("福州市", AMapLocationManager.ins().cityname);
    }

    @Test
    public void getlocationAnswersTheGivenListener() throws Exception {
        host.fix(24.4480, 118.0660);
        final AMapLocation[] answer = new AMapLocation[1];
        AMapLocationManager.ins().getlocation(true, location -> answer[0] = location);
        host.android();
        assertEquals("厦门市", answer[0].getCity());
        assertEquals(118.0660, answer[0].getLongitude(), 1e-9);
    }

    @Test
    public void noFixSendsNull() throws Exception {
        // No fix was simulated, so the callback carries "null".
        AMapLocationManager.amap_location(0, false);
        host.android();
        assertPrinted("locationCallback: null");
    }

    @Test
    public void continuousLocationRunsAsForegroundServiceUntilStopped() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        host.fix(26.0790, 119.3060);
        AMapLocationManager.amap_location(5, false);
        host.android();
        AMapLocationManager.amap_location(2, false);
        host.android();
        // android() consumed the first start, and the second call queued no new service start.
        assertNull("a second start is ignored", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Notification 1 is present while the service runs in the foreground.
        assertNotNull(shadowOf(notifications).getNotification(1));
        host.fix(26.0800, 119.3070);
        // Advancing five seconds lets the service report both fixes.
        host.line("wait 5");
        assertPrinted("locationCallback: {\"px\":119.306,\"py\":26.079,\"city\":\"\",\"address\":\"\"}");
        assertPrinted("locationCallback: {\"px\":119.307,\"py\":26.08,\"city\":\"\",\"address\":\"\"}");
        AMapLocationManager.amap_stopLocation();
        host.android();
        // Counted after stopping; ten more seconds must add no further reports.
        int fixes = count("locationCallback: {\"px\":119.307,\"py\":26.08,\"city\":\"\",\"address\":\"\"}");
        host.line("wait 10");
        assertEquals(fixes, count("locationCallback: {\"px\":119.307,\"py\":26.08,\"city\":\"\",\"address\":\"\"}"));
        // Stopping also removes the foreground notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void serviceStartedAgainOrRestartedLocatesWithOneClient() throws Exception {
        host.fix(26.0790, 119.3060);
        Intent start = new Intent(AppActivity.mainActivity, AMapLocationService.class).putExtra("interval", 5);
        // Two start commands on one created service; destroying it afterwards must stop what both
        // starts set up.
        ServiceController<AMapLocationService> service = Robolectric.buildService(AMapLocationService.class, start)
                .create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        int fixes = count("locationCallback:");
        host.line("wait 10");
        assertEquals("the first start's client stopped too", fixes, count("locationCallback:"));
        AMapLocationService restarted = Robolectric.setupService(AMapLocationService.class);
        // A null intent with START_FLAG_RETRY is how the system redelivers a sticky start.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 3);
        host.line("wait 1");
        assertTrue("a sticky restart locates again", count("locationCallback:") > fixes);
        restarted.onDestroy();
    }
}
