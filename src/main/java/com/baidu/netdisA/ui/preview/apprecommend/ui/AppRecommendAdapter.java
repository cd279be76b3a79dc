/*
 * Binds the recommended-app cursor to list rows, each with a name, an icon, an optional summary or
 * progress bar, and a radio button. Row content follows the status column: installed apps (1 or 2)
 * take their icon from the package manager, and others load icon_url through the image loader. A
 * per-package download map, updated by the changeDownloadStatus methods, overlays progress,
 * completion or error text on rows whose app is not at the latest version. A single checked
 * position drives the radio buttons and queryCheckStatus.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.ui.preview.apprecommend.ui.download.AppRecommendItem;

import java.util.HashMap;

/**
 * 
 * 推荐App列表UI Adapter
 * 
 */
public class AppRecommendAdapter extends CursorAdapter {
    private static final String TAG = "AppRecommendAdapter";

    // 当前选中的item
    private int mCheckedPosition = 0;

    // 各App的下载状态，以包名为key
    private HashMap<String, AppRecommendItem> mDownloadStatus;

    private final LayoutInflater mInflater;
    private final Context mContext;

    public AppRecommendAdapter(Context context) {
        // Starts with no cursor and automatic requery off, so rows appear only once a cursor is
        // supplied.
        super(context, null, false);
        mDownloadStatus = new HashMap<String, AppRecommendItem>();
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Looks up each child view once so that bindView can reuse them through the row's tag.
     */
    private AppItemViewHolder createViewHolder(View v) {
        AppItemViewHolder holder = new AppItemViewHolder();
        holder.icon = (ImageView) v.findViewById(R.id.app_recommend_item_icon);
        holder.statusIcon = (ImageView) v.findViewById(R.id.app_recommend_item_status);
        holder.nameText = (TextView) v.findViewById(R.id.app_recommend_item_name);
        holder.summaryText = (TextView) v.findViewById(R.id.app_recommend_item_summary);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.app_recommend_item_progress);
        holder.selectRadio = (RadioButton) v.findViewById(R.id.app_recommend_item_select);
        return holder;
    }

    private void refreshInstalledApp(Context context, AppItemViewHolder holder, Cursor cursor) {
        // 更新名称
        holder.nameText.setText(cursor.getString(cursor.getColumnIndex("title")));
        // 更新图标
        String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        // On NameNotFoundException the icon falls back to the placeholder and the name stays set.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String description = cursor.getString(cursor.getColumnIndex("class_name"));
            // With a class_name the specific activity's icon is shown, otherwise the application
            // icon. getApplicationInfo runs first, so a package that is not installed reaches the
            // catch in both cases.
            if (!TextUtils.isEmpty(description)) {
                ComponentName cn = new ComponentName(pkgName, description);
                ActivityInfo info = pm.getActivityInfo(cn,
                        PackageManager.GET_META_DATA);
                holder.icon.setImageDrawable(info.loadIcon(pm));
            } else {
            	holder.icon.setImageDrawable(appInfo.loadIcon(pm));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到对应的应用时忽略
            String message = e.getMessage();
            holder.icon.setImageResource(R.drawable.default_bg);
        }
        
        StringBuilder st = new StringBuilder(" AR_DBG refreshInstalledApp holder :");
        st.append(holder.hashCode()).append(" holder.icon:").append(holder.icon.hashCode());
    }

    private void refreshUnInstallApp(AppItemViewHolder holder, Cursor cursor) {
        // 更新名称
        holder.nameText.setText(cursor.getString(cursor.getColumnIndex("title")));

        // 更新图标
        String url = cursor.getString(cursor.getColumnIndex("icon_url"));
        // The default_bg drawable serves as the loading, empty and failure image alike.
        ImageLoaderManager.getInstance().displayImageWithDefaults(url, R.drawable.default_bg,
                R.drawable.default_bg,
                R.drawable.default_bg,
                true, holder.icon, null);

        StringBuilder st = new StringBuilder(" AR_DBG refreshUnInstallApp holder :");
        st.append(holder.hashCode()).append(" holder.icon:").append(holder.icon.hashCode());
    }

    public void changeDownloadStatusError(String pkgName, int reason) {
        // Replaces any earlier entry for the package with the failed state 5 and progress -1.
        // bindView later sets reason as the summary text. notifyDataSetChanged rebinds visible
        // rows so the new state shows at once.
        mDownloadStatus.put(pkgName, new AppRecommendItem(5,
                -1, reason, null));
        notifyDataSetChanged();
    }

    public void changeDownloadStatusFinish(String pkgName, String path) {
        // Finished state 4. The path is kept in the entry for callers of getDownloadState.
        AppRecommendItem item = new AppRecommendItem(4,
                -1, 0, path);
        mDownloadStatus.put(pkgName, item);
        notifyDataSetChanged();
    }

    public void changeDownloadStatusRunning(String pkgName, int progress) {
        // Running state 3. A negative progress makes bindView show the downloading text instead of
        // the bar.
        mDownloadStatus.put(pkgName, new AppRecommendItem(3,
                progress, 0, null));
        notifyDataSetChanged();
    }

    public int getChecked() {
        return mCheckedPosition;
    }

    public AppRecommendItem getDownloadState(String pkgName) {
        // Returns null for a package with no recorded download.
        return mDownloadStatus.containsKey(pkgName) ? mDownloadStatus.get(pkgName) : null;
    }

    /** 是否正在下载App的标志位 */
    public boolean hasDownloading() {
        boolean ret = false;

        // Entries are only replaced, never removed, in this class. A finished or failed download
        // stays in the map as state 4 or 5 and does not count here.
        if (!mDownloadStatus.isEmpty()) {
            for (AppRecommendItem item : mDownloadStatus.values()) {
                if (item.type == 3) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    // ========================================================================
    //
    // 五：重写基类的方法
    //
    // ========================================================================

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent. The holder is stored as the tag so recycled views skip the
        // child lookups.
        final View view = mInflater.inflate(R.layout.os_listview_item, null);
        view.setTag(createViewHolder(view));

        StringBuilder st = new StringBuilder(" AR_DBG newView holder :");
        st.append(view.getTag().hashCode()).append(" view:").append(view.hashCode());
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppItemViewHolder holder = (AppItemViewHolder) view.getTag();

        // 更新Checked状态
        int position = cursor.getPosition();
        // Rows are recycled, so the radio is set from the position on every bind. It is touched
        // only when its state differs from the checked position.
        if (position != mCheckedPosition && holder.selectRadio.isChecked()) {
            holder.selectRadio.setChecked(false);
        } else if (position == mCheckedPosition && !holder.selectRadio.isChecked()) {
            holder.selectRadio.setChecked(true);
        }

        String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int showRec = cursor.getInt(cursor.getColumnIndex("is_recommend"));

        StringBuilder st = new StringBuilder(" AR_DBG bindView position :");
        st.append(position).append(" package:").append(pkgName);

        st = new StringBuilder(" AR_DBG bindView holder :");
        st.append(holder.hashCode()).append(" view:").append(view.hashCode());

        // 更新推荐App或者通用App的不同显示
        holder.summaryText.setVisibility(View.GONE);
        // Summary and progress are hidden first because a recycled view may still show another
        // row's state. The code below turns them back on as needed.
        holder.progressBar.setVisibility(View.GONE);
        // Only an is_recommend value of 1 shows the status icon and the recommendation summary.
        // The status cases below may then overwrite that summary text.
        if (showRec != 1) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(R.string.os_item_summary_tip_recommend);
        }

        // 更新不同安装状态的不同显示
        switch (status) {
        case 1: // 已安装最新版本
            refreshInstalledApp(context, holder, cursor);
            break;
        case 2: // 已安装但版本过旧
            refreshInstalledApp(context, holder, cursor);
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(R.string.os_item_summary_tip_update);
            break;
        case 0: // 未安装
            refreshUnInstallApp(holder, cursor);
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(R.string.os_item_summary_tip_download);
            break;
        default:
            // Unknown statuses are drawn like an uninstalled app but leave the summary as set
            // above.
            refreshUnInstallApp(holder, cursor);
            break;
        }

        // Download state is ignored once the app is at the latest version. A package whose
        // download finished and that now has status 1 therefore shows as a normal installed row.
        if (mDownloadStatus.containsKey(pkgName) && status != 1) {
            AppRecommendItem downloadItem = mDownloadStatus.get(pkgName);

            if (downloadItem != null) {
                int downloadStatus = downloadItem.type;
                int downloadProgress = downloadItem.count;
                int errorReason = downloadItem.position;

                switch (downloadStatus) {
                case 3: // 下载中
                    // Progress 40 hides the summary and sets the bar to 40. A value of -1 shows
                    // the downloading text instead.
                    if (downloadProgress >= 0) {
                        holder.summaryText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downloadProgress);
                    } else {
                        holder.summaryText.setVisibility(View.VISIBLE);
                        holder.summaryText.setText(R.string.os_item_summary_tip_downloading);
                    }
                    break;
                case 4: // 下载完成
                    holder.summaryText.setVisibility(View.VISIBLE);
                    holder.summaryText.setText(R.string.os_item_summary_tip_download_finish);
                    break;
                case 5: // 下载失败
                    holder.summaryText.setVisibility(View.VISIBLE);
                    // 错误原因即提示文字的资源id
                    holder.summaryText.setText(errorReason);
                    break;
                default:
                    break;
                }
            }
        }
    }

    public int queryCheckStatus() {
        int ret = -1;
        // Returns -1 when getItem gives no cursor or the checked row is out of range; otherwise
        // the checked row's status column value.
        Cursor cursor = (Cursor) getItem(mCheckedPosition);

        // CursorAdapter.getItem moves the adapter's cursor to the checked row, so this also
        // changes the cursor position.
        if (null != cursor && !cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            ret = cursor.getInt(cursor.getColumnIndex("status"));
        }

        return ret;
    }

    public void setChecked(int pos) {
        // No range check is made. notifyDataSetChanged rebinds the rows so the radio buttons
        // follow the new position.
        mCheckedPosition = pos;
        notifyDataSetChanged();
    }
}
