/*
 * Embeds a map view into the game activity's content and exposes map operations to the caller:
 * drawing lines and polygons, keyed markers, camera moves, the my-location layer, driving route
 * search and live trace correction. createMap must run first, because it inflates the layout,
 * sizes the root and map views from the view_* and map_* fields, and sets aMap, which nearly every
 * other method uses. showRouteMap keeps the pass-point JSON in pointStr, places start and end
 * markers and starts an asynchronous driving search; the listener then clears the map, draws the
 * first path and marks each pass point. Lines, polygons and markers are held in lazily created
 * collections so they can be removed later, markers by a string key. startTrace forwards corrected
 * trace points as JSON to AMapViewManager under the key kept in the static mapKey.
 */
package cn.welrimex.amap_view;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.welrimex.amap_view.overlay.DrivingRouteOverlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.amap.api.trace.TraceStatusListener;
import com.google.gson.Gson;
import com.zenreria.driverhand.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMapView
{
    /**
     * Outline colour of the my-location accuracy circle, with alpha 180 of 255; used by
     * showCurrentLocation.
     */
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of the same circle; alpha 10 of 255 leaves it almost transparent.
     */
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);

    private View rootView;
    private TextureMapView mapView;

    /**
     * Static, so it is shared by every instance; startTrace overwrites it, and each trace callback
     * reads it when it fires, so reports carry the key of the latest startTrace call.
     */
    static int mapKey=0;

    /**
     * Margins and size of the map view inside the inflated layout; createMap applies them, so they
     * must be set before it runs.
     */
    public int map_left;
    public int map_top;
    public int map_width;
    public int map_height;

    /**
     * Margins and size of the whole inflated root view within the activity's content, applied by
     * createMap.
     */
    public int view_left;
    public int view_top;
    public int view_width;
    public int view_height;

    /**
     * Null until createMap runs; the drawing, marker and camera methods all dereference it.
     */
    private AMap aMap = null;
    /**
     * Created on the first drawLine or drawPolygon and set back to null by clearLines or
     * clearPolygons.
     */
    private List<Polyline> polylines = null;
    private List<Polygon> polygons = null;
    /**
     * Maps a caller key to its marker; putting an existing key replaces the entry, so only the
     * newest marker for that key can be reached through the map.
     */
    private Map<String, Marker> markers = null;

    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    MarkerOptions startMarkerOptions;
    MarkerOptions endMarkerOptions;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    TraceOverlay traceOverlay;

    /**
     * Pass-point JSON from the latest showRouteMap call, read both when the query is built and
     * again when the result arrives.
     */
    String pointStr="";

    public void createMap()
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = view_left;
        params.topMargin = view_top;
        params.width = view_width;
        params.height = view_height;

        // Added with addContentView, so the map sits over the activity's existing content at the
        // margins given above, with width and height taken from view_width and view_height rather
        // than WRAP_CONTENT.
        rootView = LayoutInflater.from(AppActivity.mainActivity).inflate(R.layout.activity_basic_map, null, false);
        AppActivity.mainActivity.addContentView(rootView, params);

        mapView = rootView.findViewById(R.id.map_view);
        // The cast requires the map view's parent in this layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params_map = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        params_map.leftMargin = map_left;
        params_map.topMargin = map_top;
        params_map.width = map_width;
        params_map.height = map_height;
        mapView.setLayoutParams(params_map);

        // The map view's lifecycle onCreate is called with no saved state before its AMap is
        // fetched.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        // A negative bottom margin moves the logo below its default position.
        aMap.getUiSettings().setLogoBottomMargin(-50);
    }

    /**
     * Coordinates come as px for longitude and py for latitude; LatLonPoint takes latitude first,
     * hence the swapped order. pointJson is expected to be an array of objects with px and py
     * fields.
     */
    public void showRouteMap(double startPx,double startPy,double endPx,double endPy, String pointJson)
    {
        pointStr=pointJson;
        System.out.println("showRouteMap......startPx:"+startPx+";"+startPy+";"+endPx+";"+endPy+";passPoints:"+pointStr);

        mStartPoint = new LatLonPoint(startPy,startPx);
        mEndPoint = new LatLonPoint(endPy,endPx);

        // A new RouteSearch with its own listener is made on every call, so each call's result is
        // handled by the listener registered in that call.
        mRouteSearch = new RouteSearch(AppActivity.mainActivity);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                // This also removes the start and end markers, any lines, polygons and keyed
                // markers; the lists and the marker map are not emptied and still hold the removed
                // objects.
                aMap.clear();// 清理地图上的所有覆盖物
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            mDriveRouteResult = result;
                            // Only the first path of the result is drawn and measured.
                            final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    AppActivity.mainActivity, aMap, drivePath,mDriveRouteResult.getStartPos(),
                                    mDriveRouteResult.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            drivingRouteOverlay.zoomToSpan();

                            // Distance and duration are cast to int, dropping any fractional part;
                            // they feed a text that is only printed.
                            int dis = (int) drivePath.getDistance();
                            int dur = (int) drivePath.getDuration();
                            String des = AMapUtil.getFriendlyTime(dur)+"("+AMapUtil.getFriendlyLength(dis)+")";
                            System.out.println("showRouteMap......des:"+des+";dis:"+AMapUtil.getFriendlyLength(dis));

                            // Each pass point gets a marker keyed by its index as text, so points
                            // at index 0 and 1 become keys "0" and "1" and replace any caller
                            // markers with those keys.
                            if(pointStr!=null && pointStr.trim().length()>0){
                                try {
                                    JSONArray jsonArray=new JSONArray(pointStr);
                                    System.out.println("length:"+jsonArray.length());
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        // A missing px or py throws JSONException, which ends the
                                        // loop; markers already added stay on the map.
                                        JSONObject obj=(JSONObject)jsonArray.get(index);
                                        addMarker(""+index,obj.getDouble("px"),obj.getDouble("py"),R.drawable.b);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtil.show(AppActivity.mainActivity, "对不起，没有搜索到相关数据！");
                        }
                    } else  {
                        ToastUtil.show(AppActivity.mainActivity, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    ToastUtil.showerror(AppActivity.mainActivity, rCode);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        setFromAndToMarker();
        searchRouteResult(0,0);
    }
    /**
     * Places plain markers at the start and end points; they are not stored in markers, so
     * removeMarker cannot reach them, and the route listener's aMap.clear removes them once the
     * result arrives.
     */
    private void setFromAndToMarker() {

        startMarkerOptions = new MarkerOptions();
        startMarkerOptions.position(AMapUtil.convertToLatLng(mStartPoint));
        endMarkerOptions = new MarkerOptions();
        endMarkerOptions.position(AMapUtil.convertToLatLng(mEndPoint));
        aMap.addMarker(startMarkerOptions);
        aMap.addMarker(endMarkerOptions);
    }
    /**
     * Only routeType 0 builds a query; any other value does nothing. mode is passed as the driving
     * strategy of the query, and showRouteMap calls this with 0 and 0.
     */
    public void searchRouteResult(int routeType, int mode) {
        if (mStartPoint == null) {
            ToastUtil.show(AppActivity.mainActivity, "定位中，稍后再试...");
            return;
        }
        if (mEndPoint == null) {
            ToastUtil.show(AppActivity.mainActivity, "终点未设置");
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        if (routeType == 0) { // 驾车路线
            // Starts empty, so a missing or blank pointStr gives a route with no pass points; a
            // parse error keeps the points read before it.
            List<LatLonPoint> passedByPoints = new ArrayList<>();
            if(pointStr!=null && pointStr.trim().length()>0){
                try {
                    JSONArray jsonArray=new JSONArray(pointStr);
                    System.out.println("length:"+jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj=(JSONObject)jsonArray.get(i);
                        // Latitude first: py, then px.
                        LatLonPoint latLonPoint=new LatLonPoint(obj.getDouble("py"),obj.getDouble("px"));
                        passedByPoints.add(latLonPoint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // null and the empty string leave the remaining query options unset; the result comes
            // back through the listener set in showRouteMap.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, mode, passedByPoints, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }
    public void showCurrentLocation()
    {
        showCurrentLocation(aMap);
    }

    /**
     * Static, so it can turn on the location layer and style of any AMap, not only this view's.
     */
    public static void showCurrentLocation(AMap aMap)
    {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * px is longitude and py latitude; changeLatLng moves the centre without animation and keeps
     * the current zoom.
     */
    public void setMapCenter(double px, double py)
    {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(py, px)));
    }

    public void setZoomLevel(int level)
    {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(level));
    }

    /**
     * points is a flat comma list of longitude,latitude pairs: "116.4,39.9,116.5,40.0" yields
     * LatLng(39.9,116.4) then LatLng(40.0,116.5). A non-number throws NumberFormatException before
     * anything is drawn.
     */
    public void drawLine(String points)
    {
        PolylineOptions options = new PolylineOptions();

        //遍历取坐标绘制折线
        options.width(5);
        options.color(Color.argb(255, 0, 0, 255));

        // Even indexes hold longitudes, odd indexes latitudes, so the loop steps by two.
        String[] pts = points.split(",");

        for(int i=0; i<pts.length; i+=2)
        {
            options.add(new LatLng(Double.valueOf(pts[i+1]), Double.valueOf(pts[i])));
        }

        Polyline p = aMap.addPolyline(options);

        if(polylines==null)
        {
            polylines = new ArrayList<>();
        }

        polylines.add(p);
    }

    /**
     * Uses the same longitude,latitude pair format as drawLine; the outline is 15 wide and the
     * fill uses alpha 50 of 255.
     */
    public void drawPolygon(String points)
    {
        PolygonOptions options = new PolygonOptions();

        //遍历取坐标绘制多边形
        options.strokeWidth(15);
        options.strokeColor(Color.argb(190, 0, 0, 255));
        options.fillColor(Color.argb(50, 0, 0, 255));

        String[] pts = points.split(",");

        for(int i=0; i<pts.length; i+=2)
        {
            options.add(new LatLng(Double.valueOf(pts[i+1]), Double.valueOf(pts[i])));
        }

        Polygon p = aMap.addPolygon(options);

        if(polygons==null)
        {
            polygons = new ArrayList<>();
        }

        polygons.add(p);
    }

    /**
     * Removes every tracked polyline from the map, then drops the list so the next drawLine starts
     * a new one.
     */
    public void clearLines()
    {
        if(polylines!=null)
        {
            for(int i=0; i<polylines.size(); ++i)
            {
                polylines.get(i).remove();
            }

            polylines.clear();
            polylines = null;
        }
    }

    /**
     * Works like clearLines, for polygons.
     */
    public void clearPolygons()
    {
        if(polygons!=null)
        {
            for(int i=0; i<polygons.size(); ++i)
            {
                polygons.get(i).remove();
            }

            polygons.clear();
            polygons = null;
        }
    }


    /**
     * true makes the root view GONE, which also frees its space in the layout; false shows it
     * again.
     */
    public void hide(boolean value)
    {
        rootView.setVisibility(value?View.GONE:View.VISIBLE);
    }

    /**
     * Only hides; the map view, its overlays and the tracked collections stay as they were.
     */
    public void close()
    {
        this.hide(true);
    }

    /**
     * Moves the map view inside the root view, not the root itself; map_left and map_top keep
     * their old values, and nothing happens before createMap.
     */
    public void setPos(int x, int y)
    {
        if(mapView!=null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            mapView.setLayoutParams(params);
        }
    }


    /**
     * Slides the root view horizontally from xFrom to xTo pixels relative to its laid-out
     * position, with an overshoot over 250 ms; for example 0 to 300 ends 300 pixels right after
     * passing that point slightly.
     */
    public void move(int xFrom, int xTo, boolean animate){
        final float p1 = xFrom;
        final float p2 = xTo;

        // Stops any running slide so the new one starts from xFrom rather than from wherever the
        // old one was.
        rootView.clearAnimation();

        TranslateAnimation animation = new TranslateAnimation(p1, p2, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(250);
        animation.setStartOffset(0);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // layout() fixes the final frame at left + xTo, where the animation ends. The
                // LayoutParams still hold view_left, so the next layout pass of the parent places
                // the view by those margins again.
                int left = rootView.getLeft() + (int)p2;
                int top = rootView.getTop();
                int width = rootView.getWidth();
                int height = rootView.getHeight();

                rootView.layout(left, top, left + width, top + height);
            }
        });

        rootView.startAnimation(animation);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the caller treats null as a missing
     * image.
     */
    private Bitmap getImageFromAssets(String fileName)
    {
        Bitmap bmp = null;
        AssetManager am = AppActivity.mainActivity.getResources().getAssets();

        InputStream is = null;
        try {
            is = am.open(fileName);
            bmp = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Scales by independent factors per axis, so aspect ratio is not kept: 64x32 to 32x32 gives
     * factors 0.5 and 1.0. Passing true filters the pixels while scaling.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
    {
        if(bitmap==null)
            return  null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * px is longitude and py latitude; the icon comes from a drawable resource, and an existing
     * key is replaced in the marker map.
     */
    public void addMarker(String key, double px, double py, int imageID)
    {
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(imageID));
        markerOption.position(new LatLng(py, px));
        markerOption.draggable(false);

        Marker marker = aMap.addMarker(markerOption);

        if(markers==null)
        {
            markers = new HashMap<>();
        }

        markers.put(key, marker);
    }

    /**
     * image is a path inside the app's assets, shown at showWidth by showHeight pixels; if it
     * cannot be loaded, only a log line is written and the map and marker map stay unchanged.
     */
    public void addMarker(String key, double px, double py, String image, int showWidth, int showHeight, String title, String subtitle)
    {
        Bitmap bmp = getImageFromAssets(image);
        bmp = scaleBitmap(bmp, showWidth, showHeight);

        if(bmp==null)
        {
            Log.i("BaseMapView", image+"不存在。");
        }
        else
        {
            MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bmp));
            markerOption.position(new LatLng(py, px));
            markerOption.draggable(false);

            Marker marker = aMap.addMarker(markerOption);

            if(markers==null)
            {
                markers = new HashMap<>();
            }

            markers.put(key, marker);
        }
    }

    /**
     * An unknown key or an empty map is ignored; a found marker is destroyed and its entry
     * removed.
     */
    public void removeMarker(String key)
    {
        if(markers!=null)
        {
            Marker marker = markers.get(key);

            if(marker!=null)
            {
                marker.destroy();
                markers.remove(key);
            }
        }
    }

    /**
     * Destroys every keyed marker but keeps the emptied map object, unlike clearLines and
     * clearPolygons, which set theirs to null.
     */
    public void removeAllMarker()
    {
        if(markers==null)
        {
            return;
        }

        for(Marker marker : markers.values())
        {
            marker.destroy();
        }

        markers.clear();
    }
    /**
     * Fetched lazily from LBSTraceClient.getInstance by stopTrace or startTrace.
     */
    LBSTraceClient traceClient=null;

    //停止实时轨迹纠偏
    public void stopTrace() {
        // Creating the client here lets stopTrace be called before any startTrace.
        if (traceClient == null) {
            traceClient = LBSTraceClient.getInstance(AppActivity.mainActivity);
        }
        traceClient.stopTrace();
    }

    /**
     * Stores the key in the static mapKey, then registers a listener whose every status report is
     * sent on under that key.
     */
    public void startTrace(int key) {
        mapKey=key;
        if (traceClient == null) {
            traceClient = LBSTraceClient.getInstance(AppActivity.mainActivity);
        }
        traceClient.startTrace(new TraceStatusListener() {
            @Override
            public void onTraceStatus(List<TraceLocation> locations, List<LatLng> rectifications, String errorInfo) {
                // An error only adds a log line; the counts are logged again below and the
                // corrected points are still forwarded.
                if (!TextUtils.isEmpty(errorInfo)) {//定位纠偏失败
                    Log.e("BaseMapView", " source count->" + locations.size() + "   result count->" + rectifications.size());
                }
                Log.e("BaseMapView", " source count->" + locations.size() + "   result count->" + rectifications.size());
                // The corrected LatLng list becomes JSON through Gson; a null list becomes the
                // empty string in toJson.
                String json=toJson(rectifications);
                System.out.println("startTrace......json:"+json);
                // MESS_CALLBACK carries the corrected points as a JSON array.
                AMapViewManager.ins().createMessage(mapKey, AMapViewManager.MESS_CALLBACK, json);
            }
        });
    }

    /**
     * Returns "" for null instead of the JSON text null; otherwise a new Gson serializes the
     * object by its fields.
     */
    public String toJson(Object object) {
        if(object==null){
            return "";
        }else{
            return new Gson().toJson(object);
        }
    }
}
