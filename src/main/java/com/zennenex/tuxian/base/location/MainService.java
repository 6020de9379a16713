/*
 * Keeps a Baidu location client running in a background service and publishes each fix to other
 * code. onCreate builds the client with options from LocationInit, registers this service as
 * listener and starts it. onReceiveLocation then fills the public static fields and writes city
 * and coordinates to both the "location" SharedPreferences file and APPContext preferences,
 * stopping the client once a fix carries a district.
 */
package com.zennenex.tuxian.base.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zennenex.tuxian.base.activity.APPContext;

public class MainService extends Service implements BDLocationListener  {

	/**
	 * 定义定位发送广播
	 **/
	BroadcastReceiver getLocationBR;
	/**
	 * Null until onCreate runs; onReceiveLocation and onDestroy both dereference it.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Static, so other classes read the latest fix without binding to the service; values stay
	 * null until the first callback.
	 */
	public static String myCity = null;// 当前城市
	public static String address = null;// 详细地址
	public static String streetAddress = null;// 区、街道和门牌号
	public static String lat = null;
	public static String lng = null;
	private SharedPreferences shared;
	@Override
	public void onReceiveLocation(BDLocation location) {

		address = location.getAddrStr();
		// Without a district the raw address is replaced by failure text, so address is never null
		// below and the stop check depends on the district alone.
		if(location.getDistrict()==null)
		{
			address="无法获取定位!";
		}
		// A missing street or street number is left out.
		streetAddress=location.getDistrict()+""+(location.getStreet()==null?"":location.getStreet())+""+(location.getStreetNumber()==null?"":location.getStreetNumber());
		if(location.getDistrict()==null)
		{
			streetAddress="无法获取定位!";
		}
		APPContext.getInstance().savePreferences("location", address);
		// 获取城市信息
		myCity = location.getCity();
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		// Coordinates are stored as text, e.g. 39.9 becomes "39.9", because preferences keep them
		// as strings.
		lat = Double.toString(latitude);
		lng = Double.toString(longitude);
		shared = getSharedPreferences("location", Context.MODE_PRIVATE);
		// Each put is committed separately and synchronously, so three disk writes happen per fix.
		shared.edit().putString("weizhi", myCity).commit();
		shared.edit().putString("lng", lng).commit();
		shared.edit().putString("lat", lat).commit();
		APPContext.LogInfo("lat+lng+weizhi",lat+"--------------------"+lng+"--------------"+myCity+address);
		// Stops once a fix gives an address; a fix without district (the failure text) keeps locating.
		if (address != null && location.getDistrict() != null) {
			mLocationClient.stop();
		}
		APPContext.getInstance().savePreferences("location_city", myCity);
		APPContext.getInstance().savePreferences("location_lat", lat);
		APPContext.getInstance().savePreferences("location_lng", lng);
		APPContext.LogInfo("定位相关", "定位关闭");
	}

	@Override
	public IBinder onBind(Intent intent) {

		APPContext.LogInfo("定位相关", "onbind--------------");
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		APPContext.LogInfo("定位相关", "定位服务开启");
		mLocationClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(this); // 注册监听函数
		mLocationClient.setLocOption(new LocationInit().getOption());
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Guarded because the client may already have stopped after a successful fix.
		if(mLocationClient.isStarted())
		mLocationClient.stop();
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		APPContext.LogInfo("定位相关", "定位服务开始");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	 

}
