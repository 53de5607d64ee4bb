package cn.welrimex.amap_location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.hz.camera.R;

import org.cocos2dx.cpp.AppActivity;

/**
 * Foreground service that keeps location running. AMapLocationManager.location starts it when the
 * interval is positive.
 */
public class AMapLocationService extends Service {

    private static final String TAG = "blank.AMapLocationServ";

    private AMapLocationClient mLocationClient = null;
    private int interval;
    int notification_id;
    NotificationManager manager;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startId doubles as the notification id, so startForeground, notify and the cancel in
        // onDestroy all refer to one notification.
        notification_id = startId;
        // interval is in seconds and defaults to 1 when the extra is absent, or the intent is, as
        // on a sticky restart.
        interval = intent != null ? intent.getIntExtra("interval", 1) : 1;
        startLocationService();
        System.out.println(TAG+"..onStartCommand...;notification_id:"+notification_id);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getResources().getString(com.hz.pay.R.string.app_name));
        builder.setContentText("持续定位中");
        Intent appIntent = new Intent(this, AppActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, 0);
        builder.setContentIntent(contentIntent);
        // 设置默认的三色灯与振动器
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        startForeground(startId, notification); //将service置于前台状态
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(startId, notification);
        return super.onStartCommand(intent, flags, notification_id);
    }


    @Override
    public void onDestroy() {
       // Cleanup runs only if a client was started.
       if(mLocationClient!=null){
           Log.i(TAG, "...结束定位...");
           System.out.println(TAG+"..onDestroy....;notification_id:"+notification_id);
           mLocationClient.stopLocation();
           stopForeground(true); // 停止前台服务
           manager.cancel(notification_id);
       }
       super.onDestroy();
    }

    /**
     * The new client is stored at the end so that onDestroy can stop it; a client from an earlier
     * start is stopped first.
     * Fixes go to the manager's shared listener; an interval of 5 gives 5000 ms, with continuous
     * fixes and no address.
     */
    private void startLocationService(){
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        AMapLocationClient locationClient = new AMapLocationClient(AppActivity.mainActivity);
        locationClient.setLocationOption(AMapLocationManager.ins().getDefaultOption());
        locationClient.setLocationListener(AMapLocationManager.ins().locationListener);
        option.setInterval(interval*1000);
        option.setOnceLocation(false);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
        mLocationClient = locationClient;
    }
}
