/*
 * Receives the result of an async folder listing or zip unzip for a ListFileCard, through
 * WeakRefResultReceiver, and writes it into that card's rows. The type given at construction
 * decides how the result bundle is read. Result code 1 fills up to five rows and sets the has-more
 * icon and row removal by count, in the same way ListFileCard.setData does. Code 3 changes
 * nothing. Any other code blanks the rows.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.io.model.UnzipFileInfo;

import java.util.ArrayList;

class ShareListResultReceiver extends WeakRefResultReceiver<ListFileCard> {
    private static final String TAG = "ShareLinkActivity.ShareListResultReceiver";
    /**
     * Set at construction: ZIP means the result holds UnzipFileInfo entries, and any other value
     * means CloudFile entries.
     */
    private FileType type = FileType.FOLDER;
    ShareListResultReceiver(ListFileCard targetParam, Handler handler, FileType typeParam) {
        super(targetParam, handler);
        this.type = typeParam;
    }

    @Override
    protected void onResult(@NonNull ListFileCard target, int resultCode, Bundle resultData) {
        switch (resultCode) {
            // Result code 1 carries the listing under the same bundle key for both types.
            case 1:
                final int itemCount;
                if (FileType.ZIP == type) {
                    ArrayList<UnzipFileInfo> mDataList = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                    // A missing list counts as zero items: no row is filled, has-more is hidden
                    // and rows 3 and 4 are removed.
                    itemCount = (mDataList == null ? 0 : mDataList.size());
                    // At most five entries are drawn, one per row; a null entry leaves its row
                    // INVISIBLE.
                    for (int i = 0; i < (itemCount > 5 ? 5 : itemCount); i++) {
                        UnzipFileInfo fileInfo = mDataList.get(i);
                        if (fileInfo == null) {
                            target.mListItems[i].setVisibility(View.INVISIBLE);
                        } else {
                            final FileType fileType = FileType.fromFileName(fileInfo.file_name, CloudFileContract.isDirectory(fileInfo.isdir));
                            target.mListItems[i].setVisibility(View.VISIBLE);
                            target.mListItems[i].setText(fileInfo.file_name);
                            final Drawable titleDrawable = target.getContext().getResources().getDrawable(fileType.iconResId);
                            titleDrawable.setBounds(0, 0, 40, 40);
                            target.mListItems[i].setCompoundDrawables(titleDrawable, null, null, null);
                        }
                    }
                } else {
                    ArrayList<CloudFile> mDataList = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                    itemCount = (mDataList == null ? 0 : mDataList.size());
                    for (int i = 0; i < (itemCount > 5 ? 5 : itemCount); i++) {
                        CloudFile iFile = mDataList.get(i);
                        if (iFile == null) {
                            target.mListItems[i].setVisibility(View.INVISIBLE);
                        } else {
                            final FileType fileType = FileType.fromFileName(iFile.filename, CloudFileContract.isDirectory(iFile.isDir));
                            final Drawable titleDrawable = target.getContext().getResources().getDrawable(fileType.iconResId);
                            titleDrawable.setBounds(0, 0, 40, 40);
                            target.mListItems[i].setVisibility(View.VISIBLE);
                            target.mListItems[i].setText(iFile.filename);
                            target.mListItems[i].setCompoundDrawables(titleDrawable, null, null, null);
                        }
                    }
                }

                // itemCount is the full list size, not the capped one, so eight entries fill rows
                // 0 to 4 and show has-more.
                if (itemCount > 5) {
                    target.mHaseMore.setVisibility(View.VISIBLE);
                } else {
                    target.mHaseMore.setVisibility(View.INVISIBLE);
                }
                // Two or three entries remove rows 3 and 4; four entries remove row 4.
                if (itemCount <= 3) {
                    target.mListItems[3].setVisibility(View.GONE);
                    target.mListItems[4].setVisibility(View.GONE);
                }

                if (itemCount == 4) {
                    target.mListItems[4].setVisibility(View.GONE);
                }
                break;
            // Result code 3 leaves the card as it is.
            case 3:
                break;
            default:
                // every other result hides the list entries
                target.mListItems[0].setVisibility(View.INVISIBLE);
                target.mListItems[1].setVisibility(View.INVISIBLE);
                target.mListItems[2].setVisibility(View.INVISIBLE);
                target.mListItems[3].setVisibility(View.GONE);
                target.mListItems[4].setVisibility(View.GONE);

                break;
        }
    }
}
