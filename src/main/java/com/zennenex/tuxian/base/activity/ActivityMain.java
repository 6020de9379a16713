/*
 * Builds and runs the home screen: a pull-to-refresh list carries an inflated header (carousel and
 * three grids) and footer (six image tiles and an ad grid), all filled from JSON responses. At
 * startup the parsers read JSON already held by APPContext; a pull on the list fetches fresh JSON
 * and sends it through the same parsers. Each parser clears and refills ArrayList fields that
 * newthing handed to adapters, then notifies the adapter, so those lists must be changed in place
 * and never reassigned. Taps resolve a title and link from the lists and open ActivityWebView,
 * while a single-thread scheduler advances the carousel every five seconds through a main-thread
 * Handler.
 */
package com.zennenex.tuxian.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.updata.UpDataVersion;
import com.zennenex.tuxian.base.adapter.AdImageAdapter;
import com.zennenex.tuxian.base.adapter.MyGridAdapter;
import com.zennenex.tuxian.base.adapter.MyGridAdapter2;
import com.zennenex.tuxian.base.adapter.MyReMenGridAdapter;
import com.zennenex.tuxian.base.adapter.MylistAdapter2;
import com.zennenex.tuxian.base.cityselect.ActivityCityAll;
import com.zennenex.tuxian.base.location.MainService;
import com.zennenex.tuxian.base.myinterface.MyListCallBack;
import com.zennenex.tuxian.base.unitl.ImageUtil;
import com.zennenex.tuxian.base.view.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：首页
 */

public class ActivityMain extends BaseActivity implements View.OnClickListener {
	/**
	 * Used in findview to inflate the list header and footer layouts.
	 */
	private LayoutInflater inflater;

	/**
	 * Host list: its inner ListView gets header_view as header and bottom_view as footer, and its
	 * refresh listener reloads config and category data.
	 */
	private PullToRefreshListView listView1;
	/**
	 * Carousel pager adapter over the images views and the picIdList entries.
	 */
	private MyAdapter mAdapter;
	private ViewPager viewPager;
	/**
	 * Created in showImage once carousel images exist, and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private TextView shouye_viewpager_text, gray_view;
	private LinearLayout image_line1, image_line2;
	private LinearLayout linearlayout_cateinfo_dot;

	private View header_view, bottom_view;
	private MyGridAdapter myGridAdapter;
	private MyGridAdapter2 myGridAdapter2;
	private AdImageAdapter adImageAdapter;
	private MylistAdapter2 mylistAdapter;
	private MyReMenGridAdapter myReMenGridAdapter;
	private RelativeLayout shouye_rela;
	private ImageView tubiao;

	/**
	 * Each list holds string maps parsed from JSON and is shared by reference with an adapter or
	 * click handler; Image_url1 and Image_url2 back the six footer tiles, picIdList the carousel
	 * captions, list_data the main list rows.
	 */
	private ArrayList<HashMap<String, String>> Image_url1, Image_url2, TuShu_data, Bottom_data,
			list_data, hot_data, data, picIdList, DaoHang_data;
	private HashMap<String, String> pic_map;
	private ImageView shouye_image1, shouye_image2, shouye_image3, shouye_image4, shouye_image5,
			shouye_image6, shouye_image_ad;
	private ServiceConnection conn;
	private TextView tv_remen_title, tv_remen_color;
	private MyGridView gridView1, gridView2, gridView3, mygridview4;

	private SharedPreferences shared, shared2;
	/**
	 * Set from the appconfig response and opened by onClick; they stay null until that response
	 * parses.
	 */
	private String nearbyurl, searchurl, msgURL, carturl;
	private RelativeLayout mainpage_bottom_relativelayout;
	/**
	 * ad_url and ad_title keep the last advbox entry; zhai_more_url comes from categorydatalist
	 * and serves two different "more" taps.
	 */
	private String ad_url, ad_title, zhai_more_url;

	/**
	 * Does nothing; this screen updates its views directly inside its callbacks.
	 */
	@Override
	public void updateUI(Message message) {
	}

	/**
	 * Order matters: findview locates the views, newthing binds adapters to them, then the loaders
	 * parse startup JSON into the bound lists; running newthing first would call setAdapter on
	 * null views.
	 */
	@Override
	public void initUI() {
		setContentView(R.layout.main_activity);
		UpDataVersion updata = new UpDataVersion(this);
		updata.version(aq);

		findview();
		newthing();
		// Reports the stored coordinates and the current city value to the server.
		Setlocation();
		// Argument 0 makes each loader parse JSON already held by APPContext instead of sending a
		// request.
		getAppData(0);
		loadIndexImage(0);
		getFenLei(0);
		startService(new Intent(this, MainService.class));
	}

	protected void onResume() {
		super.onResume();
		// Drops the last character of the stored city, so "广州市" becomes "广州"; an unset or empty
		// preference falls back to "广州".
		String s = APPContext.getInstance().getPreferences("location_city");
		if (null == s || s.equals("")) {
			city = "广州";
		} else {
			city = s.substring(0, s.length() - 1);
		}
		aq.id(R.id.header_city).text(city);
		// Logged-out users get message2; logged-in users get message2 when APPContext.isMsg is "1"
		// and message otherwise, the same rule getAppdataM applies.
		if (!APPContext.getInstance().getPreferences("is_login").equals("1")) {
			aq.id(R.id.main_message_imageview).image(R.drawable.message2);
		} else {

			if (APPContext.getInstance().isMsg.equals("1")) {
				aq.id(R.id.main_message_imageview).image(R.drawable.message2);
			} else {
				aq.id(R.id.main_message_imageview).image(R.drawable.message);

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 轮播图线程随页面关闭
		if (scheduledExecutorService != null) {
			// shutdownNow cancels the repeating ViewPagerTask so it stops posting to mHandlers
			// once the screen is gone.
			scheduledExecutorService.shutdownNow();
		}
	}

	// 广告
	public void adclick(View view) {
		// Opens whichever advbox link and title were stored last; webview ignores a null, empty or
		// "#" link.
		webview(ad_title, ad_url);
	}

	// 广告
	private void ShowAd(String url) {
		// The bar is made visible before the slide-in animation starts; the ad image is requested
		// at 800 by 100.
		mainpage_bottom_relativelayout.setVisibility(View.VISIBLE);
		ImageUtil.loadImageByURL(url, shouye_image_ad, R.drawable.defaultimg_80,
				R.drawable.defaultimg_80, 800, 100, context);
		Animation showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.umeng_socialize_slide_in_from_bottom);
		mainpage_bottom_relativelayout.startAnimation(showAnimation);
	}

	// 关闭广告
	public void CancelAd(View view) {
		Animation hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.umeng_socialize_slide_out_from_bottom);
		mainpage_bottom_relativelayout.startAnimation(hideAnimation);
		mainpage_bottom_relativelayout.setVisibility(View.GONE);
	}

	@Override
	public void regUIEvent() {
		// These five ids all go to onClick below; header_line_city and the six footer tiles are
		// registered elsewhere.
		aq.id(R.id.tv_address).getView().setOnClickListener(this);
		aq.id(R.id.header_msg_rela).getView().setOnClickListener(this);
		aq.id(R.id.search_text).getView().setOnClickListener(this);
		aq.id(R.id.tv_tushu_more).getView().setOnClickListener(this);
		aq.id(R.id.tv_remen_color).getView().setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the timer index in step with manual swipes, so the next automatic advance
				// continues from the page the user chose.
				currentItem = position;
				// Relies on views_dot, images and picIdList having the same length and order, as
				// showImage builds them together.
				for (int i = 0; i < views_dot.size(); i++) {
					if (i == position) {
						views_dot.get(position).setImageResource(R.drawable.select);
						shouye_viewpager_text.setText(picIdList.get(position).get("title"));
					} else {
						views_dot.get(i).setImageResource(R.drawable.moren);

					}
				}
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 of the navigation grid only shows a toast; any other position opens
				// that entry's url from DaoHang_data.
				if (position == 0) {
					showToastWithShort("定位");
				} else {
					HashMap<String, String> daohang_map = DaoHang_data.get(position);
					startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
							"title", daohang_map.get("name")).putExtra("url",
							daohang_map.get("url")));

				}
			}
		});

		listView1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Pulling down refetches config and categories; pulling up does the same after
					// reposting the location. Neither path reloads the carousel.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getAppData(1);
						getFenLei(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Setlocation();
						getAppData(1);
						getFenLei(1);
					}
				});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends APPContext.GERENZHONGXIN and a geo=lat,lng pair read from preferences to
				// the item's url.
				HashMap<String, String> daohang_map = TuShu_data.get(position);
				startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
						"title", daohang_map.get("name")).putExtra(
						"url",
						daohang_map.get("url") + APPContext.GERENZHONGXIN + "&geo="
								+ APPContext.getInstance().getPreferences("location_lat") + ","
								+ APPContext.getInstance().getPreferences("location_lng")));
			}
		});
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds the url the same way as gridView2, but from hot_data.
				HashMap<String, String> daohang_map = hot_data.get(position);
				startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
						"title", daohang_map.get("name")).putExtra(
						"url",
						daohang_map.get("url") + APPContext.GERENZHONGXIN + "&geo="
								+ APPContext.getInstance().getPreferences("location_lat") + ","
								+ APPContext.getInstance().getPreferences("location_lng")));

			}
		});

		aq.id(R.id.header_line_city).getView().setOnClickListener(this);

		mygridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Footer ad grid entries use the "title" and "link" keys that getLoadAdata fills.
				HashMap<String, String> map = Bottom_data.get(position);
				startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
						"title", map.get("title")).putExtra("url", map.get("link")));

			}
		});

	}

	/**
	 * 0 parses APPContext.categorylist; any other value requests categorylist and parses the
	 * response in the callback, which also ends the refresh spinner and dismisses the progress
	 * dialog. A null response reaches FeiLei, which shows a toast.
	 */
	public void getFenLei(int isrefesh) {
		if (isrefesh == 0) {
			FeiLei(APPContext.getInstance().categorylist);
		} else {
			aq.ajax(APPContext.Zaiqu_URL + "categorylist", JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							dismissProgressDialog();
							listView1.onRefreshComplete();
							FeiLei(json);
						}
					});
		}
	}

	/**
	 * Must run before newthing and before any click registration. Sizes come from the window width
	 * w: with w = 1080 the bottom ad bar is 1080x135, the carousel area is 360 tall, group1[0] and
	 * group2[2] are 540x540, the other four tiles 540x270, and each image_line is 1080x540.
	 */
	private void findview() {
		mainpage_bottom_relativelayout = getRelativeLayout(R.id.mainpage_bottom_relativelayout);
		setRelaImagwith(mainpage_bottom_relativelayout, APPContext.getInstance().getWindowWidth(),
				APPContext.getInstance().getWindowWidth() / 8);
		listView1 = (PullToRefreshListView) findViewById(R.id.mylistview);
		inflater = LayoutInflater.from(context);
		header_view = inflater.inflate(R.layout.activity_shouye_header, null);
		listView1.getRefreshableView().addHeaderView(header_view);
		bottom_view = inflater.inflate(R.layout.activity_shouye_buttom, null);
		listView1.getRefreshableView().addFooterView(bottom_view);
		gridView1 = (MyGridView) header_view.findViewById(R.id.mygridview1);
		gridView2 = (MyGridView) header_view.findViewById(R.id.mygridview2);
		gridView3 = (MyGridView) header_view.findViewById(R.id.mygridview3);
		// The arrays were built while the shouye_image fields were still null; this fills each
		// slot with the footer view for the matching id and wires it to onClick.
		for (int i = 0; i < group1.length; i++) {
			group1[i] = (ImageView) bottom_view.findViewById(group1_id[i]);
			group2[i] = (ImageView) bottom_view.findViewById(group2_id[i]);
			group1[i].setOnClickListener(this);
			group2[i].setOnClickListener(this);

		}
		mygridview4 = (MyGridView) bottom_view.findViewById(R.id.mygridview4);
		viewPager = (ViewPager) header_view.findViewById(R.id.image_shouye);
		gray_view = getTextView(R.id.gray_view);
		tubiao = (ImageView) header_view.findViewById(R.id.tubiao);
		tv_remen_color = (TextView) header_view.findViewById(R.id.tv_remen_color);
		tv_remen_title = (TextView) header_view.findViewById(R.id.tv_remen_title);
		shouye_viewpager_text = (TextView) header_view.findViewById(R.id.shouye_viewpager_text);
		linearlayout_cateinfo_dot = (LinearLayout) header_view.findViewById(R.id.mNumLayout);
		// Looked up on the activity layout rather than the header, because the bottom ad bar sits
		// outside the list.
		shouye_image_ad = (ImageView) findViewById(R.id.shouye_image_ad);
		setRelaImagwith(shouye_image_ad, APPContext.getInstance().getWindowWidth(),
				APPContext.getInstance().getWindowWidth() / 8);

		// 适配
		shouye_rela = (RelativeLayout) header_view.findViewById(R.id.shouye_rela);
		// The cast assumes shouye_rela's parent in activity_shouye_header is a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) shouye_rela.getLayoutParams();
		linearParams.height = APPContext.getInstance().getWindowWidth() / 3;
		shouye_rela.setLayoutParams(linearParams);

		image_line1 = (LinearLayout) bottom_view.findViewById(R.id.image_line1);
		image_line2 = (LinearLayout) bottom_view.findViewById(R.id.image_line2);
		setImagwith(group1[0], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 2);
		setImagwith(group1[1], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 4);
		setImagwith(group1[2], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 4);
		setImagwith(group2[0], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 4);
		setImagwith(group2[1], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 4);
		setImagwith(group2[2], APPContext.getInstance().getWindowWidth() / 2, APPContext
				.getInstance().getWindowWidth() / 2);
		setImagwith(image_line1, APPContext.getInstance().getWindowWidth(), APPContext
				.getInstance().getWindowWidth() / 2);
		setImagwith(image_line2, APPContext.getInstance().getWindowWidth(), APPContext
				.getInstance().getWindowWidth() / 2);

	}

	/**
	 * Overwrites width and height on the view's existing params. The cast requires a
	 * RelativeLayout parent, otherwise it throws ClassCastException.
	 */
	private void setRelaImagwith(View v, int width, int height) {
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		linearParams.height = height;
		linearParams.width = width;
		v.setLayoutParams(linearParams);

	}

	/**
	 * Same as setRelaImagwith, but for views whose parent is a LinearLayout.
	 */
	private void setImagwith(View v, int width, int height) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		linearParams.height = height;
		linearParams.width = width;
		v.setLayoutParams(linearParams);
	}

	/**
	 * Creates every data list and hands each to its adapter once; later parsing only clears and
	 * adds, so the adapters keep seeing the same instances. Requires findview first, since it
	 * calls setAdapter on the views found there.
	 */
	private void newthing() {
		Image_url1 = new ArrayList<HashMap<String, String>>();
		Image_url2 = new ArrayList<HashMap<String, String>>();
		Bottom_data = new ArrayList<HashMap<String, String>>();
		hot_data = new ArrayList<HashMap<String, String>>();
		list_data = new ArrayList<HashMap<String, String>>();
		TuShu_data = new ArrayList<HashMap<String, String>>();
		data = new ArrayList<HashMap<String, String>>();
		pic_map = new HashMap<String, String>();
		picIdList = new ArrayList<HashMap<String, String>>();
		DaoHang_data = new ArrayList<HashMap<String, String>>();
		mylistAdapter = new MylistAdapter2(this, list_data, new MyListCallBack() {

			@Override
			public void listcallback(String url, int position, String flag, String name) {

				// Flag "0" opens the url and name the adapter passed in; any other flag opens the
				// row's own name and url from list_data at that position.
				if (flag.equals("0")) {
					startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
							"title", name).putExtra("url", url));
				} else {
					HashMap<String, String> daohang_map = list_data.get(position);
					startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra(
							"title", daohang_map.get("name")).putExtra("url",
							daohang_map.get("url")));
				}

			}
		});
		listView1.setAdapter(mylistAdapter);
		myGridAdapter = new MyGridAdapter(this, TuShu_data);
		myReMenGridAdapter = new MyReMenGridAdapter(this, hot_data);
		gridView1.setAdapter(myReMenGridAdapter);
		gridView2.setAdapter(myGridAdapter);
		myGridAdapter2 = new MyGridAdapter2(this, DaoHang_data);
		gridView3.setAdapter(myGridAdapter2);
		adImageAdapter = new AdImageAdapter(this, Bottom_data);
		mygridview4.setAdapter(adImageAdapter);
		mAdapter = new MyAdapter(this, images, picIdList);
		viewPager.setAdapter(mAdapter);
	}

	/**
	 * views_dot, images and picIdList grow together in showImage, one entry per carousel slide.
	 */
	private List<ImageView> views_dot = new ArrayList<ImageView>();
	private List<View> images = new ArrayList<View>();
	private ImageView view_dot = null;

	/**
	 * Built while the shouye_image fields are null; findview fills the slots.
	 */
	private ImageView[] group1 = new ImageView[] { shouye_image1, shouye_image2, shouye_image3 };
	private ImageView[] group2 = new ImageView[] { shouye_image4, shouye_image5, shouye_image6 };

	/**
	 * Parallel to group1 and group2: the id at index i locates the view stored at index i.
	 */
	private int[] group1_id = new int[] { R.id.shouye_image1, R.id.shouye_image2,
			R.id.shouye_image3 };
	private int[] group2_id = new int[] { R.id.shouye_image4, R.id.shouye_image5,
			R.id.shouye_image6 };

	/**
	 * 0 parses APPContext.slide; any other value requests slide and parses the response. Only the
	 * cached path calls onRefreshComplete here.
	 */
	public void loadIndexImage(int isrefesh) {
		if (isrefesh == 0) {
			listView1.onRefreshComplete();
			getLoadAdata(APPContext.getInstance().slide);
		} else {
			aq.ajax(APPContext.Zaiqu_URL + "slide", JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							getLoadAdata(json);
						}
					});
		}

	}

	/**
	 * Expects status "1" and a data object holding roll, advleft, advright, advbottom and advbox
	 * arrays. Any exception, such as a missing array, is caught and printed, which skips the
	 * remaining sections but keeps whatever was already added.
	 */
	private void getLoadAdata(JSONObject json) {
		if (null != json) {
			LogInfo("json", json.toString());
			try {
				if (json.optString("status").equals("1")) {
					JSONObject jsonObject = json.optJSONObject("data");
					// The roll array feeds the carousel through showImage.
					JSONArray array_roll = jsonObject.optJSONArray("roll");
					showImage(array_roll);

					JSONArray array_left = jsonObject.optJSONArray("advleft");
					LogInfo("advleft", array_left.toString());
					// Every advleft entry is appended to Image_url1 for clicks, but only the first
					// three get images: index 0 loads at 500x500 to fit the square tile, indexes 1
					// and 2 at 500x250.
					for (int i = 0; i < array_left.length(); i++) {
						JSONObject map_json = array_left.optJSONObject(i);
						HashMap<String, String> map_advleft = new HashMap<String, String>();
						map_advleft.put("title", map_json.optString("title"));
						map_advleft.put("link", map_json.optString("link"));
						Image_url1.add(map_advleft);
						if (i < group1.length) {
							if (i == 0) {
								ImageUtil.loadImageByURL(map_json.optString("pic"), group1[i],
										R.drawable.defaultimg_100, R.drawable.defaultimg_100, 500,
										500, context);
							} else {
								ImageUtil.loadImageByURL(map_json.optString("pic"), group1[i],
										R.drawable.defaultimg_100, R.drawable.defaultimg_100, 500,
										250, context);
							}
						}
					}

					JSONArray array_right = jsonObject.optJSONArray("advright");
					for (int i = 0; i < array_right.length(); i++) {
						JSONObject map_json = array_right.optJSONObject(i);
						HashMap<String, String> map_advright = new HashMap<String, String>();
						map_advright.put("title", map_json.optString("title"));
						map_advright.put("link", map_json.optString("link"));
						Image_url2.add(map_advright);
						if (i < group2.length) {
							// In the right column the square tile is last: i == 2 loads at
							// 500x500, while i = 0 and 1 load at 500x250, matching findview's
							// sizes.
							if (i == group1.length - 1) {
								ImageUtil.loadImageByURL(map_json.optString("pic"), group2[i],
										R.drawable.defaultimg_100, R.drawable.defaultimg_100, 500,
										500, context);
							} else {
								ImageUtil.loadImageByURL(map_json.optString("pic"), group2[i],
										R.drawable.defaultimg_100, R.drawable.defaultimg_100, 500,
										250, context);
							}
						}
					}

					// Cleared before refilling, so a reparse replaces the footer ad grid contents
					// instead of adding to them.
					Bottom_data.clear();
					JSONArray array_buttom = jsonObject.optJSONArray("advbottom");
					for (int i = 0; i < array_buttom.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject value = array_buttom.getJSONObject(i);
						map.put("title", value.optString("title"));
						map.put("pic", value.optString("pic"));
						map.put("link", value.optString("link"));
						Bottom_data.add(map);
					}
					if (Bottom_data.size() > 0) {
						adImageAdapter.notifyDataSetChanged();
					}
					JSONArray array_advbox = jsonObject.optJSONArray("advbox");
					// Each advbox entry calls ShowAd on the same bar, so with several entries the
					// last image, link and title are the ones kept.
					for (int i = 0; i < array_advbox.length(); i++) {
						String ad_pic = array_advbox.optJSONObject(i).optString("pic");
						ShowAd(ad_pic);
						ad_url = array_advbox.optJSONObject(i).optString("link");
						ad_title = array_advbox.optJSONObject(i).optString("title");
					}
				} else {
					showToastWithShort(json.optString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToastWithShort("服务器异常，请重试！");
		}
	}

	/**
	 * Turns categorydatalist into list_data rows and catlist into TuShu_data. A status other than
	 * "1" shows the server's message, and a null json shows a toast.
	 */
	private void FeiLei(JSONObject json) {
		if (null != json) {
			LogInfo("分类json", json.toString());
			try {
				if (json.optString("status").equals("1")) {
					JSONObject object2 = json.optJSONObject("data");

					JSONObject object_catedata = object2.optJSONObject("categorydatalist");
					LogInfo("categorydatalist", object_catedata.toString());
					JSONArray data_list_content_3 = object_catedata.optJSONArray("content");
					// more_name is copied into every row that starts a section.
					String more_name = object_catedata.optString("more_name");
					zhai_more_url = object_catedata.optString("more_url");
					list_data.clear();
					for (int i = 0; i < data_list_content_3.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject data_content_json = data_list_content_3.getJSONObject(i);
						map.put("name", data_content_json.optString("name"));
						map.put("url", data_content_json.optString("url"));
						map.put("more_name", more_name);
						map.put("type", data_content_json.optString("type"));
						map.put("isshow_title", "1");
						JSONArray item_datalist = data_content_json.optJSONArray("datalist");

						// A type "1" section stays a single row that keeps the raw datalist JSON
						// string under "array" for the adapter.
						if (data_content_json.optString("type").equals("1")) {
							if (item_datalist != null) {
								map.put("array", item_datalist.toString());
								map.put("isshow_item", "1");
								list_data.add(map);

							} else {
								map.put("isshow_item", "0");
								list_data.add(map);
							}

						} else {
							// Other types are flattened into one row per datalist item. The first
							// item reuses the section map, so it also carries name, url and
							// isshow_title "1"; later items get fresh maps with isshow_title "0".
							// Example: three items give three rows flagged 1, 0, 0. A datalist
							// that is present but empty adds no row.
							if (item_datalist != null) {

								for (int j = 0; j < item_datalist.length(); j++) {
									JSONObject json1 = item_datalist.optJSONObject(j);
									if (j != 0) {
										map = new HashMap<String, String>();
										map.put("isshow_title", "0");
									}

									map.put("type", data_content_json.optString("type"));
									map.put("isshow_item", "1");
									map.put("createtime", json1.optString("createtime"));
									map.put("username", json1.optString("username"));
									map.put("title", json1.optString("title"));
									map.put("thumb", json1.optString("thumb"));
									map.put("url2", json1.optString("url"));
									map.put("price", json1.optString("price"));
									map.put("range", json1.optString("range"));
									map.put("address", json1.optString("address"));
									map.put("tagurl", json1.optString("tagurl"));
									map.put("tag", json1.optString("tag"));
									list_data.add(map);
								}

							} else {
								// A missing datalist still adds the section row, flagged
								// isshow_item "0".
								map.put("isshow_item", "0");
								list_data.add(map);
							}
						}
					}
					if (list_data.size() > 0) {
						LogInfo("list_data数据", list_data.toString());
						mylistAdapter.notifyDataSetChanged();
					}

					// catlist content feeds gridView2; the JSON "image" key is stored under "img".
					TuShu_data.clear();
					JSONObject json2 = object2.optJSONObject("catlist");
					JSONArray data_list_content = json2.optJSONArray("content");
					for (int i = 0; i < data_list_content.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject data_content = data_list_content.getJSONObject(i);
						map.put("name", data_content.optString("name"));
						map.put("url", data_content.optString("url"));
						map.put("img", data_content.optString("image"));
						TuShu_data.add(map);
					}
					if (TuShu_data.size() > 0) {
						myGridAdapter.notifyDataSetChanged();
					}

				} else {
					showToastWithShort(json.optString("message"));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToastWithShort("服务器异常，请重试！");
		}
	}

	/**
	 * Sends lat, lng and cityname to setGeolocation. Only the HTTP code is checked: anything other
	 * than 200 shows a toast, and a 200 with a null json throws inside the try and is printed.
	 */
	public void Setlocation() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("lat", APPContext.getInstance().getPreferences("location_lat") + "");
		params.put("lng", APPContext.getInstance().getPreferences("location_lng"));
		params.put("cityname", city);
		aq.ajax(APPContext.Zaiqu_URL + "setGeolocation", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								if (json.optString("status").equals("1")) {

								} else {

								}
							} else {

								Toast.makeText(ActivityMain.this.context, "服务器无响应", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	};

	/**
	 * Same pattern as getFenLei: 0 parses APPContext.appconfig, any other value requests appconfig
	 * and ends the refresh in the callback.
	 */
	private void getAppData(int isrefesh) {
		if (isrefesh == 0) {
			getAppdataM(APPContext.getInstance().appconfig);
		} else {
			aq.ajax(APPContext.Zaiqu_URL + "appconfig", JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							dismissProgressDialog();
							listView1.onRefreshComplete();
							getAppdataM(json);
						}
					});
		}

	}

	/**
	 * Applies the config: texts, bar colour, logo, preference values and the hot word grid.
	 * Color.parseColor throws IllegalArgumentException on a malformed page_color, which jumps to
	 * the catch and skips every later step. Unlike the other parsers, a status other than "1" is
	 * passed over without a toast.
	 */
	private void getAppdataM(JSONObject json) {
		if (null != json) {
			LogInfo("appconfig_json", json.toString());
			try {

				if (json.optString("status").equals("1")) {
					JSONObject jsonObject1 = json.optJSONObject("data");
					JSONObject config_json = jsonObject1.optJSONObject("config");
					aq.id(R.id.wamgzhi).text(config_json.optString("site_url"));
					aq.id(R.id.wenzi).text(config_json.optString("appname"));
					// BAR_COLOR is a static field on APPContext, so the value set here stays in
					// place after this screen.
					APPContext.BAR_COLOR = config_json.optString("page_color");
					LogInfo("page_color_color", config_json.optString("page_color"));
					aq.id(R.id.gray_view1)
							.getView()
							.setBackgroundColor(
									Color.parseColor(APPContext.BAR_COLOR));
					aq.id(R.id.gray_view2)
							.getView()
							.setBackgroundColor(
									Color.parseColor(APPContext.BAR_COLOR));
					aq.id(R.id.gray_view3)
							.getView()
							.setBackgroundColor(
									Color.parseColor(APPContext.BAR_COLOR));
					aq.id(R.id.gray_view4)
							.getView()
							.setBackgroundColor(
									Color.parseColor(APPContext.BAR_COLOR));
					APPContext.DEFAULT_IMG = config_json.optString("defaultImg");

					ImageUtil.loadImageByURL(config_json.optString("logo"), tubiao,
							R.drawable.defaultimg_100, R.drawable.defaultimg_100, 300, 300,
							context);
					APPContext.getInstance().savePreferences("usercenterurl", "regurl",
							config_json.optString("regurl"));
					APPContext
							.getInstance()
							.savePreferences("usercenterurl", "usercenterurl",
									config_json.optString("usercenterurl"));
					APPContext.getInstance().savePreferences("userid",
							config_json.optString("userid"));

					// isMsg is stored only for logged-in users; onResume repeats this icon choice
					// using the stored value.
					if (!APPContext.getInstance().getPreferences("is_login").equals("1")) {
						aq.id(R.id.main_message_imageview).image(R.drawable.message2);
					} else {
						APPContext.getInstance().isMsg = config_json.optString("isMsg");
						if (config_json.optString("isMsg").equals("1")) {
							aq.id(R.id.main_message_imageview).image(R.drawable.message2);
						} else {
							aq.id(R.id.main_message_imageview).image(R.drawable.message);

						}
					}

					aq.id(R.id.search_text).text(config_json.optString("searchWord"));
					// Each url is kept in a field for onClick and also saved to preferences under
					// its own key.
					nearbyurl = config_json.optString("nearbyurl");
					carturl = config_json.optString("carturl");
					APPContext.getInstance().savePreferences("carturl", carturl);

					msgURL = config_json.optString("msgurl");
					searchurl = config_json.optString("searchurl");
					APPContext.getInstance().savePreferences("nearbyurl", nearbyurl);
					APPContext.getInstance().savePreferences("msgURL", msgURL);
					APPContext.getInstance().savePreferences("searchurl", searchurl);

					JSONObject hot_json = jsonObject1.optJSONObject("hotword");
					JSONArray hot_array = hot_json.optJSONArray("content");
					tv_remen_title.setText(hot_json.optString("title"));

					// hot_data backs gridView1 and is cleared first, so a refresh replaces its
					// contents.
					hot_data.clear();
					for (int i = 0; i < hot_array.length(); i++) {
						HashMap<String, String> map_hot = new HashMap<String, String>();
						JSONObject json_hot = hot_array.getJSONObject(i);
						map_hot.put("img", json_hot.optString("img"));
						map_hot.put("url", json_hot.optString("url"));
						hot_data.add(map_hot);
					}
					LogInfo("hot_data数据", hot_data.toString());
					if (hot_data.size() > 0) {
						myReMenGridAdapter.notifyDataSetChanged();

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			showToastWithShort("网络异常，请重试！");
		}
	}

	/**
	 * Pages are the prebuilt ImageViews in images, the same list showImage fills; getCount follows
	 * that list, so notifyDataSetChanged after adding is what makes new slides appear.
	 */
	class MyAdapter extends PagerAdapter {

		private List<View> mListViews;
		private Context adapterContext;
		private ArrayList<HashMap<String, String>> Alist;

		public MyAdapter(Context context, List<View> mListViews, ArrayList<HashMap<String, String>> list) {
			this.adapterContext = context;
			this.Alist = list;
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view to the pager and tags it with the matching Alist entry's "url"
		 * value; Alist must be at least as long as mListViews.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mListViews.get(position);
			container.addView(view);

			view.setTag(Alist.get(position).get("url"));
			return mListViews.get(position);
		}

		/**
		 * Removes the view from the pager but keeps it in mListViews, so instantiateItem can add
		 * it again later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager saves no state of its own.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Builds one ImageView and one picIdList entry per roll item, then one dot per image, with the
	 * first dot selected and its title shown. getString throws if title, link or pic is absent,
	 * which ends the loop at that item. The timer's first run comes 1 second after scheduling,
	 * then one every 5 seconds.
	 */
	public void showImage(JSONArray array) {
		if (array != null) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					pic_map = new HashMap<String, String>();
					pic_map.put("title", obj.getString("title"));
					pic_map.put("link", obj.getString("link"));
					pic_map.put("pic", obj.getString("pic"));
					picIdList.add(pic_map);
					ImageView pic = new ImageView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					pic.setLayoutParams(params);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Requested at 1620x540, the same 3:1 ratio findview gives the carousel area.
					ImageUtil.loadImageByURL(obj.getString("pic"), pic, R.drawable.app_logo,
							R.drawable.app_logo, 1620, 540, this);
					images.add(pic);
				}

				if (images.size() > 0) {
					for (int i = 0; i < images.size(); i++) {
						/* 下面的小圆点 */
						view_dot = new ImageView(this);
						view_dot.setPadding(10, 0, 0, 0);
						// Each dot is 25x25 pixels with 10 pixels of left padding.
						ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(25, 25);
						view_dot.setLayoutParams(vParams);
						if (i == 0) {
							shouye_viewpager_text.setText(picIdList.get(i).get("title"));
							view_dot.setImageResource(R.drawable.select);
						} else {
							view_dot.setImageResource(R.drawable.moren);
						}
						views_dot.add(view_dot);
						linearlayout_cateinfo_dot.addView(view_dot);
					}
					mAdapter.notifyDataSetChanged();

					scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
					scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5,
							TimeUnit.SECONDS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the scheduler thread, so it only advances the index and posts to mHandlers; the
	 * pager itself is changed on the main thread. Example: with 3 images, currentItem 2 becomes
	 * (2+1)%3 = 0.
	 */
	public class ViewPagerTask implements Runnable { // 轮播图线程
		@Override
		public void run() {
			currentItem = (currentItem + 1) % images.size();
			mHandlers.sendEmptyMessage(0);
		}
	}

	/**
	 * Shared by the swipe listener, ViewPagerTask and mHandlers.
	 */
	private int currentItem = 0;
	/**
	 * Starting city value; onResume replaces it from the location_city preference.
	 */
	private String city = "广州市";
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity and runs handleMessage there.
	 */
	private Handler mHandlers = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	@Override
	public void onClick(View v) {
		// List-backed tiles read an entry only when enough entries exist, so a tile with no parsed
		// data does nothing.
		switch (v.getId()) {
		case R.id.header_line_city:
			startActivityForResult(
					new Intent(ActivityMain.this, ActivityCityAll.class).putExtra("city", city),
					1);

			break;
		case R.id.search_text:
			// The search, nearby and "more" links all get GERENZHONGXIN plus a geo=lat,lng pair
			// read from preferences.
			webview("搜索", searchurl + APPContext.GERENZHONGXIN + "&geo="
					+ APPContext.getInstance().getPreferences("location_lat") + ","
					+ APPContext.getInstance().getPreferences("location_lng"));
			break;
		case R.id.header_msg_rela:
			// Appends the stored username and password, each URI-encoded, then switches logged-in
			// users to the message icon.
			webview("消息", msgURL + APPContext.GERENZHONGXIN + "&username="
					+ Uri.encode(APPContext.getInstance().getPreferences("username")) + "&password="
					+ Uri.encode(APPContext.getInstance().getPreferences("password")));
			if (APPContext.getInstance().getPreferences("is_login").equals("1")) {
				aq.id(R.id.main_message_imageview).image(R.drawable.message);
			}
			break;
		// shouye_image1 to 3 map to Image_url1 entries 0 to 2, and shouye_image4 to 6 map to
		// Image_url2 entries 0 to 2.
		case R.id.shouye_image1:
			if (Image_url1.size() > 0) {
				webview(Image_url1.get(0).get("title"), Image_url1.get(0).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.shouye_image2:
			if (Image_url1.size() > 1) {
				webview(Image_url1.get(1).get("title"), Image_url1.get(1).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.shouye_image3:
			if (Image_url1.size() > 2) {
				webview(Image_url1.get(2).get("title"), Image_url1.get(2).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.shouye_image4:
			if (Image_url2.size() > 0) {
				webview(Image_url2.get(0).get("title"), Image_url2.get(0).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.shouye_image5:
			if (Image_url2.size() > 1) {
				webview(Image_url2.get(1).get("title"), Image_url2.get(1).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.shouye_image6:
			if (Image_url2.size() > 2) {
				webview(Image_url2.get(2).get("title"), Image_url2.get(2).get("link")
						+ APPContext.GERENZHONGXIN);
			}
			break;
		case R.id.tv_address:
			webview("附近", nearbyurl + APPContext.GERENZHONGXIN + "&geo="
					+ APPContext.getInstance().getPreferences("location_lat") + ","
					+ APPContext.getInstance().getPreferences("location_lng"));

			break;
		case R.id.tv_tushu_more:
			webview("宅服务", zhai_more_url + APPContext.GERENZHONGXIN + "&geo="
					+ APPContext.getInstance().getPreferences("location_lat") + ","
					+ APPContext.getInstance().getPreferences("location_lng"));
			break;
		// Opens zhai_more_url, the same link tv_tushu_more uses, under a different title.
		case R.id.tv_remen_color:
			webview("热门搜索", zhai_more_url + APPContext.GERENZHONGXIN + "&geo="
					+ APPContext.getInstance().getPreferences("location_lat") + ","
					+ APPContext.getInstance().getPreferences("location_lng"));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens ActivityWebView only when the url is non-null, non-empty and not "#". A url built by
	 * concatenation is never null: a null field becomes the text "null" and passes this check.
	 */
	public void webview(String title, String url) {
		if (!(url == null || url.equals("#") || url.equals(""))) {
			startActivity(new Intent(ActivityMain.this, ActivityWebView.class).putExtra("title",
					title).putExtra("url", url));
		}

	}

	/**
	 * Request code 1 matches the city picker started from header_line_city, and the picked city
	 * arrives in the "s_city" extra. Android delivers the result before onResume, which then
	 * reassigns city from the location_city preference.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			city = data.getStringExtra("s_city");
			aq.id(R.id.header_city).text(city);

		}
	}
}
