/*
 * Shows a share from the feed as a title row over up to five file rows, and opens the matching
 * list screen on click. setData first copies the cursor row into fields through fillData. A single
 * shared folder or zip then shows its own name and starts an async listing, which
 * ShareListResultReceiver later writes into mListItems and mHaseMore. Several items are drawn
 * directly from the cursor's indexed columns. onClick reads only the fields set by setData, so a
 * card must be bound before it is clicked.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.personalpage.FeedFolderListActivity;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;

public class ListFileCard extends FeedCardBase implements View.OnClickListener {
    private static final String TAG = MultiFileCard.class.getSimpleName();
    /**
     * Item count of the feed entry, set by setData; onClick uses it to tell a single shared zip or
     * folder from a multi-item share.
     */
    private int fileCount;
    private String uk;
    private long size;
    /**
     * Package-private so ShareListResultReceiver can fill the rows; row i matches cursor columns
     * ending in _i and position i of a fetched listing.
     */
    TextView[] mListItems = new TextView[MAX_COUNT];
    private TextView mListTitle;
    /**
     * Package-private for the same reason; shown only when the item count exceeds the five rows.
     */
    ImageView mHaseMore;
    private ImageView mClickStyle;
    private String shareId;
    private String path;
    private String fileName;
    private int isDir;
    private String userName;
    private String dlink;
    /**
     * Supplied by the caller; used both for the package size check and to start the unzip request.
     */
    private CloudUnzipManager mCloudUnzipManager;
    private String mTitle;
    /**
     * A non-empty album id sends clicks to the album list and switches unzipping to the call that
     * takes the album id.
     */
    private String mAlbumId;
    private static final int MAX_COUNT = 5;

    public ListFileCard(Context context, CloudUnzipManager cloudUnzipManagerParam) {
        super(context, null, 0);
        mListItems[0] = (TextView) findViewById(R.id.list_item1);
        mListItems[1] = (TextView) findViewById(R.id.list_item2);
        mListItems[2] = (TextView) findViewById(R.id.list_item3);
        mListItems[3] = (TextView) findViewById(R.id.list_item4);
        mListItems[4] = (TextView) findViewById(R.id.list_item5);
        mListTitle = (TextView) findViewById(R.id.list_item_title);
        mHaseMore = (ImageView) findViewById(R.id.feedcard_has_more);
        mClickStyle = (ImageView) findViewById(R.id.click_style);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.mCloudUnzipManager = cloudUnzipManagerParam;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_multi_file_list_card;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The click-style overlay is visible only while pressed; INVISIBLE keeps its space so the
        // card does not reflow.
        if (pressed) {
            mClickStyle.setVisibility(VISIBLE);
        } else {
            mClickStyle.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches are tried in order, so an album wins over everything. A single zip opens its
        // archive list at the root "/" only if its name is unzippable and its size is allowed; any
        // other zip falls through to the non-folder branch.
        if (!TextUtils.isEmpty(mAlbumId)) {
            FeedFolderListActivity.startFeedAlbumListActivity(getContext(), mAlbumId, uk, userName ,
                    path, null, fileName, fileCount, mTitle);
        } else if (fileCount == 1 && FileType.ZIP == FileType.fromFileName(fileName, false) && FileType.isUnzippableName(fileName)
                && mCloudUnzipManager.isPackageSizeAllowed(size)) {
            NetdiskStatisticsLog.logEvent("preview_zip_files");
            FeedFolderListActivity.startZipFileListActivity(getContext(), shareId, uk, Uri.decode(path),
                    "/", fileName, fileName, dlink, size);
        } else if (FileType.FOLDER != FileType.fromFileName(fileName, CloudFileContract.isDirectory(isDir))) {
            FeedFolderListActivity.startFeedFolderListActivity(getContext(), shareId,
                    uk, userName , null, null, fileName, mTitle);
        } else if (fileCount == 1 && FileType.FOLDER == FileType.fromFileName(fileName, CloudFileContract.isDirectory(isDir))) {
            FeedFolderListActivity.startFeedFolderListActivity(getContext(), shareId,
                    uk, userName , path, null, fileName, mTitle);
        } else {
            FeedFolderListActivity.startFeedFolderListActivity(getContext(), shareId,
                    uk, userName , null, null, fileName, mTitle);
        }
    }

    @Override
    public void clearData() {
    }

    @Override
    public void setData(int count, int categoryCode, final Cursor cursor) {
        // fillData must run first, because the zip size check below and every onClick branch read
        // the fields it sets.
        fileCount = count;
        fillData(cursor);
        // Example: count 7 shows the has-more icon since only five rows exist; count 5 hides it.
        if (count > 5) {
            mHaseMore.setVisibility(VISIBLE);
        } else {
            mHaseMore.setVisibility(INVISIBLE);
        }

        // Overwritten on every call, so the album id always belongs to the current row.
        mAlbumId = cursor.getString(cursor.getColumnIndex("album_id"));
        // A single item puts its own name and type icon in the title and asks for its contents.
        // The rows are filled later by ShareListResultReceiver, which is tagged FOLDER or ZIP so
        // it knows how to read the result.
        if (count == 1) {
            final String shareID = cursor.getString(cursor.getColumnIndex("shareid"));
            final String sharedUK = cursor.getString(cursor.getColumnIndex("uk"));
            final String path = cursor.getString(cursor.getColumnIndex("path_0"));
            final String filename = cursor.getString(cursor.getColumnIndex("filename_0"));
            final int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
            FileType fileType = FileType.fromFileName(filename, CloudFileContract.isDirectory(isDir));
            final Drawable titleDrawable = getContext().getResources().getDrawable(fileType.iconResId);
            // setCompoundDrawables draws with the drawable's current bounds, so each icon is sized
            // to 40 by 40 pixels before it is attached.
            titleDrawable.setBounds(0, 0, 40, 40);
            mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mListTitle.setCompoundDrawables(titleDrawable, null, null, null);
            mListTitle.setText(filename);
            switch(FileType.fromFileName(filename, CloudFileContract.isDirectory(isDir))) {
                case FOLDER:
                    ShareServiceLauncher.startGetShareList(getContext(),
                            new ShareListResultReceiver(ListFileCard.this, new Handler(), FileType.FOLDER),
                            Uri.decode(path), sharedUK, shareID);
                    break;
                case ZIP:
                    // A zip is listed only when its name is unzippable and the size read by
                    // fillData is allowed; other zips and other file types start no request.
                    if (FileType.isUnzippableName(filename) && mCloudUnzipManager.isPackageSizeAllowed(size)) {
                        if (TextUtils.isEmpty(mAlbumId)) {
                            mCloudUnzipManager.unzipSharedFile(
                                    new ShareListResultReceiver(ListFileCard.this, new Handler(), FileType.ZIP),
                                    Uri.decode(path), shareID, sharedUK);
                        } else {
                            // With an album id, that id is passed in the place the share id takes
                            // in the plain call.
                            mCloudUnzipManager.unzipSharedFileWithAuth(
                                    new ShareListResultReceiver(ListFileCard.this, new Handler(), FileType.ZIP),
                                    Uri.decode(path), mAlbumId, sharedUK);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else {
            // Rows past the count are removed: count 2 or 3 drops rows 3 and 4, count 4 drops row
            // 4, and count 5 or more keeps all five.
            if (count <= 3) {
                mListItems[3].setVisibility(GONE);
                mListItems[4].setVisibility(GONE);
            }

            if (count == 4) {
                mListItems[4].setVisibility(GONE);
            }

            // A multi-item card uses the unknown-type icon and the entry's title text instead of a
            // file name.
            final Drawable tiltleDrawable =
                    getContext().getResources().getDrawable(FileType.UNKONW.iconResId);
            tiltleDrawable.setBounds(0, 0, 40, 40);
            mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mListTitle.setCompoundDrawables(tiltleDrawable, null, null, null);
            mListTitle.setText(mTitle);
            for (int i = 0; i < MAX_COUNT; i++) {
                String fsID = cursor.getString(cursor.getColumnIndex("fsid_" + i));
                // An empty fsid marks an unused slot. INVISIBLE keeps its space; rows removed
                // above stay GONE.
                if (TextUtils.isEmpty(fsID)) {
                    if (mListItems[i].getVisibility() != GONE) {
                        mListItems[i].setVisibility(INVISIBLE);
                    }
                } else {
                    mListItems[i].setVisibility(VISIBLE);
                    final String filename = cursor.getString(cursor.getColumnIndex("filename_" + i));
                    int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_" + i));
                    FileType fileType = FileType.fromFileName(filename, CloudFileContract.isDirectory(isDir));

                    final Drawable titleDrawable = getContext().getResources().getDrawable(fileType.iconResId);
                    titleDrawable.setBounds(0, 0, 40, 40);
                    mListItems[i].setText(filename);
                    mListItems[i].setCompoundDrawables(titleDrawable, null, null, null);
                }
            }
        }
    }

    /**
     * Copies the share ids, the poster's name and the first item's path, name, directory flag,
     * size and dlink; onClick and the zip checks in setData rely on these.
     */
    private void fillData(Cursor cursor) {
        shareId = cursor.getString(cursor.getColumnIndex("shareid"));
        uk = cursor.getString(cursor.getColumnIndex("uk"));
        path = cursor.getString(cursor.getColumnIndex("path_0"));
        fileName = cursor.getString(cursor.getColumnIndex("filename_0"));
        isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
        userName = cursor.getString(cursor.getColumnIndex("username"));
        size = cursor.getLong(cursor.getColumnIndex("size_0"));
        dlink = cursor.getString(cursor.getColumnIndex("dlink_0"));
    }

}
