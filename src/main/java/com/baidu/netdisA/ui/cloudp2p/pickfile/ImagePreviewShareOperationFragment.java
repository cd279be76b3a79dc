/*
 * Shows a bar over an image preview that lets the user mark the currently shown image as selected
 * and, once at least one is marked, close the host activity with RESULT_OK. The host passes the
 * starting set of selected positions to newInstance and reports the visible image through
 * setCurrentItemPosition. Each check-box tap updates the set, the check view, and the share
 * button's count and enabled state, then broadcasts the position locally. setBottomBarVisible
 * switches the bar between a backed, padded style and a transparent one, and it only works after
 * onViewCreated has found the views.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.BaseFragment;

import java.util.HashSet;

public class ImagePreviewShareOperationFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = ImagePreviewShareOperationFragment.class.getSimpleName();
	
	/**
	 * Key under which newInstance stores the selection set and onCreate reads it back.
	 */
	private static final String EXTRA_SELECTED_ITEM_POSITIONS = "com.baidu.netdisA.extra.SELECTED_ITEM_POSITIONS";
	
	private ViewGroup mRootView;
	/**
	 * Layout padding captured in onViewCreated, before anything changes it, so
	 * setBottomBarVisible(true) can put it back.
	 */
	private int mRootViewPaddingTop;
	private int mRootViewPaddingBottom;
	private Button mShareButton;
	private ViewGroup mCheckLayout;
	private ImageView mCheckView;
	/**
	 * Positions of the selected items, read from the arguments. It is null when none were passed,
	 * and the first toggle then creates an empty set.
	 */
	private HashSet<Integer> mSelectedItemPositioins;
	/**
	 * Position the check box toggles. It stays 0 until the host calls setCurrentItemPosition.
	 */
	private int mCurrentItemPosition;
	
	/**
	 * Use this factory rather than the bare constructor, because onCreate reads getArguments()
	 * without a null check.
	 */
	public static ImagePreviewShareOperationFragment newInstance(HashSet<Integer> selectedItemPositions) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SELECTED_ITEM_POSITIONS, selectedItemPositions);
		ImagePreviewShareOperationFragment fragment = new ImagePreviewShareOperationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Flips membership of the current position. For example, with {1, 4} and position 4 the check
	 * clears, the set becomes {1} and the button stays enabled with count 1. A second tap adds 4
	 * back.
	 */
	private void onCheckboxClick() {
		if (mSelectedItemPositioins == null) {
			mSelectedItemPositioins = new HashSet<Integer>();
		}
		if (mSelectedItemPositioins.contains(mCurrentItemPosition)) {
			this.setSelected(false);
			mSelectedItemPositioins.remove(mCurrentItemPosition);
		} else {
			this.setSelected(true);
			mSelectedItemPositioins.add(mCurrentItemPosition);
		}
		mShareButton.setText(getString(R.string.share_image_button, mSelectedItemPositioins == null ? 0 : mSelectedItemPositioins.size()));
		updateShareButtonStatus();
		
		// Sent through LocalBroadcastManager, so only receivers in this app registered for this
		// action get the toggled position.
		Intent data = new Intent("com.baidu.netdisA.action.SELECT");
		data.putExtra("com.baidu.netdisA.extra.POSITION", mCurrentItemPosition);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
	}
	
	/**
	 * The result carries no Intent data, so the selection itself is not part of it.
	 */
	private void onShareButtonClick() {
		Activity activity = getActivity();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	private void updateShareButtonStatus() {
		// Enabled only when the set exists and holds at least one position. An empty or null set
		// disables sharing.
		mShareButton.setEnabled(mSelectedItemPositioins != null && mSelectedItemPositioins.size() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			onShareButtonClick();
			break;
		case R.id.layout_check:
			onCheckboxClick();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The unchecked cast relies on newInstance having stored a HashSet<Integer> under this
		// key.
		mSelectedItemPositioins = (HashSet<Integer>) args.getSerializable(EXTRA_SELECTED_ITEM_POSITIONS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_preview_share, null, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRootView = (ViewGroup) view.findViewById(R.id.root);
		mRootViewPaddingTop = mRootView.getPaddingTop();
		mRootViewPaddingBottom = mRootView.getPaddingBottom();
		mCheckView = (ImageView) view.findViewById(R.id.btn_check);
		mCheckLayout = (ViewGroup) view.findViewById(R.id.layout_check);
		mCheckLayout.setOnClickListener(this);
		mShareButton = (Button) view.findViewById(R.id.btn_share);
		mShareButton.setText(getString(R.string.share_image_button, mSelectedItemPositioins == null ? 0 : mSelectedItemPositioins.size()));
		mShareButton.setOnClickListener(this);
		// The bar starts hidden. INVISIBLE keeps the share button's space in the layout.
		setBottomBarVisible(false);
		updateShareButtonStatus();
	}
	
	/**
	 * The hidden branch changes only the background and the button, and leaves the padding as it
	 * was.
	 */
	public void setBottomBarVisible(boolean visible) {
		if (visible) {
			mRootView.setBackgroundResource(R.drawable.image_preview_header);
			mRootView.setPadding(0, mRootViewPaddingTop, 0, mRootViewPaddingBottom);
			mShareButton.setVisibility(View.VISIBLE);
		} else {
			mRootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mShareButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setCurrentItemPosition(int currentPostion) {
		mCurrentItemPosition = currentPostion;
	}
	
	/**
	 * Changes only the check view's state and leaves the set untouched. onCheckboxClick pairs it
	 * with its own set update.
	 */
	public void setSelected(boolean selected) {
		mCheckView.setSelected(selected);
	}
	
}
