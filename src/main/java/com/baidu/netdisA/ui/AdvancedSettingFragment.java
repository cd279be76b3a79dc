/*
 * Advanced settings page with three toggles (no images, full file name, location mark) and an item
 * that clears the preview cache. onViewCreated binds the items and their listeners, so it must run
 * before onResume or cancleLoading touch them. onResume reloads the location-mark state and the
 * cache size. handleClearCache runs ClearPreviewCacheTask on a new thread and shows a spinning
 * status icon; cancleLoading stops the spinner and shows the recomputed size.
 */
package com.baidu.netdisA.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.SettingsItemView;

import java.io.File;

/**
 * 设置--高级设置
 *
 */
public class AdvancedSettingFragment extends Fragment implements View.OnClickListener {

    private SettingsItemView mNoShowImageSetting;

    private SettingsItemView mFullFileNameCheckBox;

    private SettingsItemView mLocationMarkSetting;

    private SettingsItemView mClearPerviewCache;

    private Dialog mClearPreviewCacheDialog;

    private static final String TAG = "AdvancedSettingFragment";

    /**
     * Stops the spinner, hides the icon and shows the cache size measured again on the calling
     * thread.
     */
    final void cancleLoading() {
        mClearPerviewCache.stopStatusAnimation();
        mClearPerviewCache.setStatusIconShow(false);
        mClearPerviewCache.showStatusText(getCacheDirSize());
    }

    /**
     * Walks the whole preview folder on the calling thread and formats the total for display.
     */
    private String getCacheDirSize() {
        return FileUtils.formatSize(FileUtils.getFolderSize(new File(getPreviewCacheDir())));
    }

    final String getPreviewCacheDir() {
        return DevicePaths.getRootDir() + "preview";
    }

    /**
     * The cache task runs off the UI thread; the spinner starts right after the thread is
     * launched.
     */
    final void handleClearCache() {
        ContentResolver resolver = getActivity().getContentResolver();
        new Thread(new ClearPreviewCacheTask(this, resolver)).start();
        showLoading();
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it; the title is empty.
     */
    private void showClearPreviewCacheDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setCancelable(true);
        dialogHelper.setListener(new AdvancedSettingClearCacheListener(this));
        mClearPreviewCacheDialog = dialogHelper.createConfirmDialog(getActivity(),
                "",
                getString(R.string.clear_cache_alert),
                getString(R.string.button_confirm),
                getString(R.string.button_cancel));
    }
    private void showLoading() {
        mClearPerviewCache.hideStatusText();
        mClearPerviewCache.setStatusIcon(R.drawable.setting_progress_bar);
        mClearPerviewCache.setStatusIconAnimation(R.animator.rotate_animation);
        mClearPerviewCache.startStatusAnimation();

    }

    /**
     * The clear-cache item logs an event and asks for confirmation. Any other item is treated as a
     * SettingsItemView and has its checked state flipped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_preview_cache_view) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_clean_cache_button");
            showClearPreviewCacheDialog();
        } else {
            SettingsItemView itemView = (SettingsItemView) v;
            itemView.setChecked(!itemView.isChecked());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent and not attached.
        View rootView = inflater.inflate(R.layout.tab_setting_advanced, null, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while it is showing, then cancleLoading stops any running
        // spinner before the fragment is destroyed.
        if (mClearPreviewCacheDialog != null
                && mClearPreviewCacheDialog.isShowing()) {
            mClearPreviewCacheDialog.dismiss();
            mClearPreviewCacheDialog = null;
        }
        cancleLoading();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The switch shows the inverse of the stored disable_location_mark flag, refreshed each
        // time the page resumes.
        mLocationMarkSetting.setChecked(!ConfigStore.getInstance().getBoolean(
                "disable_location_mark"));
        mClearPerviewCache.showStatusText(getCacheDirSize());
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNoShowImageSetting = (SettingsItemView) view
                .findViewById(R.id.non_image_setting);
        // On low-memory devices the no-image item is hidden.
        if (DeviceInfo.isLowMemoryDevice()) {// is low memory device
            mNoShowImageSetting.setVisibility(View.GONE);
        } else {
            mNoShowImageSetting.setVisibility(View.VISIBLE);
        }

        // Checked is the inverse of setting_no_image, which defaults to true, so the item starts
        // unchecked when nothing is stored.
        mNoShowImageSetting.setChecked(!PersonalConfigStore
                .getInstance().getBoolean("setting_no_image", true));
        mNoShowImageSetting.setOnItemClickListener(this);
        mNoShowImageSetting
                .setOnCheckBoxChangedListener(new AdvancedSettingNoImageListener(this));

        mFullFileNameCheckBox = (SettingsItemView) view.findViewById(R.id.full_file_name);
        mFullFileNameCheckBox
                .setOnCheckBoxChangedListener(new AdvancedSettingStatisticsListener(this));
        mFullFileNameCheckBox.setOnItemClickListener(this);

        mLocationMarkSetting = (SettingsItemView) view.findViewById(R.id.location_mark);
        mLocationMarkSetting.setChecked(!ConfigStore.getInstance().getBoolean(
                "disable_location_mark"));
        mLocationMarkSetting.setOnItemClickListener(this);
        mLocationMarkSetting
                .setOnCheckBoxChangedListener(new AdvancedSettingLocationMarkListener(this));

        mClearPerviewCache = (SettingsItemView) view
                .findViewById(R.id.clear_preview_cache_view);
        mClearPerviewCache.setOnItemClickListener(this);
    }

}
