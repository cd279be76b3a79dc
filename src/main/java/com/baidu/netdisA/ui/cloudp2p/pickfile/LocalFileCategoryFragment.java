/*
 * Lists local file categories and opens LocalFileActivity for the tapped one, for a result. Each
 * row's map carries a name, an icon and a category value. A click reads the value and either shows
 * an upgrade guide (video without upload privilege) or adds the value to the fragment's arguments
 * and starts the activity. A returned result with data becomes the host activity's result, and the
 * host finishes.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.ui.widget.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LocalFileCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener  {
	private static final String TAG = "LocalFileCategoryActivity";
	
	public static final int REQUEST_CODE_LOCAL_FILE = 1;
	/**
	 * The arguments bundle is reused for every tap, and each click overwrites its category before
	 * starting the activity. Arguments must be set, or putInt fails.
	 */
	private Bundle mBundle;
	private SimpleAdapter mAdapter;
	
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCAL_FILE:
                // Only a result with data is passed up; null data keeps the host open.
                if (data != null) {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.local_file_category_fragment, null, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		int category = (Integer) ((Map<String, Object>) mAdapter.getItem(position)).get("category");
		// Video is blocked when the upload privilege lacks video. The guide then starts with a
		// null callback and no list opens.
		if(category == LocalFileActivity.FILE_CATEGORY_VIDEO && !((ConfigUpload)AccountUtils.getInstance().getPrivilege("upload")).video){
            HashSet<Byte> upgradeTypes = new HashSet<Byte>();
            upgradeTypes.add((byte) 52);
            PrivilegeChangedGuideActivity.startUploadDialogActivity(getActivity(), upgradeTypes, null);
        }else{
            mBundle.putInt(LocalFileActivity.EXTRA_FILE_CATEGORY, category);
            startActivityForResult(LocalFileActivity.getIntent(getContext(), mBundle), REQUEST_CODE_LOCAL_FILE);
        }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The three arrays are parallel by index. The string array must have at most seven
		// entries, or the loop reads past the icon and category arrays.
		String[] mStrings = getResources().getStringArray(R.array.local_file_category);
		int[] mImageIds = {R.drawable.category_photo,
				R.drawable.category_bucket,
				R.drawable.category_video,
				R.drawable.category_audio,
				R.drawable.category_doc,
				R.drawable.category_app,
				R.drawable.category_sdcard
				};
		int[] mCategories = {
				LocalFileActivity.FILE_CATEGORY_PHOTO,
				LocalFileActivity.FILE_CATEGORY_BUCKET,
				LocalFileActivity.FILE_CATEGORY_VIDEO,
				LocalFileActivity.FILE_CATEGORY_AUDIO,
				LocalFileActivity.FILE_CATEGORY_DOC,
				LocalFileActivity.FILE_CATEGORY_APK,
				LocalFileActivity.FILE_CATEGORY_ALL
		};
		
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mStrings.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("categoryName", mStrings[i]);
			item.put("categoryIcon", mImageIds[i]);
			item.put("category", mCategories[i]);
			mData.add(item);
		}

		// Only name and icon are bound to views; the category stays in the map for onItemClick.
		mAdapter = new SimpleAdapter(getContext(), mData, R.layout.local_file_catetory_list_item, 
				new String[]{"categoryName", "categoryIcon"}, 
				new int[]{R.id.local_file_catetory_list_item_name, R.id.local_file_catetory_list_item_icon});
		
		ListView listView = (ListView) view.findViewById(R.id.local_file_category_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
}
