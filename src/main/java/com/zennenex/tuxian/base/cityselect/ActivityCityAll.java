/*
 * Shows a city picker. Province data from CitySelect is flattened into names, each tagged with an
 * upper-case initial from CharacterParser, sorted by PinyinComparator and listed with a letter
 * header at the start of each group. initUI must run these steps in order, because filledData,
 * getCityNames and the ListAdapter constructor each consume the previous step's output, and the
 * adapter rebuilds alphaIndexer and sections. Touching a letter in MyLetterListView scrolls to its
 * group and flashes a window overlay. Choosing a city from the list, the located city or the
 * current selection saves it and returns it to the caller as the "s_city" extra.
 */
package com.zennenex.tuxian.base.cityselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.APPContext;
import com.zennenex.tuxian.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityCityAll extends BaseActivity {

	private TextView overlay;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;
	private ListView listView;
	private OverlayThread overlayThread;
	private Handler handler;
	private TextView s_city,textView;

	private ArrayList<String> areas = new ArrayList<String>();
	/**
	 * These are static, so all instances share them; initUI reloads both from CitySelect each time
	 * it runs.
	 */
	private static String[] mProvinceDatas;

	// key - 省 value - 市s
	private static HashMap<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * area is scratch space for GetCity. sections is indexed by list position and holds a letter
	 * only at the first row of each group.
	 */
	private String[] area, sections;
	private ArrayList<CityModel> mCityNames;// 城市列表
	private List<SortModel> SourceDateList;
	private String city;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private LinearLayout city_select_line;

	@Override
	public void initUI() {
		setContentView(R.layout.city_all_select);

		// The "city" extra must be present: initView calls equals on it, so a null extra throws
		// there even though initTitle tolerates null.
		this.city = this.getIntent().getStringExtra("city");

		initTitle();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 初始化布局
		initView();
		s_city.setText(city);

		mProvinceDatas = new CitySelect(this).GetProvince();
		mCitisDatasMap = new CitySelect(this).GetCity();

		// GetCity fills areas from the two structures loaded just above, and filledData then tags
		// each name with its initial.
		GetCity();
		SourceDateList = filledData(areas);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		mCityNames = getCityNames();

		// 设置渲染view
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay is added to the window here and removed in onDestroy. Letter touches show
		// it, so it has to exist before the index can be touched.
		initOverlay();
		setAdapter(mCityNames);
		listView.setOnItemClickListener(new CityListOnItemClick());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 索引浮层加在窗口上，随页面移除
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
	}

	@Override
	public void updateUI(Message msg) {

	}

	private void initTitle() {
		String aString=APPContext.getInstance().getPreferences(
				"location_city");
		// The stored value carries the one-character suffix that setresultActivity appends, so
		// dropping the last character shows the bare name: saving X stores X plus the suffix, and
		// the title then shows X again.
		if(aString!=null&&aString.length()!=0&&aString!=""){
			String s = APPContext.getInstance().getPreferences("location_city");
			aq.id(R.id.city_all_text).text(s.substring(0, s.length()-1));
		}else{
			// checkcity compares against this exact string to detect a failed location.
			aq.id(R.id.city_all_text).text("定位失败！");
		}
		if(city!=null){
			aq.id(R.id.city_all_select_text).text(city);
		}
		
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		textView = (TextView) this.findViewById(R.id.city_all_text);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		s_city = (TextView) findViewById(R.id.city_all_select_text);
		listView = (ListView) findViewById(R.id.city_item_listview);
		city_select_line=this.getLinearLayout(R.id.city_select_line);
		// An empty extra hides the row that shows the current selection.
		if(city.equals("")){
			city_select_line.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取城市信息
	 */
	private void GetCity() {
		// Each of the seven listed names is added as a single entry. Every other province is
		// replaced by all of its cities from mCitisDatasMap, so the flat list mixes those seven
		// with city names.
		for (int i = 0; i < mProvinceDatas.length; i++) {
			if (mProvinceDatas[i].equals("北京") || mProvinceDatas[i].equals("上海")
					|| mProvinceDatas[i].equals("天津")
					|| mProvinceDatas[i].equals("重庆")
					|| mProvinceDatas[i].equals("香港")
					|| mProvinceDatas[i].equals("台湾")
					|| mProvinceDatas[i].equals("澳门")) {
				areas.add(mProvinceDatas[i]);

			} else {
				area = mCitisDatasMap.get(mProvinceDatas[i]);
				for (int j = 0; j < area.length; j++) {
					areas.add(area[j]);
				}
			}

		}

	}

	/**
	 * 点击定位城市或当前选择的城市，并返回结果
	 * 
	 * @param v
	 */
	public void checkcity(View v) {
		// Two clickable texts share this handler. Each checks for its placeholder text and shows a
		// toast instead of returning when the text matches.
		String selectedCity = null;
		switch (v.getId()) {
		case R.id.city_all_text:
			selectedCity = textView.getText().toString().trim();
			if(selectedCity.equals("定位失败！")){
				this.showToastWithShort("定位失败，请检查网络！");
			}else{
			this.setresultActivity(selectedCity);}
			break;
		case R.id.city_all_select_text:
			selectedCity = s_city.getText().toString().trim();
			if (selectedCity.equals("无")) {
				this.showToastWithShort("暂未选择城市，请选择！");
			} else {
				this.setresultActivity(selectedCity);
			}
			break;
		}
	}

	/**
	 * 对源数据进行匹配获得对应的城市信息
	 * 
	 * @return
	 */
	private ArrayList<CityModel> getCityNames() {
		// Sorts SourceDateList in place, then copies each name and initial into a CityModel in
		// sorted order; the adapter's letter grouping depends on that order.
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		// 根据a-z进行排序
		Collections.sort(SourceDateList, pinyinComparator);

		for (int i = 0; i < SourceDateList.size(); i++) {
			CityModel cityModel = new CityModel();
			cityModel.setCityName(SourceDateList.get(i).getName());
			cityModel.setNameSort(SourceDateList.get(i).getSortLetters());
			names.add(cityModel);
		}
		return names;

	}

	/**
	 * 将选择城市返回至上一页面
	 * 
	 * @param selectedCity
	 *            选择城市
	 */

	private void setresultActivity(String selectedCity) {
		Intent intent = new Intent();
		intent.putExtra("s_city", selectedCity);
		// The suffix is added only to the stored preference, not to the returned extra, and
		// initTitle strips it off again.
		APPContext.getInstance().savePreferences("location_city",
				selectedCity + "市");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * a-z排序源数据的adapter
	 * 
	 * @param list
	 */
	private void setAdapter(List<CityModel> list) {

		// A null list leaves alphaIndexer as the empty map from initUI, so letter touches then do
		// nothing.
		if (list != null) {
			ListAdapter adapter = new ListAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no group are ignored. The hide task is removed and posted again, so the
			// overlay stays until 1500 ms after the last touch.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * 初始化城市索引
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class ListAdapter extends BaseAdapter {
		private List<CityModel> list;
		private LayoutInflater inflater;

		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			// Example: initials A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B].
			// The touch listener reads sections only at indices taken from alphaIndexer, so it
			// never meets a null.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getNameSort();
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort()
						: " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through the ViewHolder tag, so the header must be set visible
			// or gone on every call.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.city_list_item1, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(this.list.get(position).getCityName());

			String currentStr = list.get(position).getNameSort();

			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getNameSort() : " ";
			// This is the constructor's rule again: a header appears only where the initial
			// differs from the previous row's. The " " used before row 0 means the first row
			// always gets one.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}

	/**
	 * Posted on the UI handler, it only hides the overlay, so a later touch can show it again.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// This cast works because ListAdapter.getItem returns the CityModel at that position.
			CityModel cityModel = (CityModel) listView.getAdapter().getItem(pos);
			String selectedCity = cityModel.getCityName();

			setresultActivity(selectedCity);
		}
	}

	/**
	 * 将源数据转化为a-z索引
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(ArrayList<String> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i));
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i));
			// Takes the first character of the converted string in upper case, so a leading "b"
			// gives "B". Anything outside A-Z, such as a digit, falls into the "#" group.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		for (int i = 0; i < mSortList.size(); i++) {
			System.out.println(mSortList.get(i).getSortLetters());
		}
		return mSortList;

	}

}
