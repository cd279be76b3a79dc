/*
 * Receives asynchronous MediaStore query results for the bucket fragment and dispatches on the
 * token. Token 0 carries the cursor of bucket groups, token 1 one bucket's photos, and token 2 a
 * bucket's photos to select or deselect as a whole. Tokens 1 and 2 create the bucket's BucketInfo
 * in mBucketMap on first sight, keyed by bucket id, with fileCount taken from that cursor's row
 * count. The cookie must be a Pair of (group index, bucket id) for token 1 and of (group index,
 * select flag) for token 2.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisA.R;

final class BucketQueryHandler extends AsyncQueryHandler {

    private P2PShareFileBucketFragment fragment;

    public BucketQueryHandler(Context context, P2PShareFileBucketFragment fragment) {
        super(context.getContentResolver());
        this.fragment = fragment;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case 0: {
                // The storage check comes before the cursor check, so a missing SD card shows its
                // own message even if rows came back; the cursor is closed because nothing else
                // will own it.
                if (!DevicePaths.isSdCardAvailable()) {
                    // no sdcard
                    fragment.mEmptyView.setVisibility(View.VISIBLE);
                    fragment.mEmptyView.setEmptyText(R.string.no_external_storage);
                    fragment.mEmptyView.setEmptyImage(R.drawable.icon_no_external_storage);
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }

                // A null or empty group cursor gives the no-data state and is closed here.
                if (cursor == null || cursor.getCount() <= 0) {
                    fragment.mEmptyView.setLoadNoData(R.string.no_data_info_cannot_loaded);
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                // The adapter now holds the cursor, so it is not closed here.
                fragment.mBucketAdater.setGroupCursor(cursor);
            }
            break;
            case 1: {
                // Without both a cursor and its cookie there is no bucket to attach rows to.
                if (cursor == null || cookie == null) {
                    return;
                }
                Pair<Integer, String> param = (Pair<Integer, String>) cookie;
                int groupIndex = param.first;
                String bid = param.second;
                // The adapter takes this cursor, yet its row count is still read below for
                // fileCount.
                fragment.mBucketAdater.setChildrenCursor(groupIndex, cursor);

                // An existing entry is kept as is, so its selectedPaths survive a re-query and its
                // fileCount is not refreshed.
                if (!fragment.mBucketMap.containsKey(bid)) {
                    BucketInfo bInfo = new BucketInfo();
                    bInfo.groupIndex = groupIndex;
                    bInfo.bucketId = bid;
                    bInfo.fileCount = cursor.getCount();
                    fragment.mBucketMap.put(bid, bInfo);
                }
            }
            break;
            case 2: {
                if (cursor == null || cookie == null) {
                    return;
                }

                @SuppressWarnings("unchecked")
                Pair<Integer, Boolean> param = (Pair<Integer, Boolean>) cookie;
                int groupIndex = param.first;
                boolean select = param.second;

                // Marks the bucket's group row checked or unchecked in the list view to match the
                // bulk action.
                fragment.mBucketListView.setItemChecked(groupIndex, select);

                String bid = fragment.mBucketAdater.getBucketId(groupIndex);
                BucketInfo bucket;

                if (!fragment.mBucketMap.containsKey(bid)) {
                    bucket = new BucketInfo();
                    bucket.groupIndex = groupIndex;
                    bucket.bucketId = bid;
                    bucket.fileCount = cursor.getCount();
                    fragment.mBucketMap.put(bid, bucket);
                } else {
                    bucket = fragment.mBucketMap.get(bid);
                }

                String path;
                // Each row's DATA path is added or removed; adding to the HashSet ignores
                // duplicates, so selecting a five-photo bucket twice still leaves five paths.
                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (select) {
                        bucket.selectedPaths.add(path);
                    } else {
                        bucket.selectedPaths.remove(path);
                    }
                }

                // This cursor only feeds the path loop and is not handed to the adapter, so it is
                // closed here.
                cursor.close();

                // The count refresh comes after every path is updated, so it sees the whole
                // bucket's change at once.
                fragment.notifySelectedFilesCount();
            }
            break;
            default:
                break;
        }
    }
}
