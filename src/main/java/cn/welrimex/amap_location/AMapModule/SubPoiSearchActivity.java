/*
 * Shows a keyword box and a result list for AMap POI searches limited to one city and a fixed set
 * of categories. Pressing the search button or typing non-blank text calls poi_Search, which shows
 * a spinner and starts an asynchronous query. onPoiSearched fills the list and hides the spinner.
 * Tapping a result sends its sub-POI string to the main activity and closes the screen through the
 * static handle. The city comes from the launching intent, then the located city, then a built-in
 * default.
 */
package cn.welrimex.amap_location.AMapModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrimex.amap_location.AMapLocationManager;
import cn.welrimex.amap_location.AMapLocationUtils;
import cn.welrimex.amap_view.AMapUtil;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenreria.driverhand.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * POI搜索界面，选中结果后回传给主界面
 */
public class SubPoiSearchActivity extends Activity implements PoiSearch.OnPoiSearchListener, TextWatcher,Inputtips.InputtipsListener {
	/**
	 * Static handle so the result click handler can close this screen. It is set in onCreate and
	 * cleared right after finish(), or in onDestroy when the screen closes otherwise.
	 */
	public static SubPoiSearchActivity mSubPoiSearchActivity; // 用于关闭界面 
	  /**
	   * Its adapter and item click listener are replaced by each search callback, so taps always
	   * act on the latest result list.
	   */
	  private ListView mPoiSearchList;
	  
	  private AutoCompleteTextView mKeywordText;

	  private TextView mSearchbtn;
	  /**
	   * onCreate replaces this value, so it only matters before onCreate runs.
	   */
	  private String city ="福州市";
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.subpoisearch_activity);
	    mSubPoiSearchActivity = this;
	    mPoiSearchList = findViewById(R.id.listView); //LIST
	    mKeywordText = findViewById(R.id.keyword);
	    // Each change that leaves non-blank text starts a full POI search, so typing runs one
	    // search per keystroke.
	    mKeywordText.addTextChangedListener(this);// 添加文本输入框监听事件
	    mSearchbtn=findViewById(R.id.btn_search); //搜索
	    
	    mSearchbtn.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
        	// The raw text is passed on; poi_Search adds the city prefix itself.
        	String keyword = mKeywordText.getText().toString();
            poi_Search(keyword);
          }
        });
	    
	    // Fallback order: intent extra "city", then the located city name, then the same default
	    // as the field's initial value.
	    city=getIntent().getStringExtra("city");
	    System.out.println("SubPoiSearchActivity..111..city:"+city);
	    if( AMapUtil.IsEmptyOrNullString(city) ){
	    	city=AMapLocationManager.ins().cityname;
	    }
	    if( AMapUtil.IsEmptyOrNullString(city) ){
	    	city="福州市";
	    }
	    System.out.println("SubPoiSearchActivity..222..city:"+city);
 		
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points to this instance, so destroying an older
		// screen does not drop a newer screen's handle.
		if (mSubPoiSearchActivity == this) {
			mSubPoiSearchActivity = null;
		}
		super.onDestroy();
	}

	
	ProgressDialog progDialog = null;// 进度条
	private void showProgressDialog() {
    // One dialog is created and reused; every search calls show on it again.
    if (progDialog == null)
      progDialog = new ProgressDialog(this);
    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER );
    progDialog.setIndeterminate(false);
    progDialog.setCancelable(true);
    progDialog.setMessage("正在搜索");
    progDialog.show();
  }
	
	private void dismissProgressDialog() {
	    if (progDialog != null) {
	      progDialog.dismiss();
	    }
	}
	
	/**
	 * 进行POI搜索
	 */
	private void poi_Search(String keyword){
		showProgressDialog();
		System.out.println("poi_Search:"+keyword+";city:"+city);
		// Example: with city "福州市" and keyword "鼓楼", the query text becomes "福州市鼓楼". A keyword
		// equal to the city is not doubled, and blank text is left unchanged.
		if(keyword != null && keyword.trim().length()>0 && !keyword.equals(city))
		{
			keyword = city+keyword;
		}
		
		System.out.println("poi_Search111:"+keyword+";city:"+city);
		// Results are limited to the listed categories inside city, which may be a city code or a
		// city name.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "风景名胜|商务住宅|公司企业|餐饮服务|住宿服务" , city);
		//keyWord表示搜索字符串，
		//第二个参数表示POI搜索类型
		//cityCode表示POI搜索区域，可以是城市编码也可以是城市名称
		query.requireSubPois(true);
		// Only page 0 is ever requested, so at most 200 results are shown and none are fetched
		// beyond that.
		query.setPageSize(200);
	    query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Returns at once; the result arrives in onPoiSearched, which dismisses the spinner.
		poiSearch.searchPOIAsyn();
	}
	
	
	
	
	  List<PoiItem> poiItems;// poi数据
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			System.out.println("onPoiItemSearched..111..item:"+item.toString());
			// Wraps the single item in a new list so the same adapter type can show it; tapping it
			// only logs.
			poiItems = new ArrayList<PoiItem>();
			poiItems.add(item);
			
		    mpoiadapter=new PoiListAdapter(this,poiItems);
		    mPoiSearchList.setAdapter(mpoiadapter);
		    mPoiSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		      {
		        PoiItem item=poiItems.get(position);
		        System.out.println("onPoiItemSearched..111..position:"+position+";getTitle:"+item.getTitle());
		      
		      }
		    });
		} else {
			System.out.println("rCode:"+rCode);
		}
	}
	
	private PoiListAdapter mpoiadapter;
	List<PoiItem> poiResult;// poi返回的结果
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// CODE_AMAP_SUCCESS is the success code checked by every callback here. Any other code is
		// only logged.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null) { 
				 // Kept in a field because the click listener below reads it at tap time.
				 poiResult = result.getPois();
				 System.out.println("onPoiSearched..222..result:"+poiResult.toString());
				
			    mpoiadapter=new PoiListAdapter(this,poiResult);
			    mPoiSearchList.setAdapter(mpoiadapter); 
			    mPoiSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			    {
			      @Override
			      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			      {
			        PoiItem item=poiResult.get(position);
			        System.out.println("onPoiSearched..222..position:"+position+";getTitle:"+item.getTitle());
			        
			        String info = AMapLocationUtils.getSubPoiStr(item);
			        System.out.println("onPoiSearched..222......info"+info);
			        // Sends the formatted POI string to the main activity with the fixed arguments
			        // 9, 1, 1 before closing.
			        AppActivity.mainActivity.createMessage(9, 1, 1, info);
			        
			        //destory activity
			        if(mSubPoiSearchActivity != null){
						mSubPoiSearchActivity.finish();
						mSubPoiSearchActivity = null;
					}
			      }
			    });
		    }
	    
		} else {
			System.out.println("rCode:"+rCode);
		}
		// Runs after both the success and the failure branch, so the spinner closes either way.
		dismissProgressDialog();
	}



	
	  @Override
	  public void afterTextChanged(Editable s)
	  {	   
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count,
	      int after)
	  {
	  }

  List<String> listString;//输入提示列表
	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count) {
		    String newText = s.toString().trim();
		    if (newText!=null&&newText.length()>0) {
		      	
		    	poi_Search(newText);

		    }
	   }

	  @Override
	  public void onGetInputtips(List<Tip> tipList, int rCode) {
	    if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
	    	 // A new list is built for each tip set, and the dropdown click listener reads it.
	    	 listString=new ArrayList<String>();
			    for (int i = 0; i < tipList.size(); i++) {
			      listString.add(tipList.get(i).getName());
			    }
		        	 
			    ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
			            getApplicationContext(),
			        R.layout.route_inputs, listString);
			        
			    mKeywordText.setAdapter(aAdapter);
			    aAdapter.notifyDataSetChanged();
			    mKeywordText.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			      @Override
			      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			      {
			    	// Checks the position against the current list, because listString is replaced
			    	// whenever new tips arrive.
			    	if(listString!=null&&position<listString.size()){
			      		String keywords=listString.get(position);
			      		poi_Search(keywords);
			    	}
			      }
			    });
			    } else {
	    	System.out.println("rCode:"+rCode);
	    }
	  }

	
}
