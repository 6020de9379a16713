/*
 * Runs the shopping cart screen for a logged-in user, where login means the stored "is_login"
 * preference is "1". initData reads the stored username and password and URL-encodes them. It then
 * starts two requests: one fills the cart list, and the other fills the saved-address array. When
 * the cart response arrives, a Handler message creates the list adapter. The two select-all
 * checkboxes mirror each other, tick every visible row and recompute the total from each row's
 * quantity and price text. Submitting sends the checked ids, their quantities and the chosen
 * address to an order URL shown in ActivityWebView. All of this state lives in fields shared
 * between the callbacks.
 */
package com.zennenex.tuxian.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.updata.AlertDialog;
import com.zennenex.tuxian.base.adapter.AdapterShop;
import com.zennenex.tuxian.base.location.MainService;
import com.zennenex.tuxian.base.myinterface.MyListCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ActivityShop extends BaseActivity {
	/**
	 * 送货地址
	 */
	private TextView shop_address;
	/**
	 * 总价
	 */
	private TextView shop_sumcost;
	/**
	 * 全选
	 */
	private CheckBox shop_checkbox;
	/**
	 * 全选1
	 */
	private CheckBox shop_checkbox1;
	/**
	 * 全选文字
	 */
	private TextView shop_all;
	/**
	 * 全选文字
	 */
	private TextView shop_all1;
	/**
	 * 重填地址
	 */
	private Button shop_alter;
	/**
	 * 提交
	 */
	private Button shop_submit;
	/**
	 * 购物车商品列表 scrollview 包裹
	 */
	private ListView shop_listview;
	/**
	 * 购物车适配器
	 */
	private AdapterShop adapter;

	/** The name. */
	private String name;
	/** The psw, */
	private String psw;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshScrollView scrollView;
	/**
	 * The cart list items, keyed by title, url, id, thumb, price and num, are rebuilt on each cart
	 * response; AdapterShop renders this same list instance.
	 */
	private LinearLayout shop_layout;
	/** The list. */
	private ArrayList<HashMap<String, String>> list;
	/** 订单id. */
	private String ids;
	/** 订单对应数量. */
	private String nums;
	/** 详细地址. */
	private String address;
	/**
	 * handler
	 */
	Handler handler;
	/**
	 * 收货地址列表
	 */
	private String[] province;
	/**
	 * The call back.
	 */
	private static MyListCallBack callBack;
	private HashMap<String, String> map = new HashMap<String, String>();
	private HashMap<String, String> map1 = new HashMap<String, String>();
	private HashMap<String, String> map2 = new HashMap<String, String>();
	/**
	 * 商品个数.
	 */
	int length = 0;
	/**
	 * 全选总价.
	 */
	double sum = 0.0;

	/**
	 * Left empty; UI changes here go through the local Handler created in initData instead.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		// initData runs here once, and onResume may run it again.
		this.setContentView(R.layout.activity_shop);
		initView();
		initData();
	}

	/** Inits the view. */
	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.shop_scrollview);
		shop_address = getTextView(R.id.shop_address);
		shop_sumcost = getTextView(R.id.shop_sumcost);
		shop_checkbox = (CheckBox) findViewById(R.id.shop_checkbox);
		shop_checkbox1 = (CheckBox) findViewById(R.id.shop_checkbox1);
		// 全选
		shop_all = getTextView(R.id.shop_all);
		shop_all1 = getTextView(R.id.shop_all1);
		shop_alter = getButton(R.id.shop_alter);
		shop_submit = getButton(R.id.shop_submit);
		shop_listview = getListView(R.id.shop_listview);
		shop_layout = (LinearLayout) findViewById(R.id.shop_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When logged out, the cart is hidden and nothing is loaded.
		if (!APPContext.getInstance().getPreferences("is_login").equals("1")) {
			this.scrollView.setVisibility(View.INVISIBLE);
			showToastWithShort("请先登录！");
			return;
		} else {
			// A non-null shared cart value triggers a reload. Clearing it right after means the
			// next resume reloads again only if something sets cart anew.
			if (APPContext.getInstance().cart != null) {
				// 重新加载购物车数据
				initData();
			}
			APPContext.getInstance().cart = null;
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inits the data.
	 */
	private void initData() {
		if (!APPContext.getInstance().getPreferences("is_login").equals("1")) {
			this.scrollView.setVisibility(View.INVISIBLE);
			return;
		} else {
			scrollView.setVisibility(View.VISIBLE);
			// The credentials are encoded once here, and every request URL and the order URL reuse
			// them as they are.
			name = Uri.encode(APPContext.getInstance().getPreferences("username"));
			psw = Uri.encode(APPContext.getInstance().getPreferences("password"));
			// 获取地址
			shop_address.setText("送至：" + MainService.address);
			// The delivery address starts as the located address. The typed or picked address
			// replaces it later, and the submit handler sends it.
			address = MainService.address;
			// 初始化
			list = new ArrayList<HashMap<String, String>>();
			// 加载数据
			getShopData();
			getResetAddressdata();
			// The handler is assigned after both requests have been started. The cart callback
			// relies on it being set by the time the response arrives, since it sends message 0
			// through it.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Each cart load builds a fresh AdapterShop over list and replaces the
					// ListView's adapter. The adapter's callback is what updates the total when
					// single rows change.
					case 0:// 购物车
						// 创建适配器,并绑定数据
						adapter = new AdapterShop(ActivityShop.this, list,
								new MyListCallBack() {
									// 回调关键代码
									@Override
									public void listcallback(String url,
											int position, String price,
											String sumcost) {
										shop_sumcost.setText("总价：" + sumcost);
									}
								});
						shop_listview.setAdapter(adapter);
						break;
					case 1:
						showToastWithShort("订单提交成功！");
						finish();
						break;
					}
				}
			};
		}
	}

	/**
	 * Show input dialog.
	 */
	private void showInputDialog() {
		// The EditText is handed to the dialog; the positive button reads the entered text back
		// through dialog.getViewText().
		final EditText input = new EditText(this);
		final AlertDialog dialog = new AlertDialog(this).builder();
		dialog.setView(input);
		dialog.setTitle("重新设定位置")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shop_address.setText("送至：" + dialog.getViewText());
						address = dialog.getViewText().toString();
						dialog.dismissView();
						showToastWithShort("重新设定位置成功!");
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Show alert dialog.
	 */
	private void showAlertDialog() {
		// Each entry of province becomes one row, so the clicked position indexes straight back
		// into province.
		ListAdapter mAdapter = new ArrayAdapter<String>(ActivityShop.this,
				R.layout.item_alert_dialog, province);

		// 创建对话框视图
		View view = LayoutInflater.from(ActivityShop.this).inflate(
				R.layout.alert_itemdialog, null);
		// 构建AlertDialog 生成器
		android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(ActivityShop.this);

		final android.app.AlertDialog mAlertDialog = ab.create();
		ListView listview = (ListView) view.findViewById(R.id.alert_listview);

		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int which,
					long arg3) {
				// Picking a row replaces both the shown address and the address field that submit
				// will send.
				view.setBackgroundResource(R.drawable.alert_btn_right_pressed);
				shop_address.setText("送至：" + province[which]);
				address = province[which];
				mAlertDialog.dismiss();
				showToastWithShort("重新设定位置成功!");

			}
		});

		// The custom view is set on the dialog window only after show(), so it replaces the
		// content the dialog created. The window is then sized to three quarters of the screen
		// width and one third of the height; on a 1080×1920 screen that is 810×640.
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(view);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		// 获取当前屏幕的宽和高
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		mAlertDialog.getWindow().setLayout(3 * W / 4, H / 3);
	}

	@Override
	public void regUIEvent() {
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulling down reloads the cart and the address list through the same path
						// as the first load.
						initData();
					}

					// Pull-up is accepted but does nothing.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		//点击重新设置地址按钮时
		shop_alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!APPContext.getInstance().getPreferences("is_login")
						.equals("1")) {
					showToastWithShort("请先登录！");
					return;
				} else {
					// 设置dialog弹出
					final AlertDialog dialog = new AlertDialog(ActivityShop.this)
							.builder();
					dialog.setTitle("设定地址")
							.setPositiveButton("从列表中选择",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											//点击时，判断是否有数据
											if (province == null) {
												showToastWithShort("请稍后，正在加载数据...");
											} else {
												if (province.length == 0)
													showToastWithShort("您未填写任何地址信息！");
												else
													showAlertDialog();
											}
										}
									})
							.setNegativeButton("输入地址",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showInputDialog();
											dialog.dismiss();
										}
									}).show();
				}
			}
		});

		// 设置全选时的逻辑
		shop_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton c,
							boolean flag) {
						// Changes are ignored until a cart response has set length to a non-zero
						// count.
						if (length == 0) {

						} else {
							// setChecked fires the other box's listener only when its state
							// actually changes. That listener sets this box to the same state,
							// which does not change it, so the pair stays in step without looping.
							shop_checkbox1.setChecked(flag);
							AdapterShop.setAllCheck(flag);

							// 初化sum
							sum = 0.0;
							// The total is summed over the first length rows of the ListView. Each
							// row's quantity text (via AdapterShop.parse) is multiplied by its
							// price text with the first character dropped. Example: a price text
							// of "X12.5" parses as 12.5, and with a quantity of 2 it adds 25.0.
							for (int i = 0; i < length; i++) {
								EditText view = (EditText) shop_listview
										.getChildAt(i).findViewById(
												R.id.item_shop_num);
								TextView item_Price = (TextView) shop_listview
										.getChildAt(i).findViewById(
												R.id.item_shop_price);
								sum += (AdapterShop.parse(view.getText()
										.toString()) * Double
										.parseDouble(item_Price
												.getText().toString()
												.substring(
														1,
														item_Price.getText()
																.toString()
																.length())));
							}
							// 同步item
							for (int j = 0; j < shop_listview.getChildCount(); j++) {
								LinearLayout linearLayout = (LinearLayout) shop_listview
										.getChildAt(j);
								CheckBox item_checkbox = (CheckBox) linearLayout
										.findViewById(R.id.item_shop_checkbox);
								item_checkbox.setChecked(flag);
							}
							// Unchecking shows exactly "总价：0.0". The submit handler treats that
							// exact text as "nothing selected", so the two strings must match.
							if (flag) {
								shop_sumcost.setText("总价：" + sum);
							} else {
								shop_sumcost.setText("总价：0.0");
							}
						}
					}
				});

		// 设置全选1时的逻辑
		shop_checkbox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton c,
							boolean flag) {
						if (length == 0) {

						} else {
							// This box does not call AdapterShop.setAllCheck itself. When its
							// change flips the other box, that box's listener makes the call.
							shop_checkbox.setChecked(flag);
							// 初化sum
							sum = 0.0;
							for (int i = 0; i < length; i++) {
								EditText view = (EditText) shop_listview
										.getChildAt(i).findViewById(
												R.id.item_shop_num);
								TextView item_Price = (TextView) shop_listview
										.getChildAt(i).findViewById(
												R.id.item_shop_price);
								sum += (AdapterShop.parse(view.getText()
										.toString()) * Double
										.parseDouble(item_Price
												.getText().toString()
												.substring(
														1,
														item_Price.getText()
																.toString()
																.length())));
							}
							// 同步item
							for (int j = 0; j < shop_listview.getChildCount(); j++) {
								LinearLayout linearLayout = (LinearLayout) shop_listview
										.getChildAt(j);
								CheckBox item_checkbox = (CheckBox) linearLayout
										.findViewById(R.id.item_shop_checkbox);
								item_checkbox.setChecked(flag);
							}
							if (flag) {
								shop_sumcost.setText("总价：" + sum);
							} else {
								shop_sumcost.setText("总价：0.0");
							}
						}
					}
				});

		// 提交时的逻辑
		shop_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!APPContext.getInstance().getPreferences("is_login")
						.equals("1")) {
					showToastWithShort("请先登录！");
					return;
				} else {
					// 总价判断
					if (!shop_sumcost.getText().toString().equals("总价：0.0")) {
						// 拿到已经被选中的商品的id
						ids = AdapterShop.getCheckedIds();
						// 数量重新拼接
						nums = "";
						// Quantities come only from rows whose item checkbox is ticked. Each is
						// followed by a comma, and the last comma is cut off below. Example:
						// checked rows with quantities 2 and 3 give "2,3," and then "2,3".
						for (int i = 0; i < shop_listview.getChildCount(); i++) {
							if (!((CheckBox) shop_listview.getChildAt(i).findViewById(
									R.id.item_shop_checkbox)).isChecked()) {
								continue;
							}
							EditText view = (EditText) shop_listview
									.getChildAt(i).findViewById(
											R.id.item_shop_num);
							nums += (AdapterShop.parse(view.getText()
									.toString()) + ",");
						}
						// If no visible row is checked, nums is still empty here, and substring(0,
						// -1) throws.
						nums = nums.substring(0, nums.length() - 1);
						// 判断地址是否有效
						if (shop_address.getText().toString()
								.contains("无法获取定位")) {
							showToastWithShort("请先设定地址!");
						} else {
							// 信息都ok,提交
							startActivity(new Intent(ActivityShop.this,
									ActivityWebView.class)
									.putExtra(
											"url",
											APPContext.SUBMIT_ORDER + name
													+ "&pwd=" + psw + "&ids="
													+ ids + "&num=" + nums
													+ "&address=" + Uri.encode(address)));
						}
					} else {
						showToastWithShort("未选择任何商品!");
					}
				}
			}
		});
	}

	/**
	 * Gets the shop data.
	 */
	private void getShopData() {
		showProgressDialog("正在加载", true);
		aq.ajax(APPContext.Zaiqu_URL + "cart&username=" + name + "&pwd=" + psw,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Ends the pull-to-refresh indicator whether or not the request succeeded.
						scrollView.onRefreshComplete();
						dismissProgressDialog();

						if (object != null) {
							if (object.optString("status").equals("1")) {
								JSONArray jsonArray_shop = object
										.optJSONArray("data");
								// The list is cleared only after a successful status, so a failed
								// reload keeps the previous items.
								list.clear();
								// length records the cart size that the select-all listeners use
								// as the number of rows to read.
								length = jsonArray_shop.length();
								for (int i = 0; i < jsonArray_shop.length(); i++) {
									HashMap<String, String> map_shop = new HashMap<String, String>();
									JSONObject jsonObject_arr = jsonArray_shop
											.optJSONObject(i);

									map_shop.put("title",
											jsonObject_arr.optString("title"));
									map_shop.put("url",
											jsonObject_arr.optString("url"));
									map_shop.put("id",
											jsonObject_arr.optString("id"));
									map_shop.put("thumb",
											jsonObject_arr.optString("thumb"));
									map_shop.put("price",
											jsonObject_arr.optString("price"));
									map_shop.put("num",
											jsonObject_arr.optString("num"));
									list.add(map_shop);
								}
								// 购物车已空时也要换上新列表
								handler.sendEmptyMessage(0);
								// 首次加载时适配器在handler中才创建
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							showToastWithShort("网络异常，请重试！");
						}
					}
				});
	}

	/**
	 * Gets the resetAddressdata.
	 */
	private void getResetAddressdata() {
		aq.ajax(APPContext.Zaiqu_URL + "resetAddress&username=" + name
				+ "&pwd=" + psw, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (object != null) {
							// Only status "1" fills province; on any other status it keeps its
							// previous value, null if none arrived yet.
							if (object.optString("status").equals("1")) {
								JSONArray jsonArray_near = object
										.optJSONObject("data").optJSONArray(
												"content");
								province = new String[jsonArray_near.length()];

								for (int i = 0; i < jsonArray_near.length(); i++) {
									HashMap<String, String> map_address = new HashMap<String, String>();
									JSONObject jsonObject_arr = jsonArray_near
											.optJSONObject(i);
									// 地址
									map_address.put("title",
											jsonObject_arr.optString("title"));
									map_address.put("url",
											jsonObject_arr.optString("url"));
									map_address.put("tel",
											jsonObject_arr.optString("tel"));
									map_address.put("name",
											jsonObject_arr.optString("name"));
									map_address.put("geo",
											jsonObject_arr.optString("geo"));
									map_address
											.put("address",
													jsonObject_arr
															.optString("address"));
									// province[i] takes the address of entry i, so the picker rows
									// keep the server's order.
									province[i] = jsonObject_arr
											.optString("address");
								}
								// The cart adapter is refreshed only if a cart has already loaded
								// and its adapter exists.
								if (list.size() > 0 && adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							showToastWithShort("网络异常，请重试！");
						}
					}
				});
	}

}
