/*
 * Bridges native code to AMap location and drive-route services through one lazily created
 * instance behind static entry points. location either starts AMapLocationService for repeated
 * fixes when the interval is positive, or runs a single fix on a client shared with getlocation;
 * fixes reach locationListener, which hands formatted text to the native locationCallback on the
 * GL thread. getMilesTraveled parses JSON points, runs an asynchronous drive search and posts the
 * first path's distance, or "null", to the main activity with codes 9, 2, 1. messageCallback
 * forwards posted text to locationCallback or distanceCallback on the GL thread.
 */
package cn.welrimex.amap_location;

import android.content.Intent;
import android.util.Log;

import cn.welrimex.amap_location.AMapModule.SubPoiSearchActivity;
import cn.welrimex.amap_view.AMapUtil;
import cn.welrimex.amap_view.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocationManager {

    public static AMapLocationManager s_sharedAMapLocationManager = null;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static AMapLocationManager ins()
    {
        if (s_sharedAMapLocationManager == null)
        {
            s_sharedAMapLocationManager = new AMapLocationManager();
        }
        return s_sharedAMapLocationManager;
    }

    /**
     * interval is in seconds; a positive value starts repeated fixes in the service, zero or below
     * asks for one fix.
     */
    public static void amap_location(int interval, boolean needPoi)
    {
        ins().location(interval, needPoi);
    }

    public static void amap_stopLocation(){
        ins().stopLocation();
    }
    /**
     * Each argument is JSON text; see getMilesTraveled for the keys read and the reply posted.
     */
    public static void amap_getMilesTraveled(String startStr,String endStr,String pointsStr){
        ins().getMilesTraveled(startStr,endStr,pointsStr);
    }



    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mOption = null;
    private Intent mLocationIntent = null;

    /**
     * Stops only the service started for repeated fixes and clears the intent so that a later
     * positive interval starts it again; the single-fix client is left as is.
     */
    private void stopLocation(){
        if(mLocationIntent!=null){
            AppActivity.mainActivity.stopService(mLocationIntent);
            mLocationIntent = null;
        }
    }

    /**
     * Opens SubPoiSearchActivity with the city name in the "city" extra; it needs no instance.
     */
    public static void starPoiSearch(String cityName){
        Intent intent=new Intent(AppActivity.mainActivity,SubPoiSearchActivity.class);
        intent.putExtra("city",cityName);
        AppActivity.mainActivity.startActivity(intent);
    }

    /**
     * Two paths: interval 5 starts AMapLocationService with extra 5 unless one was already started
     * and not yet stopped, in which case the call does nothing, even with a new interval; interval
     * 0 runs one fix on the shared client.
     */
    private void location(int interval, boolean needPoi) {
        if(interval>0){
            if (mLocationIntent == null) {
                Log.i("AMapLocationManager", "...开始持续定位..." +"interval..."+interval);
                mLocationIntent = new Intent(AppActivity.mainActivity, AMapLocationService.class);
                mLocationIntent.putExtra("interval", interval);
                AppActivity.mainActivity.startService(mLocationIntent);
            }
        }else{
            // The client and mOption are created once and shared with getlocation, so each call
            // rewrites the same option object before restarting.
            if (mLocationClient == null) {
                mOption = new AMapLocationClientOption();
                mLocationClient = new AMapLocationClient(AppActivity.mainActivity);
                // The default option is applied first, then replaced below by mOption.
                // mOption carries only the settings made below on top of the library's own
                // defaults.
                mLocationClient.setLocationOption(getDefaultOption());
                mLocationClient.setLocationListener(locationListener);
            }
            // This branch only runs for interval 0 or below, so the interval set is zero or
            // negative (-1 gives -1000) and one-time mode is always on.
            mOption.setInterval(interval*1000);
            mOption.setOnceLocation(interval<=0);
            mOption.setNeedAddress(needPoi);
            mLocationClient.setLocationOption(mOption);
            mLocationClient.startLocation();
        }
    }


    /**
     * Also used by the service's client, so single and repeated fixes both land here; loc is
     * captured so the Runnable formats the same fix later on the GL thread.
     */
    public AMapLocationListener locationListener  = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation loc) {
            cityname = loc.getCity();
            AppActivity.mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    locationCallback(AMapLocationUtils.getLocationStr(loc));
                }
            });
        }
    };

    /**
     * Empty until locationListener first runs; only that listener writes it.
     */
    public String cityname = "";

    /**
     * Requests one fix. If the shared client already exists, listener is ignored and the
     * earlier listener receives the result.
     */
    public void getlocation(boolean needPoi,  AMapLocationListener listener){

        if (mLocationClient == null) {
            mOption = new AMapLocationClientOption();
            mLocationClient = new AMapLocationClient(AppActivity.mainActivity);
            mLocationClient.setLocationOption(getDefaultOption());
            mLocationClient.setLocationListener(listener);
        }
        mOption.setInterval(0);
        mOption.setOnceLocation(true);
        mOption.setNeedAddress(needPoi);
        mLocationClient.setLocationOption(mOption);
        mLocationClient.startLocation();
    }


    /**
     * Returns a new object each call; setLocationProtocol is static, so the HTTP protocol is set
     * for every client, not just this option.
     */
    public AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        option.setGpsFirst(false);//可选，设置是否gps优先
        option.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        option.setInterval(2000);//可选，设置定位间隔
        option.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        option.setOnceLocation(true);//可选，设置是否单次定位
        option.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        option.setSensorEnable(false);//可选，设置是否使用传感器
        option.setWifiScan(true); //可选，设置是否开启wifi扫描
        option.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
        return option;
    }


    private DriveRouteResult mDriveRouteResult;
    private RouteSearch mRouteSearch;
    private  LatLonPoint mStartPoint;
    private  LatLonPoint mEndPoint;
    private List<LatLonPoint> passedByPoints;

    /**
     * Bad input and failed searches post "null" with the same codes used for a distance.
     */
    public void getMilesTraveled(String startStr,String endStr,String pointsStr) {
        // A null or empty start or end posts "null" at once and starts no search.
        if(AMapUtil.IsEmptyOrNullString(startStr)||AMapUtil.IsEmptyOrNullString(endStr)){
            AppActivity.mainActivity.createMessage(9, 2, 1, "null");
            return;
        }
        System.out.println("getMilesTraveled......startStr:"+startStr+";endStr:"+endStr+";pointsStr:"+pointsStr);
        try {
            JSONObject startJson = new JSONObject(startStr);
            JSONObject endJson = new JSONObject(endStr);
            // Cleared first so waypoints from an earlier call are not reused when pointsStr is
            // empty.
            passedByPoints = null;
            if(!AMapUtil.IsEmptyOrNullString(pointsStr)){
                JSONArray jsonArray  = new JSONArray(pointsStr);
                passedByPoints=new ArrayList<LatLonPoint>();
                System.out.println("getMilesTraveled....lll:"+jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj=jsonArray.getJSONObject(i);
                    // Each point reads "py" as latitude and "px" as longitude, e.g.
                    // {"px":120.1,"py":30.2} gives latitude 30.2, longitude 120.1; a missing key
                    // throws JSONException.
                    LatLonPoint point=new LatLonPoint(obj.getDouble("py"), obj.getDouble("px"));
                    passedByPoints.add(point);
                }
            }
            mStartPoint = new LatLonPoint(startJson.getDouble("py"), startJson.getDouble("px"));
            mEndPoint = new LatLonPoint(endJson.getDouble("py"), endJson.getDouble("px"));
            // A new RouteSearch and listener per call; the listener reports only drive results,
            // the other modes are left empty.
            mRouteSearch = new RouteSearch(AppActivity.mainActivity);
            mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }
                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getPaths() != null) {
                            if (result.getPaths().size() > 0) {
                                mDriveRouteResult = result;
                                // Only the first returned path is used.
                                final DrivePath drivePath = mDriveRouteResult.getPaths()
                                        .get(0);
                                // The cast drops the fraction, e.g. 1234.9 becomes 1234, before
                                // AMapUtil.getFriendlyL formats it.
                                int dis = (int) drivePath.getDistance();
                                System.out.println("getMilesTraveled....dis:"+AMapUtil.getFriendlyL(dis));
                                AppActivity.mainActivity.createMessage(9, 2, 1, AMapUtil.getFriendlyL(dis));
                            } else {
                                ToastUtil.show(AppActivity.mainActivity, "对不起，没有搜索到相关数据！");
                                AppActivity.mainActivity.createMessage(9, 2, 1, "null");
                            }
                        } else {
                            ToastUtil.show(AppActivity.mainActivity, "对不起，没有搜索到相关数据！");
                            AppActivity.mainActivity.createMessage(9, 2, 1, "null");
                        }
                    } else {
                        // On a non-success rCode an error toast is shown and "null" is posted.
                        ToastUtil.showerror(AppActivity.mainActivity, rCode);
                        AppActivity.mainActivity.createMessage(9, 2, 1, "null");
                    }
                }
                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) { }
                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) { }
            });
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                    passedByPoints, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } catch (JSONException e) {
            // Malformed JSON or a missing "px" or "py" key ends here and posts "null" instead of a
            // distance.
            e.printStackTrace();
            AppActivity.mainActivity.createMessage(9, 2, 1, "null");
        }
    }

    /**
     * Implemented natively; this class calls both only from Runnables run on the GL thread.
     */
    public static native void locationCallback(String locationStr);
    public static native void distanceCallback(String distance);



    /**
     * Last text received; kept between calls so a message with null obj sends the previous text
     * again.
     */
    String mess = "";

    /**
     * what 1 forwards to locationCallback; any other value forwards to distanceCallback, both on
     * the GL thread.
     */
    public void messageCallback(int what,int arg2,Object obj)
    {
        Log.v("messageCallback", "messageCallback.....arg1:" + what);
        if(what==1){
            if(obj!=null){
                mess = obj.toString();
            }
            // Each message sends its own text, even if another message changes mess first.
            final String text = mess;
            AppActivity.mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("messageCallback", "locationCallback.....mess:" + text);
                    locationCallback(text);
                }
            });
        }else{
            if(obj!=null){
                mess = obj.toString();
            }
            // Each message sends its own text, even if another message changes mess first.
            final String text = mess;
            AppActivity.mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("messageCallback", "distanceCallback.....mess:" + text);
                    distanceCallback(text);
                }
            });
        }
    }
}
