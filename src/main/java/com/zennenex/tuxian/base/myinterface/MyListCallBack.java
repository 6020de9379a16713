package com.zennenex.tuxian.base.myinterface;

/**
 * listview item点击回调
 */
public interface MyListCallBack {
	/**
	 * Called when a list item is clicked with the item's url and position; the other two values
	 * are defined by the caller.
	 */
	public void listcallback(String url,int position, String listTag,String kind);
}
