package com.zennenex.tuxian.base.myinterface;

/**
 * listview item点击回调
 */
public interface MyListCallBack {
	/**
	 * Called when a list item is clicked; num is the clicked item's index or count as the caller
	 * defines it.
	 */
	public void listcallback(String type,int num, String listTag,String kind);
}
