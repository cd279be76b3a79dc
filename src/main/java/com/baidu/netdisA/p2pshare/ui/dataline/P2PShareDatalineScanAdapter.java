/*
 * Backs the list of devices found during a dataline scan. The detection activity adds and removes
 * NearFieldScanResult entries, and every change except clearData notifies the list. The adapter
 * remembers the latest added result so getView can shake only that row, and only while it is last
 * in the list.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

import java.util.ArrayList;
import java.util.List;

public class P2PShareDatalineScanAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Kept in insertion order; positions and item ids are indexes into this list.
     */
    private List<NearFieldScanResult> mScanResults;

    /**
     * The last result passed to addResult. It is null after construction and after clearData.
     */
    private NearFieldScanResult mRecentlyResult;


    public P2PShareDatalineScanAdapter(Context context) {
        super();
        mScanResults = new ArrayList<NearFieldScanResult>();
        mRecentlyResult = null;
        mContext = context;
        mScanResults.clear();
    }

    /**
     * Nothing here checks for duplicates; callers can use containsResult first.
     */
    public void addResult(NearFieldScanResult scanResult) {
        mRecentlyResult = scanResult;
        mScanResults.add(scanResult);
        notifyDataSetChanged();

    }

    /**
     * Matches on device id alone, so a different object for the same device counts as present.
     * TextUtils.equals also treats two null ids as equal.
     */
    public boolean containsResult(NearFieldScanResult scanResult) {
        for (NearFieldScanResult result : mScanResults) {
            if (TextUtils.equals(result.mDeviceId, scanResult.mDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry that equals scanResult. If none matches, the list is unchanged but
     * still notified.
     */
    public void removeResult(NearFieldScanResult scanResult) {
        mScanResults.remove(scanResult);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list view itself.
     */
    public void clearData() {
        mRecentlyResult = null;
        mScanResults.clear();
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and can alter the adapter's
     * contents.
     */
    public List<NearFieldScanResult> getCurrentData() {
        return mScanResults;
    }

    @Override
    public int getCount() {
        return mScanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mScanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View view = v;

        // A recycled row is reused; a new one is inflated only when none is given.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_dataline_scan, parent, false);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.scan_item_icon);
        TextView textView = (TextView) view.findViewById(R.id.scan_item_name);
        NearFieldScanResult scanResult = mScanResults.get(position);
        // For a null entry the row keeps whatever icon and name the recycled view already had.
        if (scanResult != null) {
            // An empty avatar path sets the default drawable directly. Otherwise the image loader
            // shows the same drawable as its default.
            if (!TextUtils.isEmpty(scanResult.mAvatarPath)) {
                ImageLoaderManager.getInstance().displayImageWithDefaults(scanResult.mAvatarPath,
                        R.drawable.default_account_avatar, 0, 0, true, imageView, null);
            } else {
                imageView.setImageResource(R.drawable.default_account_avatar);
            }

            textView.setText(scanResult.mDisplayName);
        }

        // animate only the most recently added item at the end of the list
        if (isCureentAddResult(scanResult) && position == mScanResults.size() - 1) {
            view.setAnimation(getAnimation());
        } else {
            // Clearing is needed so a recycled row that once shook does not keep the animation for
            // another item.
            view.clearAnimation();
        }

        return view;
    }

    private boolean isCureentAddResult(NearFieldScanResult scanResult) {
        // Compares with equals, so identity unless NearFieldScanResult overrides equals.
        if (mRecentlyResult != null && mRecentlyResult.equals(scanResult)) {
            return true;
        } else {
            return false;
        }
    }

    private Animation getAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.dataline_shake);
    }

}
