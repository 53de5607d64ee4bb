/*
 * Bridges native code and map views. Each static amap_ method encodes its arguments into one text
 * string and passes it, with a map key and a HANDLER_ code, to the main activity through
 * createMessage. messageCallback takes the same key, code and text, decodes the text in the
 * matching format and calls the BaseMapView stored under that key. Keys come from a counter in the
 * lazily built singleton, and views live in a map keyed by the key's decimal string. MESS_CALLBACK
 * instead forwards text to the native traceCallback on the GL thread.
 */
package cn.welrimex.amap_view;

import android.content.Intent;
import android.util.Log;

import cn.welrimex.amap_location.AMapLocationManager;
import cn.welrimex.amap_view.search.SearchMapActivity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class AMapViewManager {
	/**
	 * The only code handled when no view is registered for the key; every other code returns early
	 * in that case.
	 */
	public final static int MESS_CALLBACK = 100;
	/**
	 * Codes 1 to 19 select the BaseMapView call in messageCallback. Code 17 has no case there, so
	 * a message with it does nothing.
	 */
	public final static int HANDLER_CREATE_MAP = 1;
		public final static int HANDLER_SHOW_CURRENT_LOCATION = 2;
		public final static int HANDLER_SET_MAP_CENTER = 3;
		public final static int HANDLER_SET_ZOOM_LEVEL = 4;
		public final static int HANDLER_DRAW_LINE = 5;
		public final static int HANDLER_DRAW_POLYGON = 6;
		public final static int HANDLER_CLEAR_LINES = 7;
		public final static int HANDLER_CLEAR_POLYGONS = 8;
		public final static int HANDLER_HIDE = 9;
		public final static int HANDLER_CLOSE = 10;
		
		public final static int HANDLER_SET_POS = 11;//setPos
		
		public final static int HANDLER_MOVE = 12;
		
		public final static int HANDLER_ADD_MARKER = 13;
		
		public final static int HANDLER_REMOVE_MARKER = 14;
		
		public final static int HANDLER_REMOVE_ALL_MARKER = 15;
		
		public final static int HANDLER_CREATE_ROUTE_MAP = 16;
		
		public final static int HANDLER_CREATE_MILES_TRAVELED = 17;
		
		public final static int HANDLER_CREATE_STARTTRACE = 18;
		
		public final static int HANDLER_CREATE_STOPTRACE = 19;
		
		//mess
		public void createMessage(int mapKey, int mess,
				String message) {
			// Always sends 11 as the first argument, followed by the map key, the HANDLER_ code
			// and the encoded text.
			AppActivity.mainActivity.createMessage(11,mapKey, mess, message);
		}
		
		public void messageCallback(int mapKey, int mess, Object mess_obj) {
			// Views are stored under String.valueOf of the int key, so the lookup must use the
			// same form.
			BaseMapView mapView = mapViews.get(String.valueOf(mapKey));
			if (mapView == null && mess != MESS_CALLBACK)
				return;
			// A null object stays null. Cases that split or compare the text expect the string
			// formats built by the amap_ methods.
			String mess_string = mess_obj == null ? null : String.valueOf(mess_obj);
			switch (mess) {
			case HANDLER_CREATE_MAP:
				mapView.createMap();
				break;
			case HANDLER_SHOW_CURRENT_LOCATION:
				mapView.showCurrentLocation();
				break;
			case HANDLER_SET_MAP_CENTER:
			{
				// Example: "119.3,26.08" gives setMapCenter(119.3, 26.08).
				String[] ps = mess_string.split(",");
				mapView.setMapCenter(Double.valueOf(ps[0]),
						Double.valueOf(ps[1]));
			}
				
				break;
			case HANDLER_SET_ZOOM_LEVEL:
				mapView.setZoomLevel(Integer.valueOf(mess_string));
				break;
			case HANDLER_DRAW_LINE:
				mapView.drawLine(mess_string);
				break;
			case HANDLER_DRAW_POLYGON:
				mapView.drawPolygon(mess_string);
				break;
			case HANDLER_CLEAR_LINES:
				mapView.clearLines();
				break;
			case HANDLER_CLEAR_POLYGONS:
				mapView.clearPolygons();
				break;
			case HANDLER_HIDE:
				// The view is hidden only for "1", as sent by amap_hide(true); any other text
				// passes false.
				mapView.hide(mess_string.equals("1"));
				break;
			case HANDLER_CLOSE:
				mapView.close();
				// The view is closed and then removed, so later messages for this key return
				// early.
				mapViews.remove(String.valueOf(mapKey));
				break;
			case HANDLER_SET_POS: {
				String[] ps = mess_string.split(",");
				mapView.setPos(Integer.valueOf(ps[0]),
						Integer.valueOf(ps[1]));
			}
				
				break;
			case HANDLER_MOVE: {
				String[] move = mess_string.split(",");
				// Example: "0,300,1" gives move(0, 300, true).
				mapView.move(Integer.valueOf(move[0]),
						Integer.valueOf(move[1]), move[2].equals("1"));
			}

				break;
			case HANDLER_ADD_MARKER: {
				String[] marker = mess_string.split(",");
				// Eight fields split on commas with no escaping, so a comma inside key, image,
				// title or subtitle shifts every later field.
				mapView.addMarker(marker[0],Double.valueOf(marker[1]),Double.valueOf(marker[2]),marker[3],Integer.valueOf(marker[4]) ,Integer.valueOf(marker[5]),marker[6],marker[7]);
			}
				break; 
			case HANDLER_REMOVE_MARKER: 
				mapView.removeMarker(mess_string);
				break;
			case HANDLER_REMOVE_ALL_MARKER: 
				mapView.removeAllMarker();
				break; 
			
			case HANDLER_CREATE_ROUTE_MAP: {
				// Split on "&&" rather than commas so the route JSON in the fifth field can hold
				// commas. A "&&" inside the JSON would split it further.
				String[] route = mess_string.split("&&");
				mapView.showRouteMap(Double.valueOf(route[0]), Double.valueOf(route[1]), Double.valueOf(route[2]), Double.valueOf(route[3]), route[4]);
			}
				break; 
			case HANDLER_CREATE_STARTTRACE:{
				mapView.startTrace(mapKey);
			}
				break; 
			case HANDLER_CREATE_STOPTRACE:{
				mapView.stopTrace();
			}
				break; 
			
			case MESS_CALLBACK:
				// Null text keeps the previous messSTR, so a callback without text re-sends the
				// last text.
				if (mess_string != null)
					messSTR = mess_string;
				
				// The native callback is run on the GL thread rather than on the calling thread,
				// with this message's own text.
				final String text = messSTR;
				AppActivity.mainActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						 Log.v("messageCallback","traceCallback.....mess:" +	text);
						 AMapViewManager.traceCallback(text);
						 
					}
				});

				break;
			}
		}

		//创建定位到轨迹地图和地图导航界面
		public static void starMapSearch(){
			// Opens SearchMapActivity on top of the main activity.
			Intent intent = new Intent(AppActivity.mainActivity,SearchMapActivity.class);//从第一个页面跳转到第二个页面的代码
			AppActivity.mainActivity.startActivity(intent);
		}

		public static AMapViewManager s_sharedAMapViewManager = null;

		/**
		 * Built on first use. The check is not synchronized.
		 */
		public static AMapViewManager ins() {
			if (s_sharedAMapViewManager == null) {
				s_sharedAMapViewManager = new AMapViewManager();

			}
			return s_sharedAMapViewManager;
		}

		/**
		 * Implemented in native code; it is only called from the GL thread runnable in
		 * messageCallback.
		 */
		public native static void traceCallback(String mess);

		/**
		 * Starts at 0 and is incremented before use, so the first map gets key 1.
		 * amap_showRouteMap also reads it as the latest key.
		 */
		private int mapKey = 0;
		String messSTR = "";

		private Map<String, BaseMapView> mapViews = new HashMap<String, BaseMapView>();

		public static int amap_createMap(int view_left, int view_top,
				int view_width, int view_height, int map_left, int map_top,
				int map_width, int map_height) {
			BaseMapView mapView = new BaseMapView();
			mapView.view_left = view_left;
			mapView.view_top = view_top;
			mapView.view_width = view_width;
			mapView.view_height = view_height;

			mapView.map_left = map_left;
			mapView.map_top = map_top;
			mapView.map_width = map_width;
			mapView.map_height = map_height;

			// Example: the first call raises mapKey to 1, stores the view under "1", sends
			// HANDLER_CREATE_MAP with null text and returns 1.
			ins().mapKey++;

			ins().mapViews.put(String.valueOf(ins().mapKey), mapView);

			ins().createMessage(ins().mapKey, AMapViewManager.HANDLER_CREATE_MAP, null);

			return ins().mapKey;
		}
		
		/**
		 * 显示驾车路线
		 */
		public static void amap_showRouteMap(double startPx, double startPy,
				double endPx, double endPy, String json) {
			// Targets the most recently created map, since this method takes no key; the five
			// values are joined with "&&".
			ins().createMessage(ins().mapKey, AMapViewManager.HANDLER_CREATE_ROUTE_MAP,
					String.valueOf(startPx) + "&&" + String.valueOf(startPy) +"&&"
							+ String.valueOf(endPx) + "&&" + String.valueOf(endPy) + "&&" + json);
		}

		public static void amap_showCurrentLocation(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_SHOW_CURRENT_LOCATION, null);
		}
		
		public static void amap_setMapCenter(int mapKey,double px, double py) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_SET_MAP_CENTER,
					String.valueOf(px) + "," + String.valueOf(py));
		}
		
		public static void amap_setZoomLevel(int mapKey,int level) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_SET_ZOOM_LEVEL, String.valueOf(level));
		}
		public static void amap_drawLine(int mapKey,String points) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_DRAW_LINE, points);
		}

		public static void amap_drawPolygon(int mapKey,String points) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_DRAW_POLYGON, points);
		}
		
		public static void amap_clearLines(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_CLEAR_LINES, null);
		}

		public static void amap_clearPolygons(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_CLEAR_POLYGONS, null);
		}

		public static void amap_setPos(int mapKey,int x, int y) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_SET_POS,
					String.valueOf(x) + "," + String.valueOf(y));
		}

		public static void amap_hide(int mapKey,boolean value) {
			// Encodes the flag as "1" or "0" to match the check in messageCallback.
			ins().createMessage(mapKey, AMapViewManager.HANDLER_HIDE, value ? "1" : "0");
		}

		public static void amap_close(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_CLOSE, null);
		}

		public static void amap_move(int mapKey,int xFrom, int xTo, boolean animate) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_MOVE, String.valueOf(xFrom) + "," + String.valueOf(xTo) + "," + (animate ? "1" : "0"));
		}

		/**
		 * 
		 * @param key 
		 * @param px 经度
		 * @param py 纬度
		 * @param image  图片名字
		 * @param showWidth 显示宽度
		 * @param showHeight 显示高度
		 * @param title 名称
		 * @param subtitle 标签名
		 */
		public static void amap_addMarker(int mapKey,String key,double px, double py,String image,int showWidth ,int showHeight,String title,String subtitle) {
			
			// Both sizes are padded by 20 before sending: showWidth 40 and showHeight 30 become
			// "60" and "50".
			ins().createMessage(mapKey, AMapViewManager.HANDLER_ADD_MARKER, key+","+String.valueOf(px) + "," + String.valueOf(py) +
					","+image+","+String.valueOf(showWidth+20)+","+String.valueOf(showHeight+20)+ ","+title+ ","+subtitle);
		}
		
		public static void amap_removeMarker(int mapKey,String key) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_REMOVE_MARKER, key);
		}

		public static void amap_removeAllMarker(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_REMOVE_ALL_MARKER, null);
		}

		/**
		 * 开始轨迹时获取里程数
		 * @param startStr 轨迹开始时保存轨迹
		 */
		public static void amap_getMilesTraveled(String startStr,String  endStr, String pointsStr) {
			// Calls the location manager directly instead of sending a message, so no map key or
			// view is involved.
			AMapLocationManager.amap_getMilesTraveled(startStr, endStr, pointsStr);
		}

		public static void amap_startTrace(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_CREATE_STARTTRACE, null);
		}

		public static void amap_stopTrace(int mapKey) {
			ins().createMessage(mapKey, AMapViewManager.HANDLER_CREATE_STOPTRACE, null);
		}
}
