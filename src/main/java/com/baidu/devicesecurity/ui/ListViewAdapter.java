package com.baidu.devicesecurity.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter that binds each element through an instance of mItemHelper, created once per inflated
 * row view and kept in the view's tag.
 */
public class ListViewAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	protected ArrayList<T> mContactList = null;
	protected Class<? extends ListItemHelper> mItemHelper = null;
	protected int mResourceId = 0;
	private boolean mIsListEnable = true;
	private Handler mHandler=null;
	protected Activity mContext = null;
	
	public ListViewAdapter(Activity context, ArrayList<T> contactList, int resourceId, Class<? extends ListItemHelper> itemHelper){
		mContext = context;
		mContactList = contactList;
		mResourceId = resourceId;
		mItemHelper = itemHelper;
	}
	
	public ListViewAdapter(Activity context, ArrayList<T> contactList, int resourceId, Class<? extends ListItemHelper> itemHelper,Handler handler,int isListEnable){
		mContext = context;
		mContactList = contactList;
		mResourceId = resourceId;
		mItemHelper = itemHelper;
		mHandler=handler;
		mIsListEnable = (isListEnable != 0);
	}

	/*
	 * returns the list size
	 * */
	public int getCount() {
		return mContactList.size();
	}

	/*
	 * returns contact information from a specified list at mentioned index
	 * */
	public Object getItem(int index) {
		return mContactList.get(index);
	}

	/*
	 * returns position
	 * */
	public long getItemId(int index) {
		// Ids are positions, so the first row has id 0.
		return index;
	}

	/*
	 * if view is null then creates a new view and sets the contents of a given
	 * view using setText() method. and returns the view
	 * */
	public View getView(int position, View view, ViewGroup parent) {
		ListItemHelper itemHelper = null;
		// Only a freshly inflated view gets a new helper; a recycled view reuses the helper stored
		// in its tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(mResourceId, null);
			itemHelper = ListItemHelper.createInstance(mItemHelper);
			// If the helper class cannot be instantiated, null is returned for this row.
			if(itemHelper == null){
				//to make sure there is no null exception.
				view=null;
				return view;
			}
			itemHelper.setActivity(mContext);
			itemHelper.setHandler(mHandler);
			view.setTag(itemHelper);
		}
		((ListItemHelper)view.getTag()).bindView(view, mContactList.get(position));
		// Applied on every bind so recycled rows also follow the latest setListEnable value.
		view.setEnabled(mIsListEnable);
		return view;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Since ids are positions, the first row has id 0 and also reaches setItemView.
		if (id >= 0) {
			mContactList.get((int) id);
			((ListItemHelper)view.getTag()).setItemView(view);
		}
	}
	
	public void setListEnable(boolean isEnable){
		mIsListEnable=isEnable;
	}
}
