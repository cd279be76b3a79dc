/*
 * Shows a list of timeline summaries grouped by year, month or day. newInstance puts the cluster
 * type and an optional selected cluster into the fragment arguments, and onCreate reads them back.
 * onCreateView builds the list in a loading state, gives the type to the adapter, and starts a
 * cursor loader whose URI depends on the type and the current account's bduss. The loader
 * callbacks and the item click listener are built with this fragment, and the fields they may use
 * are package-visible.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract.CloudImageFileSummaryQuery;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageUris;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.ui.widget.EmptyView;

public class TimelineClusterFragment extends Fragment {

	private static final String TAG = "TimelineClusterFragment";
	private static final String EXTRA_CLUSTER_TYPE = "com.baidu.netdisA.extra.EXTRA_CLUSTER_TYPE";

	private static final String EXTRA_CLUSTER_INFO = "com.baidu.netdisA.extra.EXTRA_CLUSTER_INFO";

	private static final String EXTRA_URI = "com.baidu.netdisA.extra.EXTRA_URI";

	/**
	 * All cluster types share this one loader ID, so within one fragment initLoader returns any
	 * loader already created under it.
	 */
	private static final int CLOUD_IMAGE_CLUSTER_GROUP_LOADER_ID = 0;

	ListView mListView;
	EmptyView mEmptyView;

	TimelineClusterListAdapter mAdapter;

	TimelineClusterFragment.OnTimelineClusterItemClickListener mOnTimelineClusterItemClickListener;

	int mClusterType;

	TimelineClusterInfo mSelectedTimelineClusterInfo;

	/**
	 * Reads the URI that initClusterLoader put into args. The sort string, including
	 * MAX(date_taken), is handed to the content provider as written, newest date_taken first.
	 */
	final CursorLoader buildClusterLoader(Bundle args) {
		Uri uri = args.getParcelable(EXTRA_URI);

		return new SafeCursorLoader(getActivity(), uri,
				CloudImageContract.CloudImageFileSummaryQuery.SUMMARY_PROJECTION, null, null,
				"date_taken DESC ,MAX(date_taken)");
	}

	private Uri buildClusterUri(int clusterType) {
		Uri uri = null;

		String bduss = AccountUtils.getInstance().getBduss();

		// Types 0, 1 and 2 select year, month and day summaries. Any other value throws
		// IllegalArgumentException, which reaches onCreateView through initClusterLoader.
		switch (clusterType) {
		case 0:
			uri = CloudImageUris.buildYearSummaryUri(bduss);
			break;
		case 1:
			uri = CloudImageUris.buildMonthSummaryUri(bduss);
			break;
		case 2:
			uri = CloudImageUris.buildDaySummaryUri(bduss);
			break;
		default:
			throw new IllegalArgumentException("时光轴聚类类型错误：" + clusterType);
		}

		return uri;
	}

	/**
	 * 初始化CursorLoader
	 * 
	 * */
	private void initClusterLoader(int clusterType) {
		Uri uri = buildClusterUri(clusterType);

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_URI, uri);

		// If a loader with this ID already exists, LoaderManager reuses it and ignores the new
		// args, so the URI only matters when the loader is first created.
		getLoaderManager().initLoader(CLOUD_IMAGE_CLUSTER_GROUP_LOADER_ID,
				args, new TimelineClusterLoaderCallbacks(this));
	}

	 /**
	  * Same as the two-argument form with no selected cluster.
	  */
	 public static TimelineClusterFragment newInstance(int clusterType) {
	 return newInstance(clusterType, null);
	 }

	public static TimelineClusterFragment newInstance(int clusterType,
			TimelineClusterInfo clusterInfo) {
		TimelineClusterFragment fragment = new TimelineClusterFragment();

		Bundle args = new Bundle();
		args.putInt(EXTRA_CLUSTER_TYPE, clusterType);
		// Cluster info is stored only when given, so otherwise mSelectedTimelineClusterInfo is
		// null after onCreate.
		if (clusterInfo != null) {
			args.putSerializable(EXTRA_CLUSTER_INFO, clusterInfo);
		}

		fragment.setArguments(args);

		return fragment;
	}

	// Fragment生命周期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// Without arguments, mClusterType stays 0, which buildClusterUri treats as the year
		// summary.
		if (args != null) {
			mClusterType = args.getInt(EXTRA_CLUSTER_TYPE);

			mSelectedTimelineClusterInfo = (TimelineClusterInfo) getArguments()
					.getSerializable(EXTRA_CLUSTER_INFO);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so the layout root's own layout params are not applied.
		View rootView = inflater.inflate(R.layout.cloudimage_fragment_timeline,
				null, false);

		mListView = (ListView) rootView.findViewById(R.id.timeline_listview);

		mEmptyView = (EmptyView) rootView
				.findViewById(R.id.image_empty_view_id);
		// The list starts hidden, and the empty view shows the loading text until other code
		// changes them.
		mListView.setVisibility(View.GONE);
		mEmptyView.setLoading(R.string.img_list_loading);

		mAdapter = new TimelineClusterListAdapter(getActivity());
		// The adapter gets the type before it is attached and before loading starts.
		mAdapter.setClusterType(mClusterType);

		mListView.setAdapter(mAdapter);

		initClusterLoader(mClusterType);

		mListView.setOnItemClickListener(new TimelineClusterItemClickListener(
				this));

		return rootView;
	}

	public void setOnTimelineClusterItemClickListener(
			TimelineClusterFragment.OnTimelineClusterItemClickListener onTimelineClusterItemClickListener) {
		this.mOnTimelineClusterItemClickListener = onTimelineClusterItemClickListener;
	}

    /**
     * Callback with the tapped cluster and a total count.
     */
    public interface OnTimelineClusterItemClickListener {
        public void onClusterItemClick(TimelineClusterInfo clusterInfo, int totalCount);
    }
}
