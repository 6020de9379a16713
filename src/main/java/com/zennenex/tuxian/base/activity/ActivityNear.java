/*
 * Lists nearby posts in a pull-to-refresh list with paging, for the current location or for one of
 * the user's saved addresses. initUI attaches an AdapterNear to the shared list, then initData
 * loads page 1 and the saved addresses. getNearData fills list, clearing it on page 1, and
 * notifies the adapter. getResetAddressdata fills the parallel province and geo arrays, which back
 * the reset-location dialog. Choosing an address there replaces location and reloads page 1.
 * onResume refreshes the city header and the message icon, and onClick routes header taps to the
 * city picker (request code 1) or to web pages.
 */
package com.zennenex.tuxian.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.adapter.AdapterNear;
import com.zennenex.tuxian.base.cityselect.ActivityCityAll;
import com.zennenex.tuxian.base.location.MainService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 附近
 * */
public class ActivityNear extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Default only; onResume and onActivityResult replace it.
	 */
	private String city = "广州市";
	private String nearbyurl,msgURL,searchurl;
	
	
	private PullToRefreshListView near_listview;
	private ArrayAdapter<String> mAdapter; 
	private LinkedList<String> mListItems; 
	/**
	 * The same list instance is handed to AdapterNear, so getNearData mutates it in place and then
	 * calls notifyDataSetChanged; it is never reassigned.
	 */
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> map = new HashMap<String, String>();
	private HashMap<String, String> map_address = new HashMap<String, String>();
	private AdapterNear adapter;
	private TextView locTextView,near_resetloc;
	
	private String name, psw;
	Handler handler;
	
	private String[] mStrings = {"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
			"Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre",
			"Allgauer Emmentaler", "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
			"Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre",
			"Allgauer Emmentaler"};
	
	@Override
	public void updateUI(Message msg) {
		 
	}
	
	@Override
	public void initUI() {
		
		setContentView(R.layout.activity_near);
		
		locTextView = getTextView(R.id.near_location);
		near_resetloc = getTextView(R.id.near_resetloc);
		locTextView.setText(MainService.streetAddress);
		near_listview = (PullToRefreshListView) findViewById(R.id.near_listview);
		// BOTH lets a pull down reload page 1 and a pull up fetch the next page.
		near_listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		// Encoded once here for getResetAddressdata's query string; later credential changes are
		// not picked up until initUI runs again.
		name = Uri.encode(APPContext.getInstance().getPreferences("username"));
		psw = Uri.encode(APPContext.getInstance().getPreferences("password"));
		
		list = new ArrayList<HashMap<String,String>>();
		adapter = new AdapterNear(this, list);
		near_listview.getRefreshableView().setAdapter(adapter);
		
		initData();
        
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		// what 0 is sent by getNearData when the server answers status "0".
        		switch (msg.what) {
				case 0:
					showToastWithLong("您的附近没有人发布啦...");
					break;

				default:
					break;
				}
        	}
        };
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		String s = APPContext.getInstance().getPreferences("location_city");
		// A missing or empty saved city falls back to "广州".
		if(s==null||s.equals("")||s.length()==0){
			city = "广州";
		}else {
			// Drops the last character of the saved name; for example, "广州市" (3 chars) becomes
			// "广州".
			city = s.substring(0, s.length()-1);
		}
		aq.id(R.id.header_city).text(city);
		// message2 is shown when logged out or when isMsg is "1", and message in every other case.
		if(!APPContext.getInstance().getPreferences("is_login").equals("1")){
			aq.id(R.id.main_message_imageview).image(R.drawable.message2);
		}
		else {
			if(APPContext.isMsg.equals("1")){
				aq.id(R.id.main_message_imageview).image(R.drawable.message2);
			}
			else {
				aq.id(R.id.main_message_imageview).image(R.drawable.message);
			}
			
		}
	}
	
	/**
	 * location is a "lat,lng" string sent as geo, and page is a 1-based page index.
	 */
	String location = "";
	int page = 1; 
	private void initData() {
		// For example, lat 23.1 and lng 113.3 give "23.1,113.3".
		location = APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng");
		getNearData();
		getResetAddressdata();
	}
	
	private void getNearData(){
		showProgressDialog("正在加载", true);
		aq.ajax(APPContext.Zaiqu_URL+"nearby&geo="+location+"&page="+page, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				dismissProgressDialog();
				// Ends the pull-to-refresh animation whatever the response turns out to be.
				near_listview.onRefreshComplete();
				LogInfo("nearjson", String.valueOf(object));
				if(object != null){
					if(object.optString("status").equals("1")){
						JSONObject jsonObject1 = object.optJSONObject("data");
						JSONArray jsonArray_near = jsonObject1.optJSONArray("content");
						// Page 1 replaces the rows; later pages append to them.
						if(page == 1){
							list.clear();
						}
						for (int i = 0; i < jsonArray_near.length(); i++) {
							HashMap<String, String> map_near = new HashMap<String, String>();
							JSONObject jsonObject_arr = jsonArray_near.optJSONObject(i);
							map_near.put("title", jsonObject_arr.optString("title"));
							map_near.put("url", jsonObject_arr.optString("url"));
							map_near.put("username", jsonObject_arr.optString("username"));
							map_near.put("createtime", jsonObject_arr.optString("createtime"));
							map_near.put("thumb", jsonObject_arr.optString("thumb"));
							// The address comes from the data object, not from the item, so every
							// row of one page carries the same address.
							map_near.put("address", jsonObject1.optString("address"));
							map_near.put("tag", jsonObject_arr.optString("tag"));
							map_near.put("tagurl", jsonObject_arr.optString("tagurl"));
							map_near.put("price", jsonObject_arr.optString("price"));
							map_near.put("range", jsonObject_arr.optString("range"));
							list.add(map_near);
						}
						// 下拉刷新得到空列表时也要通知，列表已清空
						adapter.notifyDataSetChanged();
					}
					else if(object.optString("status").equals("0")){
						handler.sendEmptyMessage(0);
					}
				}
				
			}
			
		});
	}
	
	/**
	 * Parallel arrays: province[i] is the label shown in the dialog and geo[i] its coordinates.
	 * They stay null until the first successful response, which near_resetloc checks for.
	 */
	String[] province, geo;
	private void getResetAddressdata(){
		aq.ajax(APPContext.Zaiqu_URL+"resetAddress&username="+name+"&pwd="+psw, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				
				if(object != null){
					if(object.optString("status").equals("1")){
						JSONArray jsonArray_near = object.optJSONObject("data").optJSONArray("content");
						province = new String[jsonArray_near.length()];
						geo = new String[jsonArray_near.length()];
						for (int i = 0; i < jsonArray_near.length(); i++) {
							map_address = new HashMap<String, String>();
							JSONObject jsonObject_arr = jsonArray_near.optJSONObject(i);
							map_address.put("title", jsonObject_arr.optString("title"));
							map_address.put("url", jsonObject_arr.optString("url"));
							map_address.put("tel", jsonObject_arr.optString("tel"));
							map_address.put("name", jsonObject_arr.optString("name"));
							map_address.put("geo", jsonObject_arr.optString("geo"));
							map_address.put("address", jsonObject_arr.optString("address"));
							geo[i] = jsonObject_arr.optString("geo");
							province[i] = jsonObject_arr.optString("address");
							
						}
						if(list.size()>0){
							adapter.notifyDataSetChanged();
						}
					}
				}else showToastWithShort("网络异常，请重试！");
			}
			
		});
	}
	
	/**
	 * The dialog's list position indexes both province and geo, so the two arrays must stay the
	 * same length and order.
	 */
	private void showAlertDialog(){
		
		ListAdapter mAdapter = new ArrayAdapter<String>(this, R.layout.item_alert_dialog, province);
		final View view = LayoutInflater.from(this).inflate(R.layout.alert_itemdialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog mAlertDialog = builder.create();
		
		ListView listview = (ListView) view.findViewById(R.id.alert_listview);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setBackgroundResource(R.drawable.alert_btn_right_pressed);
				locTextView.setText(province[position]);
				// Overrides the device location until the next pull down, which re-reads the
				// stored lat/lng.
				location = geo[position];
				page = 1;
				getNearData();
				mAlertDialog.dismiss();
				showToastWithShort("重新设定位置成功!");
			}
		});
		mAlertDialog.show();
		// Content is set after show() so that it replaces the layout the dialog installs when
		// first shown.
		mAlertDialog.getWindow().setContentView(view);
		
		Display mDisplay = getWindowManager().getDefaultDisplay(); 
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		// For example, a 1080×1920 display gives a dialog of 810×640.
		mAlertDialog.getWindow().setLayout(W*3/4, H/3);
	}
	
	
	@Override
	public void regUIEvent() {
		
		aq.id(R.id.header_msg_rela).getView().setOnClickListener(this);
		aq.id(R.id.search_text).getView().setOnClickListener(this);
		aq.id(R.id.header_line_city).getView().setOnClickListener(this);
		near_resetloc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: login first, then whether addresses have loaded (null),
				// then whether there are none (length 0).
				if(!APPContext.getInstance().getPreferences("is_login").equals("1"))
					showToastWithShort("请先登录！"); 
				else if(province == null){
					showToastWithShort("请稍后，正在加载数据...");
				}
				else if(province.length==0){
					showToastWithShort("您未填写任何地址信息！");
				}else {
					showAlertDialog();
				}
			}
		});
		
		near_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				location = APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng");
				page = 1;
				getNearData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// getNearData sees page above 1 and appends the new rows to the list.
				page++;
				getNearData();
			}
		});
	}
	
	public void webview(String title, String url){
		// Links given as "#" or as an empty string open nothing.
		if(!url.equals("#") && !url.equals("") && url != null){
			startActivity(new Intent(ActivityNear.this,ActivityWebView.class).
					putExtra("title", title).putExtra("url", url));
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the city-picker start in onClick, and the picker returns the
		// chosen city in "s_city".
		if (requestCode == 1 && resultCode == RESULT_OK) {
			city = data.getStringExtra("s_city");
			aq.id(R.id.header_city).text(city);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Re-read from preferences on every click, so the URLs always reflect the latest saved
		// values.
		nearbyurl = APPContext.getInstance().getPreferences("nearbyurl");
		msgURL = APPContext.getInstance().getPreferences("msgURL");
		searchurl = APPContext.getInstance().getPreferences("searchurl");
		Log.i("aa1", nearbyurl+":"+msgURL+":"+searchurl);
		switch (v.getId()) {
		case R.id.header_line_city:
			startActivityForResult(
					new Intent(ActivityNear.this,ActivityCityAll.class)
					.putExtra("city", city), 1);
			break;
		case R.id.search_text:
			// The search page receives the stored lat,lng, not an address chosen in the dialog.
			webview("搜索", searchurl+APPContext.GERENZHONGXIN+"&geo="+APPContext.getInstance().getPreferences("location_lat")+","+
					APPContext.getInstance().getPreferences("location_lng"));
			break;
		case R.id.header_msg_rela:
			webview("消息", msgURL+APPContext.GERENZHONGXIN+"&username="+Uri.encode(APPContext.getInstance().getPreferences("username"))+"&password="+Uri.encode(APPContext.getInstance().getPreferences("password")));
			// When logged in, opening messages switches the icon back to message.
			if(APPContext.getInstance().getPreferences("is_login").equals("1")){
				aq.id(R.id.main_message_imageview).image(R.drawable.message);
			}
			break;

		default:
			break;
		}
	}

	
}
