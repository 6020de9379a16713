/*
 * Shows a search screen with two parts: a grid of navigation entries taken from the shared
 * APPContext list, and a category list filled from the server's allcategory response. Tapping a
 * grid entry other than the first, tapping a list row, or running a keyword search opens
 * ActivityWebView with a title and a URL extra. initUI must run before regUIEvent, because the
 * listeners are attached to views that initView looks up.
 */
package com.zennenex.tuxian.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.adapter.MyGridAdapter2;
import com.zennenex.tuxian.base.adapter.SearchlistAdapter;
import com.zennenex.tuxian.base.view.MyGridView;
import com.zennenex.tuxian.base.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询界面
 * */
public class ActivitySearch extends BaseActivity{

	private MyListView myListView;   //分类列表
	private MyGridView gridView;
	
	//搜索界面的edittext
	private EditText search_city,search_key;
	
	
	private SearchlistAdapter searchlistAdapter;
	private MyGridAdapter2 myGridAdapter2;
	
	
	/**分类列表的数据**/

	private ArrayList<HashMap<String, String>> list_data;
	
	/**导航的数据*/
	
	private ArrayList<HashMap<String, String>> DaoHang_data;
	
	@Override
	public void updateUI(Message msg) {
		
	}	

	@Override
	public void initUI() {
		setContentView(R.layout.activity_search);
		initView();
		getItem();
	}

	private void initView() {
		
		// The grid shows this shared list directly, so grid positions index straight into
		// DaoHang_data. Each map supplies the name and url used when its entry is tapped.
		DaoHang_data=APPContext.getInstance().getTuShu_list();
		// This one list instance is given to SearchlistAdapter below and filled later by getItem.
		// It must be appended to rather than reassigned, or the adapter would keep showing the
		// old, empty list.
		list_data=new ArrayList<HashMap<String, String>>();
		
		search_city=getEditText(R.id.search_city);
		search_key=getEditText(R.id.search_key);
		
		gridView=(MyGridView)findViewById(R.id.mygridview3);
		
		myListView=(MyListView)findViewById(R.id.mylist);
		
		searchlistAdapter=new SearchlistAdapter(this,list_data);
		myListView.setAdapter(searchlistAdapter);
		
		myGridAdapter2=new MyGridAdapter2(this,DaoHang_data);
		gridView.setAdapter(myGridAdapter2);
		
	}

	@Override
	public void regUIEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The first grid cell only shows a toast. Every other position opens its map's url
				// in ActivityWebView, with name as the page title.
				if(position==0){
					showToastWithShort("定位");
				}else{
					HashMap<String, String> daohang_map = DaoHang_data.get(position);
					startActivity(new Intent(ActivitySearch.this,ActivityWebView.class).putExtra("title", daohang_map.get("name")).putExtra("url", daohang_map.get("url")));
				}
			}
		});
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Rows map one-to-one onto list_data, in the order getItem added them from the
				// server array.
				HashMap<String, String> daohang_map = list_data.get(position);
				startActivity(new Intent(ActivitySearch.this,ActivityWebView.class).putExtra("title", daohang_map.get("name")).putExtra("url", daohang_map.get("url")));
			}
		});
	
	}

	public void search(View v){
		// City and keyword each go through Uri.encode before being appended as karea and kw, so
		// spaces and non-ASCII text are percent-escaped. For example, a keyword of "a b" becomes
		// kw=a%20b.
		String search_URL = APPContext.Zaiqu_SEARCH_URL+"&karea="+Uri.encode(getEditTextString(search_city))+"&kw="+Uri.encode(getEditTextString(search_key));
		startActivity(new Intent(ActivitySearch.this,ActivityWebView.class).putExtra("title", "搜索").putExtra("url",search_URL));
	}

	
	private void getItem(){
		showProgressDialog("正在获取数据！",true);
		aq.ajax(APPContext.Zaiqu_URL+"allcategory",JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// The dialog is dismissed before anything else, so it closes on every outcome,
				// including a null response.
				dismissProgressDialog();
				LogInfo("allcategory", String.valueOf(object));
				
				if(object!=null){
					try {
						// Only status "1" counts as success; any other status leaves the list
						// unchanged and shows no message. A missing data object or all array
						// throws inside the try, and the exception is only printed.
						if(object.optString("status").equals("1")){
							JSONArray jsonArray = object.optJSONObject("data").optJSONArray("all");
							for(int i = 0;i<jsonArray.length();i++){
								HashMap<String,String> map = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);

								map.put("name",jsonObject.optString("name"));
								map.put("url",jsonObject.optString("url"));
								list_data.add(map);
							}
							// When the server returned an empty array, nothing is refreshed.
							if(list_data.size()>0){
								searchlistAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToastWithShort("网络异常，请重试！");
				}
			}
		});
	}

}
