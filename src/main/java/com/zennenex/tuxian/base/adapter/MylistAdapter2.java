/*
 * Binds a list of string maps to rows of two shapes. A map whose "type" is "1" becomes a titled
 * grid of up to six product cells read from a JSON string; any other map becomes a single titled
 * entry. getView inflates the matching layout, stores its widgets in the adapter's fields and
 * arrays, then fills them from the map. Clicks do not navigate here: each builds a URL from the
 * map or a JSON entry plus stored preferences. It hands that URL, the row position, a "1"/"0" flag
 * and an optional title to the MyListCallBack given at construction.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.APPContext;
import com.zennenex.tuxian.base.myinterface.MyListCallBack;
import com.zennenex.tuxian.base.unitl.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MylistAdapter2 extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data_list = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> data;
	private Context context;
	private AQuery aq;

	private MyListCallBack callBack;
	private RelativeLayout item_grid_rela1,item_grid_rela2,item_grid_rela3,item_grid_rela4,item_grid_rela5,item_grid_rela6;
	/**
	 * Slots start out null and are filled by getView with the current row's views.
	 */
	private RelativeLayout[] rela={item_grid_rela1,item_grid_rela2,item_grid_rela3,item_grid_rela4,item_grid_rela5,item_grid_rela6};
	/**
	 * The ID arrays are parallel to the view arrays: index i of rela_id, image_id and textview_id
	 * names the view stored at index i of rela, image and textview.
	 */
	private int[] rela_id={R.id.item_grid_rela1,R.id.item_grid_rela2,R.id.item_grid_rela3,R.id.item_grid_rela4,R.id.item_grid_rela5,R.id.item_grid_rela6};
	private	TextView item_text1,item_text2,item_text3,item_text4,item_text5,item_text6,item_price1,item_price2,item_price3,item_price4,item_price5,item_price6,item_main_nested_gridview_more_textview,item_main_nested_gridview_shopping_cart_textview,item_main_nested_gridview_title_textview;
	/**
	 * Indices 0-5 hold the six name views and 6-11 their price views, so cell i's price lives at
	 * i+6.
	 */
	private	TextView[] textview={item_text1,item_text2,item_text3,item_text4,item_text5,item_text6,item_price1,item_price2,item_price3,item_price4,item_price5,item_price6};
	private	int[] textview_id={R.id.item_text1,R.id.item_text2,R.id.item_text3,R.id.item_text4,R.id.item_text5,R.id.item_text6,R.id.item_price1,R.id.item_price2,R.id.item_price3,R.id.item_price4,R.id.item_price5,R.id.item_price6};
	private	ImageView item_image,item_image1,item_image2,item_image3,item_image4,item_image5,item_image6;
	private	ImageView[] image={item_image1,item_image2,item_image3,item_image4,item_image5,item_image6};
	private int[] image_id={R.id.item_image1,R.id.item_image2,R.id.item_image3,R.id.item_image4,R.id.item_image5,R.id.item_image6};
	private	TextView item_list_range,item_list_tiel,item_list_title,item_list_time,item_list_name,tv_more_name,item_list_address,gray_view;
	private	RelativeLayout item_list_rela,item_listview_rela;
	private LinearLayout item_grid_line1,item_grid_line2,item_grid_line3;
	/**
	 * The data list is kept by reference, so later changes to it appear after
	 * notifyDataSetChanged. callBack receives every click from the rows.
	 */
	public MylistAdapter2(Context context,
			ArrayList<HashMap<String, String>> data,MyListCallBack callBack) {
		aq = new AQuery(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.callBack=callBack;
	}

	@Override
	public int getCount() {
		// size() is never negative, so this returns the plain element count, and an empty list
		// yields no rows.
		return data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so callers wanting the row data must index the
		// list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Each map must carry "type", "isshow_title" and "isshow_item", because the equals calls
		 // below are made on their values.
		 final HashMap<String, String> map = data.get(position);
		 APPContext.LogInfo("type", map.get("type")+"+++++++++++++++++++++++++++++++++++++++++++");
		// "1" selects the grid layout, and any other type value selects the list layout. A new
		// view is inflated on every call instead of reusing convertView, so the fields assigned
		// below always point at this call's row.
		if(map.get("type").equals("1")){
			convertView = inflater
					.inflate(R.layout.item_main_nested_gridview, null);
			
			// One pass wires all six cells: the image, the name at i, the price at i+6 and the
			// clickable container.
			for(int i=0;i<image.length;i++){
				image[i]=(ImageView) convertView.findViewById(image_id[i]);
				textview[i]=(TextView) convertView.findViewById(textview_id[i]);
				textview[i+6]=(TextView) convertView.findViewById(textview_id[i+6]);
				rela[i]=(RelativeLayout) convertView.findViewById(rela_id[i]);
				}
			item_grid_line1 = (LinearLayout) convertView
					.findViewById(R.id.item_grid_line1);
			item_grid_line2 = (LinearLayout) convertView
					.findViewById(R.id.item_grid_line2);
			item_grid_line3 = (LinearLayout) convertView
					.findViewById(R.id.item_grid_line3);
			item_main_nested_gridview_title_textview=(TextView) convertView.findViewById(R.id.item_main_nested_gridview_title_textview);
			item_main_nested_gridview_more_textview=(TextView) convertView.findViewById(R.id.item_main_nested_gridview_more_textview);
			item_main_nested_gridview_shopping_cart_textview=(TextView) convertView.findViewById(R.id.item_main_nested_gridview_shopping_cart_textview);
		}else{
			convertView = inflater
					.inflate(R.layout.item_mylist, null);
			item_list_range=(TextView) convertView.findViewById(R.id.item_list_range);
			gray_view=(TextView) convertView.findViewById(R.id.gray_view);
			item_list_tiel=(TextView) convertView.findViewById(R.id.item_list_tiel);
			tv_more_name=(TextView) convertView.findViewById(R.id.tv_more_name);
			item_list_title=(TextView) convertView.findViewById(R.id.item_list_title);
			item_list_time=(TextView) convertView.findViewById(R.id.item_list_time);
			item_list_name=(TextView) convertView.findViewById(R.id.item_list_name);
			item_image=(ImageView) convertView.findViewById(R.id.item_image);
			item_list_rela=(RelativeLayout) convertView.findViewById(R.id.item_list_rela);
			item_listview_rela=(RelativeLayout) convertView.findViewById(R.id.item_listview_rela);
			item_list_address=(TextView) convertView.findViewById(R.id.item_list_address);
		}

	
		// List-row branch; the grid branch is the else below.
		if(!map.get("type").equals("1")){
		// When the title bar shows, its "more" link reports the map's "url" with flag "1" and no
		// title; otherwise the bar and the gray divider are hidden.
		if (map.get("isshow_title").equals("1")) {
			item_list_tiel.setText(map.get("name"));
			item_list_rela.setVisibility(View.VISIBLE);
			gray_view.setVisibility(View.VISIBLE);
			// The divider color comes from APPContext.BAR_COLOR, which must be a string
			// Color.parseColor accepts.
			gray_view.setBackgroundColor(Color.parseColor(APPContext.BAR_COLOR));
			tv_more_name.setText(map.get("more_name"));
			tv_more_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// URL = row url + APPContext.GERENZHONGXIN + "&geo=" + stored latitude + "," +
					// longitude, read at click time so the latest stored location is used.
					MylistAdapter2.this.callBack.listcallback(map.get("url")+ APPContext.GERENZHONGXIN+"&geo="+APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng"),
							position,"1",null);
					
				}
			});
		} else {
			item_list_rela.setVisibility(View.GONE);
			gray_view.setVisibility(View.GONE);
		}
		// 标题背景每两项交替一次
		if((position+1)/2%2==0){
			// Worked values: position 0 gives 1/2=0 and 0%2=0, so title02; positions 1 and 2 give
			// 1, so title01; positions 3 and 4 give 2, so title02; positions 5 and 6 return to
			// title01.
			item_list_tiel.setBackgroundResource(R.drawable.title02);
		}else{
			item_list_tiel.setBackgroundResource(R.drawable.title01);
		}
		// The item body shows the user, time, title, address and the range wrapped in square
		// brackets, and loads "thumb" into item_image through ImageUtil.
		if (map.get("isshow_item").equals("1")) {
			item_listview_rela.setVisibility(View.VISIBLE);
			item_list_name.setText(map.get("username"));
			item_list_time.setText(map.get("createtime"));
			item_list_title.setText(map.get("title"));
			item_list_address.setText(map.get("address"));
			item_list_range.setText("["+map.get("range")+"]");
			ImageUtil.loadImageByURL(map.get("thumb"), item_image,
					R.drawable.defaultimg_100, R.drawable.defaultimg_100, 300, 300, context);
			item_listview_rela.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the body uses "url2" rather than "url", with flag "0" and the row's
					// title as the last argument.
					MylistAdapter2.this.callBack.listcallback(map.get("url2")+ APPContext.GERENZHONGXIN+"&geo="+APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng"),
							position,"0",map.get("title"));
					
				}
			});
		 
		} else {
			try{item_listview_rela.setVisibility(View.GONE);}catch(Exception e){}
		}}else{
			// Grid cells are filled only inside this block, so a grid row whose isshow_title is
			// not "1" keeps the layout's default content even when isshow_item is "1".
			if (map.get("isshow_title").equals("1")) {
				item_main_nested_gridview_title_textview.setText(map.get("name"));
          		item_main_nested_gridview_more_textview.setText(map.get("more_name"));
          		item_grid_line3.setVisibility(View.VISIBLE);
          		item_main_nested_gridview_more_textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MylistAdapter2.this.callBack.listcallback(map.get("url")+ APPContext.GERENZHONGXIN+"&geo="+APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng"),
								position,"1",null);
						
					}
				});
          		// The cart link ignores the row's URLs: it opens the stored "carturl" with the
          		// stored username and password. Each is passed through Uri.encode, so characters
          		// such as & or spaces do not break the query.
          		item_main_nested_gridview_shopping_cart_textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MylistAdapter2.this.callBack.listcallback(APPContext.getInstance().getPreferences("carturl")+ APPContext.GERENZHONGXIN+"&username="+Uri.encode(APPContext.getInstance().getPreferences("username"))+"&password="+Uri.encode(APPContext.getInstance().getPreferences("password")),
								position,"0","购物车");
						
					}
				});
			if (map.get("isshow_item").equals("1")) {
				item_grid_line1.setVisibility(View.VISIBLE);
				item_grid_line2.setVisibility(View.VISIBLE);
				item_grid_line3.setVisibility(View.VISIBLE);
				// "array" holds a JSON array string, and entry i fills cell i. optString returns
				// "" for absent keys, so an entry without "price" shows an empty price.
				if (map.get("array") != null) {
					try {
						 // jsonObject is a fresh final local on each iteration, so each cell's
						 // listener keeps its own entry's url and title.
						 final JSONArray array = new JSONArray(map.get("array"));
						for (int i = 0; i < array.length(); i++) {
							 final JSONObject jsonObject = array.getJSONObject(i);
							textview[i+6].setText(jsonObject.optString("price"));
							textview[i].setText(jsonObject.optString("username"));
							ImageUtil.loadImageByURL(jsonObject.optString("thumb"), image[i],
									R.drawable.defaultimg_100, R.drawable.defaultimg_100, 300, 300, context);
							rela[i].setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									MylistAdapter2.this.callBack.listcallback(jsonObject.optString("url")+ APPContext.GERENZHONGXIN+"&geo="+APPContext.getInstance().getPreferences("location_lat")+","+APPContext.getInstance().getPreferences("location_lng"),
											position,"0",jsonObject.optString("title"));
									
								}
							});
						 
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged: cells filled before the failing entry
						// keep their values, and the view is still returned.
						e.printStackTrace();
					}
					
				}
			}
			}
		}

		return convertView;
	}

}
