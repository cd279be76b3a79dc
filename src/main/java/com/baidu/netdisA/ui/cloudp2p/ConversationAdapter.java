/*
 * Renders a conversation's messages from a database cursor into list rows, choosing one of 26 row
 * layouts per message from its sender, message type, file count, folder flag, file name and
 * preview URLs. getItemViewType drives both newView, which inflates a layout and fills a
 * FileItemHolder, and bindView, which fills that holder with text, thumbnails, selection, upload
 * progress, time headers and status. swapCursor rebuilds the per-row creation times that bindView
 * reads by position and gathers image messages with stale links for a background sync. Row clicks
 * return to onClick, which reads positions stored in view tags and hands off to the activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.expiredimage.ExpiredImageMessages;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.coupon.CouponUrlUtils;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionManager;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.imageloader.AvatarCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One adapter instance is the click listener for every tappable row part and the image-loading
 * listener for grid thumbnails, so all callbacks find the row through tags set during binding
 * rather than through captured state.
 */
class ConversationAdapter extends CursorAdapter implements View.OnClickListener, ImageLoadingListener {

    /**
     * Receives all user-level actions: previewImage, viewItem, loadUpload, user info, friend
     * messages, and it is also registered as the long-click listener of row parts in newView.
     */
    final ConversationActivity activity;

    /**
     * Decides which URI helper extracts the chat id from conversationUri, which bean type
     * openPreview builds, and whether nickname views stay visible in received rows.
     */
    final boolean isGroup;

    private final LayoutInflater inflater;

    /**
     * Holds each row's ctime in cursor order; refreshExpiredImages refills it on every swap and
     * bindView reads index position - 1 to decide on a time header, so it must always match the
     * current cursor row for row.
     */
    private final ArrayList<Long> createTimes;

    /**
     * Parsed with GroupMessageUris or PeopleMessageUris according to isGroup to get the group or
     * peer id passed to previews.
     */
    final Uri conversationUri;

    /**
     * One shared Animation instance is started on every pending-send button, so all such buttons
     * animate in step.
     */
    private final Animation sendingAnimation;

    /**
     * The signed-in account's uk, compared with each row's uk column to tell messages sent by this
     * user from received ones.
     */
    private final long selfUk;

    /**
     * Maps message id to its msg_content for the current multi-selection; getSelectedIds and
     * getSelectedContents return live views of this map, so later toggles change what callers
     * hold.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Long, String> selectedMessages;

    /**
     * Upload-state cursors keyed by message id; a key being present at all stops bindView from
     * asking the activity to load it again, and setUploadCursor closes the cursor it replaces.
     */
    private final LongSparseArray<Cursor> uploadCursors;

    /**
     * Gathers ids of image messages whose links look stale, split into group, sent and received,
     * and is synced after each full pass of refreshExpiredImages.
     */
    private final ExpiredImageMessages expiredImageMessages;

    /**
     * Turns message text into a SpannableString with expressions parsed, limited to
     * bubbleMaxWidth; bindFileContent calls it for every text or file row, so it must not be null
     * once rows bind.
     */
    private ExpressionManager textFormatter = null;

    /**
     * Used only as the extra "tel:" link pass in linkifyText.
     */
    private final Pattern phonePattern;

    /**
     * Its choice mode decides whether rows are in selection mode during bindView and onClick, and
     * it receives the synthetic item clicks sent from onClick.
     */
    private final ListView listView;

    /**
     * When false, bindView collapses the nickname view to zero height instead of filling it with
     * the row's name column.
     */
    private boolean showNickname;
    
    /**
     * Together with pressedColor, applied only to the thumbnail of sent image uploads (type 10) in
     * newView.
     */
    private final int normalColor;
    
    private final int pressedColor; 

    /**
     * Pixel width passed to parseExpressions so expression images in text fit the bubble.
     */
    private int bubbleMaxWidth = 0;
    
    /**
     * Holds DeviceInfo.isLowMemoryDevice(); when true, multi-file messages use list layouts 3 and
     * 7 instead of image grids, and collectExpiredImages stops once the first thumbnail is in the
     * disk cache.
     */
    private final boolean isTablet;

    /**
     * Built on the first showQuickMenu call and reused for every row afterwards; only its item
     * listener changes per tap.
     */
    private PopupMenu popupMenu;

    /**
     * Written by getItemViewType whenever it picks a grid layout (true) or a multi-file list
     * layout on low-memory devices (false); bindImageGrid reads it to log the all-images event.
     */
    private boolean showAllImagesHint;
    
    /**
     * Makes bindImageGrid log the all-images event at most once for the lifetime of this adapter.
     */
    private boolean allImagesLogged;
    
    ConversationAdapter(ConversationActivity activity, boolean isGroup, ListView lv,
            ExpressionManager formatter, Uri uri) {
        // Starts with no cursor and without auto-requery, so no rows exist until a cursor arrives
        // through swapCursor, which also fills createTimes.
        super(activity, null, false);
        this.activity = activity;
        this.isGroup = isGroup;
        listView = lv;
        textFormatter = formatter;
        conversationUri = uri;
        // The first alternative finds any run of 11 digits anywhere in the text; the others are
        // anchored with ^ and $ and match only when the whole text is a 7 or 8 digit number,
        // optionally with a 3 or 4 digit area prefix and a 1 to 4 digit suffix, e.g.
        // "0101-1234567-12".
        StringBuilder phonePatternBuilder = new StringBuilder();
        phonePatternBuilder.append("(\\d{11})");
        phonePatternBuilder.append("|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})");
        phonePatternBuilder.append("|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})");
        phonePatternBuilder.append("|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");
        phonePattern = Pattern.compile(phonePatternBuilder.toString());
        createTimes = new ArrayList<Long>();
        selectedMessages = new HashMap<Long, String>();
        uploadCursors = new LongSparseArray<Cursor>();
        expiredImageMessages = new ExpiredImageMessages();
        normalColor = activity.getResources().getColor(R.color.conversation_item_normal);
        pressedColor = activity.getResources().getColor(R.color.conversation_item_pressed);
        AccountUtils accountUtils = AccountUtils.getInstance();
        selfUk = accountUtils.getUk();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loaded animation gets its duration overridden to 1000 ms and a linear interpolator,
        // so its speed does not vary within each cycle.
        sendingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), 2130968586);
        sendingAnimation.setDuration(1000L);
        sendingAnimation.setInterpolator(new LinearInterpolator());
        bubbleMaxWidth = activity.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_max_width);
        showNickname = true;
        // Grid rows are assumed until getItemViewType decides otherwise, so the hint starts as the
        // opposite of isTablet.
        isTablet = DeviceInfo.isLowMemoryDevice();
        showAllImagesHint = !isTablet;
        allImagesLogged = false;
    }

    /**
     * Builds a FileDetailBean from the row under the cursor and tags it with the chat: the group
     * id and mType 2 for groups, the peer's uk and mType 1 otherwise. type is the index of the
     * tapped grid cell, 0 to 5, passed through unchanged to previewImage.
     */
    private void openPreview(int offset, int type, Cursor cursor) {
        FileDetailBean fileDetailBean = new FileDetailBean();
        fileDetailBean.initFromCursor(cursor);
        if (isGroup) {
            fileDetailBean.mGid = GroupMessageUris.getUserIdFromUri(conversationUri);
            fileDetailBean.mType = 2;
        } else {
            fileDetailBean.buildFromUK(PeopleMessageUris.getUserIdFromUri(conversationUri));
            fileDetailBean.mType = 1;
        }
        activity.previewImage(offset, fileDetailBean,
                isGroup ? GroupMessageUris.getUserIdFromUri(conversationUri)
                        : PeopleMessageUris.getUserIdFromUri(conversationUri),
                isGroup, type);
    }

    private void resendMessage(Cursor cursor) {
        // Writes send_state 2 for the row's msg_id on a new thread so the database update never
        // runs on the UI thread; the row shows its new state only after the list data is reloaded.
        ContentValues values = new ContentValues(1);
        values.put("send_state", Integer.valueOf(2));
        long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
        new Thread(new UpdateMessageRunnable(this, values, id)).start();
    }

    // Image messages older than eight hours whose thumbnail links may no longer be valid
    private void collectExpiredImages(Cursor cursor, long now, long ctime) {
        // Each early return below keeps the row out of the expired set: an abnormal status, an age
        // under eight hours, no single file and no second preview, a folder or non-image name, a
        // message type other than 0, 1 or 4, or a thumbnail that is not an http URL.
        if (!isStatusNormal(cursor)) {
            return;
        }
        // 28800000 ms is eight hours; a row made 3 hours before now has age 10800000, which is
        // below the limit, so it returns here.
        long age = now - ctime;
        if (age < 28800000L) {
            return;
        }
        // A row passes this check with exactly one file, or with several files when
        // image_prev_url2 is present.
        int fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
        String imageUrl2 = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
        if (fileCount != 1 && TextUtils.isEmpty(imageUrl2)) {
            return;
        }
        boolean isDir = 1 == cursor.getInt(cursor.getColumnIndex("is_dir"));
        if (isDir
                || !FileType.isImageFile(cursor.getString(cursor
                        .getColumnIndex("server_filename")))) {
            return;
        }
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        if (0 != msgType && 1 != msgType && 4 != msgType) {
            return;
        }
        String thumbUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (!NetworkConfig.isHttpUrl(thumbUrl)) {
            return;
        }
        // When the first thumbnail is already in the disk cache, the row is only kept for expiry
        // if one of the extra preview entries that is non-empty and not an http URL is missing
        // from the cache; empty entries and http entries count as cached.
        ImageLoader loader = ImageLoader.getInstance();

        if (DiscCacheUtil.findInCache(thumbUrl, loader.getDiscCache()) != null) {
            if (isTablet) {
                return;
            }
            boolean imageCachedDone = true;
            imageUrl2 = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
            if (!TextUtils.isEmpty(imageUrl2) && !NetworkConfig.isHttpUrl(imageUrl2)) {
                if (DiscCacheUtil.findInCache(imageUrl2, loader.getDiscCache()) == null) {
                    imageCachedDone = false;
                }
            }
            boolean imageCached3nDown = true;
            String imageUrl3 = cursor.getString(cursor.getColumnIndex("image_prev_url3"));
            if (!TextUtils.isEmpty(imageUrl3) && !NetworkConfig.isHttpUrl(imageUrl3)) {
                if (DiscCacheUtil.findInCache(imageUrl3, loader.getDiscCache()) == null) {
                    imageCached3nDown = false;
                }
            }
            boolean imageCached4nDown = true;
            String imageUrl4 = cursor.getString(cursor.getColumnIndex("image_prev_url4"));
            if (!TextUtils.isEmpty(imageUrl4) && !NetworkConfig.isHttpUrl(imageUrl4)) {
                if (DiscCacheUtil.findInCache(imageUrl4, loader.getDiscCache()) == null) {
                    imageCached4nDown = false;
                }
            }
            boolean imageCached5nDown = true;
            String imageUrl5 = cursor.getString(cursor.getColumnIndex("image_prev_url5"));
            if (!TextUtils.isEmpty(imageUrl5) && !NetworkConfig.isHttpUrl(imageUrl5)) {
                if (DiscCacheUtil.findInCache(imageUrl5, loader.getDiscCache()) == null) {
                    imageCached5nDown = false;
                }
            }
            boolean imageCached6nDown = true;
            String imageUrl6 = cursor.getString(cursor.getColumnIndex("image_prev_url6"));
            if (!TextUtils.isEmpty(imageUrl6) && !NetworkConfig.isHttpUrl(imageUrl6)) {
                if (DiscCacheUtil.findInCache(imageUrl6, loader.getDiscCache()) == null) {
                    imageCached6nDown = false;
                }
            }
            if (imageCachedDone && imageCached3nDown && imageCached4nDown && imageCached5nDown
                    && imageCached6nDown) {
                return;
            }
        }

        // dlink_time is in seconds; 0 means no stored time, so the time is taken from the
        // thumbnail URL instead.
        long time = cursor.getLong(cursor.getColumnIndex("dlink_time"));
        if (time == 0L) {
            // Without a stored link time, fall back to the "time" parameter of the thumbnail url
            int timeStart = thumbUrl.indexOf("&time=");
            if (timeStart >= 0) {
                // The value runs from just after "&time=" to the next "&" or the end; for
                // "...&time=1000&q=1" the text is "1000", which becomes 1000000 ms and is compared
                // with now. A missing parameter or empty value leaves the row to be recorded as
                // expired.
                timeStart += "&time=".length();
                int timeEnd = thumbUrl.indexOf("&", timeStart);
                if (timeEnd < 0) {
                    timeEnd = thumbUrl.length();
                }
                String timeString = thumbUrl.substring(timeStart, timeEnd);
                if (!TextUtils.isEmpty(timeString)) {
                    try {
                        long value = Long.parseLong(timeString);
                        long validTime = value * 1000L;
                        if (now - validTime < 28800000L) {
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        // malformed time parameter: treat the image as expired
                    }
                }
            }
        } else {
            // Only positive stored times can return early; a negative dlink_time falls through and
            // the row is recorded as expired.
            if (time > 0L) {
                long validTime = time * 1000L;
                if (now - validTime < 28800000L) {
                    return;
                }
            }
        }
        // Group messages are filed under one list; in a person chat the uk column decides between
        // sent and received ids.
        long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
        if (isGroup) {
            expiredImageMessages.addGroupMessage(id);
        } else {
            long uk = cursor.getLong(cursor.getColumnIndex("uk"));
            if (uk == selfUk) {
                expiredImageMessages.addSentMessage(id);
            } else {
                expiredImageMessages.addReceivedMessage(id);
            }
        }
    }

    private void showQuickMenu(View anchor, int position) {
        // The event is logged on every show, not just the first.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_conversation_quick_operation_show");
        // The two items get ids 1 and 2, which the MessageMenuItemListener built in
        // setPopupItemListener receives when one is tapped.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(mContext);
            popupMenu.setDividerEnabled(true);
            popupMenu.setShowArrow(true);
            String title = mContext.getString(R.string.save_to_my_cloud);
            popupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(popupMenu), 1, title));
            String text = mContext.getString(R.string.conversation_menu_download);
            popupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(popupMenu), 2, text));
        }
        // Rebinding the listener on each show points the shared menu at the row just tapped.
        setPopupItemListener(position);
        popupMenu.show(anchor);
    }

    private void linkifyText(TextView tv) {
        // Web, email and map links are added first, then digit runs matching phonePattern get the
        // "tel:" scheme; a NullPointerException from either pass leaves the text as it is.
        try {
            Linkify.addLinks(tv, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
            Linkify.addLinks(tv, phonePattern, "tel:");
        } catch (NullPointerException npe) {
            // linkifying is best effort
        }
    }

    private void bindInviteText(FileItemHolder holder, Context context, Cursor cursor) {
        // The clickable SayHiSpan covers only the trailing normal text; with a 5-character
        // highlight and a 3-character normal text it spans 5 to 8. Flag 17 is
        // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        String normalText = context.getString(R.string.conversation_say_hi);
        String highlightText = context.getString(R.string.conversation_invite_highlight, cursor.getString(cursor
                .getColumnIndex("msg_content")));
        SpannableString content = new SpannableString(highlightText + normalText);
        SayHiSpan bindFriendSpan = new SayHiSpan(this, (byte) 0);
        content.setSpan(bindFriendSpan, highlightText.length(),
                highlightText.length() + normalText.length(), 17);
        holder.timeView.setText(content);
        // LinkMovementMethod is what lets the span receive taps, and the transparent highlight
        // color hides the press highlight.
        holder.timeView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeView.setHighlightColor(0x00000000);
    }

    private void bindFileContent(FileItemHolder holder, Cursor cursor) {
        // When msg_content is empty the label comes from the file data: three files give the first
        // name plus the "more file" suffix, a folder icon and no size; one plain file gives its
        // name, formatted size and a cover.
        String itemText = cursor.getString(cursor.getColumnIndex("msg_content"));
        if (TextUtils.isEmpty(itemText)) {
            String serverFilename = cursor.getString(cursor.getColumnIndex("server_filename"));
            int fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
            boolean multiFile = fileCount > 1;
            if (multiFile) {
                itemText = serverFilename + activity.getString(R.string.cloudp2p_more_file);
            } else {
                itemText = serverFilename;
            }
            boolean isDir = 1 == cursor.getInt(cursor.getColumnIndex("is_dir"));
            if (!isDir && !multiFile) {
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                if (holder.sizeView != null) {
                    holder.sizeView.setText(FileSizeFormatter.formatFileSize(size));
                    holder.sizeView.setVisibility(View.VISIBLE);
                } else {
                    ConversationAdapter.class.getSimpleName();
                }
            }

            // For a single entry the cover comes from the small http thumbnail with a video-file
            // placeholder, otherwise from the local path's thumbnail with the type icon as
            // default; names without thumbnail support show the icon directly.
            if (multiFile) {
                holder.coverView.setImageResource(R.drawable.icon_list_folder);
            } else if (holder.coverView != null) {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                int defaultIconId = CloudFileUtils.getFolderIcon(serverFilename, isDir, path);
                if (FileType.hasThumbnail(serverFilename)) {
                    String cover = cursor.getString(cursor.getColumnIndex("thumbnail_small_url"));
                    if (NetworkConfig.isHttpUrl(cover)) {
                        ImageLoaderManager.getInstance().displayImageWithDefaults(cover,
                                R.drawable.icon_list_videofile, 0, 0, true, holder.coverView, null);
                    } else {
                        ImageLoaderManager.getInstance().displayThumbnail(path,
                                defaultIconId, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                                holder.coverView, null);
                    }
                } else {
                    ImageLoaderManager.getInstance().displayImageById(defaultIconId,
                            holder.coverView);
                }
            }
        }
        // Every file and text row ends here, so even file names go through expression parsing
        // before being shown.
        SpannableString content = textFormatter.parseExpressions(activity, itemText,
                bubbleMaxWidth);
        holder.timeView.setText(content);
        // Only plain text rows, received (0) and sent (4), get links; file rows keep their label
        // unlinked.
        switch (getItemViewType(cursor.getPosition())) {
            case 0:
            case 4:
                linkifyText(holder.timeView);
                break;
            default:
                break;
        }
    }

    private void bindUploadProgress(FileItemHolder holder, Cursor cursor, int position) {
        // A null or empty upload cursor leaves percent at 0; otherwise only the first row is read.
        int percent = 0;
        boolean isVideo = false;
        boolean isThumbnailFailed = false;
        if (cursor != null && cursor.moveToFirst()) {
            long progress = cursor.getLong(cursor.getColumnIndex("offset_size"));
            long total = cursor.getLong(cursor.getColumnIndex("size"));
            isVideo = cursor.getInt(cursor.getColumnIndex("is_video")) >= 1;
            // A total of 0 would divide by zero, so it counts as 0 percent. With 256 of 1024 bytes
            // sent, percent is 25, the bar shows 100 - 25 = 75, and the status reads "25%".
            if (total == 0L) {
                percent = 0;
            } else {
                percent = (int) (progress * 100L / total);
            }
            isThumbnailFailed = cursor.getInt(cursor.getColumnIndex("extra_info_num")) != 0;
        }
        if (holder.progressBar != null) {
            holder.progressBar.setProgress(100 - percent);
        }
        if (holder.statusView != null) {
            holder.statusView.setText(percent + "%");
        }
        // The plain tag is read by the more-button branch of onClick and the keyed tag by the
        // multi-choice branch, so both must carry the position.
        holder.moreButton.setTag(Integer.valueOf(position));
        holder.moreButton.setTag(2131558402, Integer.valueOf(position));
        // A failed thumbnail takes priority and shows error styling; otherwise a video shows the
        // not-allowed text when the account's upload privilege has video off, and a non-video
        // shows the other-file text, both in normal styling.
        if (isThumbnailFailed) {
            holder.countView.setText(R.string.conversation_thumbnail_failed);
            holder.countView.setTextAppearance(mContext, R.style.transfer_tag_status_error);
        } else {
            if (isVideo) {
                ConfigUpload config = (ConfigUpload) AccountUtils.getInstance()
                        .getPrivilege("upload");
                if (isVideo && !config.video) {
                    holder.countView.setText(R.string.upload_video_not_allowed);
                }
            } else {
                holder.countView.setText(R.string.conversation_file_count_other);
            }
            holder.countView.setTextAppearance(mContext, R.style.transfer_tag_status_normal);
        }
    }

    private void bindUserNameText(FileItemHolder holder, Context context, Cursor cursor) {
        // The name in msg_content stays plain while an InviteFriendSpan carrying the row's uk
        // covers only the add-as-friend text after it.
        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("msg_content")));
        long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        String normalText = context.getString(R.string.conversation_add_as_friend);
        String highlightText = cursor.getString(cursor.getColumnIndex("msg_content"));
        SpannableString content = new SpannableString(highlightText + normalText);
        content.setSpan(new InviteFriendSpan(this, uk), highlightText.length(),
                highlightText.length() + normalText.length(), 17);
        holder.timeView.setText(content);
        holder.timeView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeView.setHighlightColor(0x00000000);
    }

    private void bindImageThumb(FileItemHolder holder, Cursor cursor) {
        // For a normal row with a thumbnail, an http URL is loaded with "&quality=80" appended,
        // media message types 6 and 7 load from their local path honoring EXIF data, and other
        // local paths load a conversation-size thumbnail; anything else shows the placeholder.
        final String thumbUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        if (isStatusNormal(cursor) && !TextUtils.isEmpty(thumbUrl)) {
            if (NetworkConfig.isHttpUrl(thumbUrl)) {
                ImageLoaderManager.getInstance().displayImageWithDefaults(
                        thumbUrl + "&quality=80",
                        2130838252, 0, 0, true, holder.thumbView, null);
            } else {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                if (6 == msgType || 7 == msgType) {
                    ImageLoaderManager.getInstance().displayExifImage(path,
                            holder.thumbView, 2130838252, null);
                } else {
                    ImageLoaderManager.getInstance().displayThumbnail(path,
                            2130838252, 0, 0, true,
                            ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, holder.thumbView, null);
                }
            }
        } else {
            holder.thumbView.setImageResource(2130838252);
        }
    }

    private void bindImageGrid(FileItemHolder holder, Cursor cursor) {
        // Logs the all-images event the first time a grid row binds while getItemViewType last
        // chose a grid layout.
        if (!allImagesLogged && showAllImagesHint) {
            allImagesLogged = true;
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_conversation_show_all_images");
        }
        // The six preview URLs fill six grid cells in order, held in the share, download, delete,
        // move, rename and favorite button fields; each cell shows a placeholder for abnormal
        // rows, a local thumbnail for non-http values, or the http URL with "&quality=80".
        boolean normal = isStatusNormal(cursor);
        String imageUrl0 = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        String imageUrl1 = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
        String imageUrl2 = cursor.getString(cursor.getColumnIndex("image_prev_url3"));
        String imageUrl3 = cursor.getString(cursor.getColumnIndex("image_prev_url4"));
        String imageUrl4 = cursor.getString(cursor.getColumnIndex("image_prev_url5"));
        String imageUrl5 = cursor.getString(cursor.getColumnIndex("image_prev_url6"));
        // This adapter is passed as the loading listener, so onLoadingComplete wraps each loaded
        // grid image in a BubbleDrawable.
        if (!normal) {
            holder.shareButton.setImageResource(2130838252);
        } else if (!NetworkConfig.isHttpUrl(imageUrl0)) {
            ImageLoaderManager.getInstance().displayThumbnail(imageUrl0,
                    2130838252, 0, 0, true,
                    ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, holder.shareButton, this);
        } else {
            if (!TextUtils.isEmpty(imageUrl0)) {
                imageUrl0 += "&quality=80";
            }
            ImageLoaderManager.getInstance().displayImageWithDefaults(imageUrl0,
                    2130838252, 0, 0, true, holder.shareButton, this);
        }
        int position = cursor.getPosition();
        // Each cell carries the row position so onClick can find the row and the tapped cell
        // index.
        holder.shareButton.setTag(2131558402, Integer.valueOf(position));
        if (!normal) {
            holder.downloadButton.setImageResource(2130838252);
        } else if (!NetworkConfig.isHttpUrl(imageUrl1)) {
            ImageLoaderManager.getInstance().displayThumbnail(imageUrl1,
                    2130838252, 0, 0, true,
                    ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, holder.downloadButton, this);
        } else {
            if (!TextUtils.isEmpty(imageUrl1)) {
                imageUrl1 += "&quality=80";
            }
            ImageLoaderManager.getInstance().displayImageWithDefaults(imageUrl1,
                    2130838252, 0, 0, true, holder.downloadButton, this);
        }
        holder.downloadButton.setTag(2131558402, Integer.valueOf(position));
        // Cells three to six are only touched when their URL is non-empty, which matches the
        // layout getItemViewType chose: type 15 or 16 has image_prev_url3 empty, so binding stops
        // after two cells whose buttons that layout provides.
        if (!TextUtils.isEmpty(imageUrl2)) {
            if (!normal) {
                holder.deleteButton.setImageResource(2130838252);
            } else if (!NetworkConfig.isHttpUrl(imageUrl2)) {
                ImageLoaderManager.getInstance().displayThumbnail(imageUrl2,
                        2130838252, 0, 0, true,
                        ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, holder.deleteButton, this);
            } else {
                ImageLoaderManager.getInstance().displayImageWithDefaults(
                        imageUrl2 + "&quality=80",
                        2130838252, 0, 0, true, holder.deleteButton, this);
            }
            holder.deleteButton.setTag(2131558402, Integer.valueOf(position));
            if (!TextUtils.isEmpty(imageUrl3)) {
                if (!normal) {
                    holder.moveButton.setImageResource(2130838252);
                } else if (!NetworkConfig.isHttpUrl(imageUrl3)) {
                    ImageLoaderManager.getInstance().displayThumbnail(imageUrl3,
                            2130838252, 0, 0, true,
                            ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, holder.moveButton, this);
                } else {
                    ImageLoaderManager.getInstance().displayImageWithDefaults(
                            imageUrl3 + "&quality=80",
                            2130838252, 0, 0, true, holder.moveButton, this);
                }
                holder.moveButton.setTag(2131558402, Integer.valueOf(position));
                if (!TextUtils.isEmpty(imageUrl4)) {
                    if (!normal) {
                        holder.renameButton.setImageResource(2130838252);
                    } else if (!NetworkConfig.isHttpUrl(imageUrl4)) {
                        ImageLoaderManager.getInstance().displayThumbnail(imageUrl4,
                                2130838252, 0, 0, true,
                                ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE,
                                holder.renameButton, this);
                    } else {
                        ImageLoaderManager.getInstance().displayImageWithDefaults(
                                imageUrl4 + "&quality=80",
                                2130838252, 0, 0, true, holder.renameButton,
                                this);
                    }
                    holder.renameButton.setTag(2131558402, Integer.valueOf(position));
                    // Without a sixth image the sixth cell and the more button are hidden, since
                    // this layout is also used for five images.
                    if (TextUtils.isEmpty(imageUrl5)) {
                        holder.favoriteButton.setVisibility(View.GONE);
                        holder.menuButton.setVisibility(View.GONE);
                    } else {
                        if (!normal) {
                            holder.favoriteButton.setImageResource(2130838252);
                        } else if (!NetworkConfig.isHttpUrl(imageUrl5)) {
                            ImageLoaderManager.getInstance().displayThumbnail(imageUrl5,
                                    2130838252, 0, 0, true,
                                    ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE,
                                    holder.favoriteButton, this);
                        } else {
                            ImageLoaderManager.getInstance().displayImageWithDefaults(
                                    imageUrl5 + "&quality=80",
                                    2130838252, 0, 0, true,
                                    holder.favoriteButton, this);
                        }
                        holder.favoriteButton.setTag(2131558402, Integer.valueOf(position));
                        holder.favoriteButton.setVisibility(View.VISIBLE);
                        int fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
                        // more than six images: show the "more" button
                        if (fileCount > 6) {
                            holder.menuButton.setTag(2131558402, Integer.valueOf(position));
                            holder.menuButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.menuButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private boolean isStatusNormal(Cursor cursor) {
        // A row is normal only when neither status nor file_status is 3 or 4; clicks, thumbnails
        // and expiry checks all depend on this.
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
        return 4 != status && 3 != status && 4 != fileStatus && 3 != fileStatus;
    }

    private void bindPlainText(FileItemHolder holder, Cursor cursor) {
        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("msg_content")));
    }

    private boolean isSendSucceeded(Cursor cursor) {
        // send_state 0 is the state bindView treats as done: no pending animation and no failure
        // text.
        return cursor.getInt(cursor.getColumnIndex("send_state")) == 0;
    }

    private void bindUnderlinedMessage(FileItemHolder holder, Cursor cursor) {
        // The underline goes on the info view that newView makes tappable for type 24, while the
        // message itself goes to timeView.
        holder.infoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("msg_content")));
    }

    private void bindUnderlinedLink(FileItemHolder holder, Cursor cursor) {
        // Same as the type 24 row, but the underlined tappable part is the tag view of type 23.
        holder.tagView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.timeView.setText(cursor.getString(cursor.getColumnIndex("msg_content")));
    }

    private void bindRichText(FileItemHolder holder, Cursor cursor) {
        // Title, content and thumbnail come from the rich_text columns; the same placeholder is
        // used while loading, for an empty URL and on failure.
        holder.dateView.setText(cursor.getString(cursor.getColumnIndex("rich_text_title")));
        holder.urlView.setText(cursor.getString(cursor.getColumnIndex("rich_text_content")));
        String thumbUrl = cursor.getString(cursor.getColumnIndex("rich_text_thumb_url"));
        ImageLoaderManager.getInstance().displayImageWithDefaults(thumbUrl,
                2130838252, 2130838252, 2130838252, true, holder.iconView, null);
    }

    public Cursor getCursorAt(int position) {
        // CursorAdapter.getItem moves the shared cursor to the position and returns it, or returns
        // null when there is no valid cursor; every caller therefore repositions the same cursor
        // that bindView reads.
        return (Cursor) super.getItem(position);
    }

    void clearSelection() {
        // Rebinding hides the checks of all rows that were selected.
        selectedMessages.clear();
        notifyDataSetChanged();
    }

    void setUploadCursor(long id, Cursor cursor) {
        // The list is refreshed with the new cursor before the old one is closed, so no rebind
        // reads a closed cursor.
        Cursor oldCursor = uploadCursors.get(id);
        uploadCursors.remove(id);
        uploadCursors.put(id, cursor);
        notifyDataSetChanged();
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    void toggleSelection(long id, String text) {
        // Tapping a selected message removes it; tapping any other adds it with its text.
        if (selectedMessages.keySet().contains(id)) {
            selectedMessages.remove(id);
        } else {
            selectedMessages.put(id, text);
        }
        notifyDataSetChanged();
    }

    void setShowNickname(boolean showNickname) {
        this.showNickname = showNickname;
        notifyDataSetChanged();
    }

    public int getSpanSize(int position) {
        // Type 2 rows take 1 span, received grids 16, 18, 20 and 22 take 2, and every other type
        // takes 3; a text row of type 0 returns 3.
        int spanSize = 2;
        int itemType = getItemViewType(position);
        if (itemType == 2) {
            spanSize = 1;
        } else if (itemType != 16 && itemType != 18 && itemType != 20 && itemType != 22) {
            spanSize = 3;
        }
        return spanSize;
    }

    void selectAllMessages() {
        // Walks every row from the first, skipping message types 2 and 3, the rows isEnabled also
        // refuses; a repeated id keeps the last text read. The cursor is left past its last row.
        if (mCursor.moveToFirst()) {
            do {
                int messageType = mCursor.getInt(mCursor.getColumnIndex("msg_type"));
                if (3 == messageType || 2 == messageType) {
                    continue;
                }
                long id = mCursor.getLong(mCursor.getColumnIndex("msg_id"));
                String text = mCursor.getString(mCursor.getColumnIndex("msg_content"));
                selectedMessages.put(id, text);
            } while (mCursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    Set<Long> getSelectedIds() {
        // Both getters return live views of the selection map, so callers see later toggles and
        // clearSelection.
        return selectedMessages.keySet();
    }

    Collection<String> getSelectedContents() {
        return selectedMessages.values();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for every row, which disables the
        // system and invite types.
        return false;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was built by newView for the same view type, so only the fields that type
        // assigned are non-null in the branches below.
        FileItemHolder holder = (FileItemHolder) view.getTag();
        // Any choice mode other than none counts as selection mode and shows the row checkboxes.
        boolean isActionMode = listView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE;
        int position = cursor.getPosition();
        // Selection is keyed by msg_id, the same id getItemId gives the ListView.
        boolean selected = selectedMessages.keySet().contains(getItemId(position));
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
            case 4:
            case 5:
            case 7:
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindFileContent(holder, cursor);
                break;
            // In selection mode the whole row becomes clickable and routes through onClick to the
            // ListView; outside it the row listener is removed so the container and its own
            // listeners handle taps.
            case 1:
            case 3:
                holder.selectCheckBox.setChecked(selected);
                bindFileContent(holder, cursor);
                if (isActionMode) {
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    view.setTag(2131558402, Integer.valueOf(position));
                    view.setOnClickListener(this);
                    view.setClickable(true);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
                if (holder.divider != null) {
                    holder.divider.setTag(2131558402, Integer.valueOf(position));
                }
                break;
            case 2:
                holder.selectCheckBox.setChecked(selected);
                bindImageThumb(holder, cursor);
                if (isActionMode) {
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    view.setTag(2131558402, Integer.valueOf(position));
                    view.setOnClickListener(this);
                    view.setClickable(true);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
                if (holder.divider != null) {
                    holder.divider.setTag(2131558402, Integer.valueOf(position));
                }
                break;
            case 6:
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindImageThumb(holder, cursor);
                break;
            case 8:
                bindPlainText(holder, cursor);
                break;
            // Sent file uploads ask the activity for their upload cursor the first time this id
            // binds; until setUploadCursor stores it, get returns null and bindUploadProgress
            // shows 0 percent.
            case 9:
            case 11: {
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindFileContent(holder, cursor);
                long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
                if (uploadCursors.indexOfKey(id) < 0) {
                    activity.loadUpload(id);
                }
                bindUploadProgress(holder, uploadCursors.get(id), position);
                break;
            }
            case 10: {
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindImageThumb(holder, cursor);
                long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
                if (uploadCursors.indexOfKey(id) < 0) {
                    activity.loadUpload(id);
                }
                bindUploadProgress(holder, uploadCursors.get(id), position);
                break;
            }
            case 12:
                bindInviteText(holder, context, cursor);
                break;
            // Besides the rich text, a URL that passes both coupon checks logs a show event on
            // every bind.
            case 13: {
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindRichText(holder, cursor);
                String url = cursor.getString(cursor.getColumnIndex("rich_text_url"));
                if (CouponUrlUtils.isReceiveCouponUrl(url)
                        && CouponUrlUtils.isZhushouUrl(url)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "conversation_coupon_assistant_show_time");
                }
                break;
            }
            case 14:
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindRichText(holder, cursor);
                break;
            // Grid rows become clickable as a whole only in selection mode; their cells keep their
            // own listeners from newView.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                if (isActionMode) {
                    view.setTag(2131558402, Integer.valueOf(position));
                    view.setOnClickListener(this);
                    view.setClickable(true);
                } else {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
                holder.selectCheckBox.setChecked(selected);
                holder.selectCheckBox.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
                bindImageGrid(holder, cursor);
                if (holder.divider != null) {
                    holder.divider.setTag(2131558402, Integer.valueOf(position));
                }
                break;
            case 23:
                bindUnderlinedLink(holder, cursor);
                break;
            case 24:
                bindUnderlinedMessage(holder, cursor);
                break;
            case 25:
                bindUserNameText(holder, context, cursor);
                break;
            default:
                break;
        }
        // With a previous ctime of 1000000 and this ctime of 1050000 the interval is 50000 ms,
        // under one minute, so the header is hidden; the first row always shows its time.
        long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
        if (position > 0) {
            long prevTime = createTimes.get(position - 1).longValue();
            long interval = ctime - prevTime;
            // only show the time when a minute or more has passed since the previous message
            if (interval < 60000L) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(DateFormatter.formatSmartTime(ctime));
                holder.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.titleView != null) {
                holder.titleView.setText(DateFormatter.formatSmartTime(ctime));
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                ConversationAdapter.class.getSimpleName();
            }
        }
        // An empty avatar URL shows the default image; the uk and position tags let onClick open
        // that user's info.
        if (holder.avatarView != null) {
            String uri = cursor.getString(cursor.getColumnIndex("avatar_url"));
            if (TextUtils.isEmpty(uri)) {
                holder.avatarView.setImageResource(2130837796);
            } else {
                AvatarCache.getInstance().displayImage(uri, 2130837796, holder.avatarView);
            }
            long uk = cursor.getLong(cursor.getColumnIndex("uk"));
            holder.avatarView.setTag(2131558416, Long.valueOf(uk));
            holder.avatarView.setTag(2131558402, Integer.valueOf(position));
        }
        // Only rows whose holder has a nickname view and whose cursor has a name column are
        // touched; hiding sets the height to 0 and showing restores WRAP_CONTENT, with each write
        // skipped when the value already matches.
        if (holder.descView != null && cursor.getColumnIndex("name") >= 0) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) holder.descView
                    .getLayoutParams();
            if (showNickname) {
                holder.descView.setText(cursor.getString(cursor.getColumnIndex("name")));
                if (layout.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                if (layout.height != 0) {
                    layout.height = 0;
                }
            }
        }
        // The container carries the message id and the position, which onClick reads to open the
        // item.
        if (holder.container != null) {
            long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
            holder.container.setTag(2131558413, Long.valueOf(id));
            holder.container.setTag(2131558402, Integer.valueOf(position));
        }
        // upload items show their own progress state instead of the send state
        if (9 != itemType && 11 != itemType && 10 != itemType) {
            // State 0 hides the button and status text; state 1 shows the animated pending icon;
            // state 2 shows the failure icon and text.
            int sendState = cursor.getInt(cursor.getColumnIndex("send_state"));
            if (holder.moreButton != null) {
                holder.moreButton.setTag(Integer.valueOf(position));
                switch (sendState) {
                    case 0:
                        holder.moreButton.clearAnimation();
                        holder.moreButton.setVisibility(View.GONE);
                        holder.countView.setVisibility(View.GONE);
                        break;
                    case 1:
                        // A send pending for more than 180000 ms, three minutes, is marked for
                        // resend; a row created 200000 ms ago passes this on every bind until its
                        // state changes.
                        if (System.currentTimeMillis() - ctime > 180000L) {
                            resendMessage(cursor);
                        }
                        holder.moreButton.setImageResource(2130838171);
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.moreButton.clearAnimation();
                        holder.moreButton.startAnimation(sendingAnimation);
                        holder.countView.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.moreButton.clearAnimation();
                        holder.moreButton.setImageResource(2130838152);
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.countView.setText(R.string.conversation_status_sending_failed);
                        holder.countView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                holder.moreButton.setTag(2131558402, Integer.valueOf(position));
            }
            if (holder.countView != null) {
                boolean viewHasBubbles = false;
                // Status values 0 and 1 defer to file_status, so a delivered message whose file is
                // flagged still shows that file's problem.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (status == 0 || 1 == status) {
                    status = cursor.getInt(cursor.getColumnIndex("file_status"));
                }
                if (status == 0) {
                    holder.countView.setVisibility(View.GONE);
                } else if (2130 == status || 3 == status || 2131 == status || 4 == status) {
                    viewHasBubbles = true;
                    holder.countView.setText(R.string.conversation_status_file_missing);
                    holder.countView.setVisibility(View.VISIBLE);
                } else if (2103 == status) {
                    viewHasBubbles = true;
                    holder.countView.setText(R.string.conversation_status_not_in_group);
                    holder.countView.setVisibility(View.VISIBLE);
                } else if (2126 == status || 2134 == status) {
                    viewHasBubbles = true;
                    holder.countView.setText(R.string.conversation_status_not_friend);
                    holder.countView.setVisibility(View.VISIBLE);
                } else if (2135 == status) {
                    viewHasBubbles = true;
                    holder.countView.setText(R.string.conversation_status_sensitive);
                    holder.countView.setVisibility(View.VISIBLE);
                } else if (2133 == status) {
                    viewHasBubbles = true;
                    holder.countView.setText(R.string.conversation_status_sending_failed);
                    holder.countView.setVisibility(View.VISIBLE);
                }
                // Status text wins over send state: with file_status 2135 and send_state 2 the
                // sensitive text stays; without status text, states 0 and 1 hide the view and
                // state 2 shows the failure text.
                switch (sendState) {
                    case 0:
                    case 1:
                        if (!viewHasBubbles) {
                            holder.countView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (!viewHasBubbles) {
                            holder.countView.setText(R.string.conversation_status_sending_failed);
                            holder.countView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor moved to this position, not a copy of the row.
        return getCursorAt(position);
    }

    @Override
    public long getItemId(int position) {
        // ListView ids are message ids, which lets bindView and onClick match rows to
        // selectedMessages.
        Cursor cursor = getCursorAt(position);
        long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the row's sender, file count, type, id and four extra preview URLs, then walks one
        // decision tree; grid choices also write showAllImagesHint as a side effect.
        Cursor cursor = getCursorAt(position);
        long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        int fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        long id = cursor.getLong(cursor.getColumnIndex("msg_id"));
        String imageUrl1 = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
        String imageUrl2 = cursor.getString(cursor.getColumnIndex("image_prev_url3"));
        String imageUrl3 = cursor.getString(cursor.getColumnIndex("image_prev_url4"));
        String imageUrl4 = cursor.getString(cursor.getColumnIndex("image_prev_url5"));
        String imageUrl5 = cursor.getString(cursor.getColumnIndex("image_prev_url6"));
        int genusType;
        // A type 2 message with a negative id is the local invite row and is classified before the
        // sender check.
        if (msgType == 2 && id < 0L) {
            genusType = 12;
        } else if (uk == selfUk) {
            // messages sent by the current user
            if (msgType != 9 && msgType != 10) {
                if (fileCount == 0) {
                    genusType = 4;
                } else {
                    boolean isMediaType = 6 == msgType || 7 == msgType;
                    if (fileCount > 1) {
                        if (isMediaType) {
                            genusType = 11;
                        } else if (isTablet) {
                            showAllImagesHint = false;
                            genusType = 7;
                        } else if (TextUtils.isEmpty(imageUrl5) && TextUtils.isEmpty(imageUrl4)) {
                            if (!TextUtils.isEmpty(imageUrl3) && TextUtils.isEmpty(imageUrl4)) {
                                showAllImagesHint = true;
                                genusType = 19;
                            } else if (!TextUtils.isEmpty(imageUrl1)
                                    && TextUtils.isEmpty(imageUrl2)) {
                                showAllImagesHint = true;
                                genusType = 15;
                            } else if (!TextUtils.isEmpty(imageUrl2)
                                    && TextUtils.isEmpty(imageUrl3)) {
                                showAllImagesHint = true;
                                genusType = 17;
                            } else {
                                genusType = 7;
                            }
                        } else {
                            showAllImagesHint = true;
                            genusType = 21;
                        }
                    } else if (fileCount == 1) {
                        String name = cursor.getString(cursor.getColumnIndex("server_filename"));
                        boolean isDir = 1 == cursor.getInt(cursor.getColumnIndex("is_dir"));
                        if (isDir) {
                            genusType = isMediaType ? 11 : 7;
                        } else if (FileType.isImageFile(name)) {
                            genusType = isMediaType ? 10 : 6;
                        } else {
                            genusType = isMediaType ? 9 : 5;
                        }
                    } else {
                        // A negative files_count lands here and gets the plain text layout 8.
                        genusType = 8;
                    }
                }
            } else {
                genusType = 14;
            }
        } else if (msgType != 9 && msgType != 10 && msgType != 11) {
            // messages received from others
            if (fileCount == 0 && msgType != 2 && msgType != 3 && 13 != msgType
                    && 14 != msgType && 15 != msgType) {
                genusType = 0;
            } else if (fileCount > 1) {
                if (isTablet) {
                    showAllImagesHint = false;
                    genusType = 3;
                } else if (TextUtils.isEmpty(imageUrl5) && TextUtils.isEmpty(imageUrl4)) {
                    if (!TextUtils.isEmpty(imageUrl3) && TextUtils.isEmpty(imageUrl4)) {
                        showAllImagesHint = true;
                        genusType = 20;
                    } else if (!TextUtils.isEmpty(imageUrl1) && TextUtils.isEmpty(imageUrl2)) {
                        showAllImagesHint = true;
                        genusType = 16;
                    } else if (!TextUtils.isEmpty(imageUrl2) && TextUtils.isEmpty(imageUrl3)) {
                        showAllImagesHint = true;
                        genusType = 18;
                    } else {
                        genusType = 3;
                    }
                } else {
                    showAllImagesHint = true;
                    genusType = 22;
                }
            } else if (fileCount == 1) {
                String name = cursor.getString(cursor.getColumnIndex("server_filename"));
                boolean isDir = 1 == cursor.getInt(cursor.getColumnIndex("is_dir"));
                if (isDir) {
                    genusType = 3;
                } else if (FileType.isImageFile(name)) {
                    genusType = 2;
                } else {
                    genusType = 1;
                }
            } else if (13 == msgType) {
                genusType = 23;
            } else if (14 == msgType) {
                genusType = 24;
            } else if (15 == msgType) {
                genusType = 25;
            } else {
                genusType = 8;
            }
        } else {
            // Received messages of types 9, 10 and 11 use the rich layout 13.
            genusType = 13;
        }
        return genusType;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than the highest type returned by getItemViewType, 25, or the ListView
        // recycler would get an out-of-range type.
        return 26;
    }

    @Override
    public boolean isEnabled(int position) {
        Cursor cursor = getCursorAt(position);
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        // System and invite rows cannot be clicked or checked through the ListView.
        return 3 != msgType && 2 != msgType && 13 != msgType && 14 != msgType && 15 != msgType;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each type inflates its layout and fills only the holder fields its binding branch reads;
        // every view keeps the holder as its tag for bindView.
        FileItemHolder holder = new FileItemHolder(this, (byte) 0);
        View view = null;
        switch (getItemViewType(cursor.getPosition())) {
            case 0: {
                view = inflater.inflate(R.layout.conversation_item_5, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                // In received text rows a view from the shared layout is hidden; person chats
                // collapse the nickname and align the bubble with the avatar top, while group
                // chats set a bubble background.
                view.findViewById(2131559532).setVisibility(View.GONE);
                if (isGroup) {
                    holder.container.setBackgroundResource(2130837707);
                } else {
                    holder.descView.setHeight(0);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.conversation_item_5, parent, false);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.sizeView = (TextView) view.findViewById(2131559531);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.timeView = (TextView) view.findViewById(2131559530);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                // The divider is made tappable here; bindView gives it the row position and
                // onClick opens the quick menu from it.
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                holder.container.setOnClickListener(this);
                holder.container.setOnLongClickListener(activity);
                if (isGroup) {
                    holder.container.setBackgroundResource(2130837707);
                } else {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 2: {
                view = inflater.inflate(R.layout.conversation_item_9, parent, false);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                holder.container.setOnClickListener(this);
                holder.container.setOnLongClickListener(activity);
                // The thumbnail's triangle offset is 10 dp in groups and 15 dp in person chats,
                // where the nickname view is hidden.
                ConversationImageView thumb = (ConversationImageView) holder.thumbView;
                if (isGroup) {
                    thumb.setTriangleOffsetY(DisplayHelper.dipToPx(10));
                } else {
                    thumb.setTriangleOffsetY(DisplayHelper.dipToPx(15));
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.conversation_item_5, parent, false);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.timeView = (TextView) view.findViewById(2131559530);
                ((RelativeLayout.LayoutParams) holder.timeView.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                holder.timeView.setPadding(0,
                        DisplayHelper.dpToSp(activity.getApplicationContext(), 4.0F), 0, 0);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                holder.container.setOnClickListener(this);
                holder.container.setOnLongClickListener(activity);
                if (isGroup) {
                    holder.container.setBackgroundResource(2130837707);
                } else {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 4: {
                view = inflater.inflate(R.layout.conversation_item_10, parent, false);
                // Sent layouts carry the more button, which bindView uses to show send state and
                // onClick uses for resend or cancel.
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.timeView = (TextView) view.findViewById(2131559526);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                break;
            }
            case 5: {
                view = inflater.inflate(R.layout.conversation_item_10, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.sizeView = (TextView) view.findViewById(2131559531);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.timeView = (TextView) view.findViewById(2131559530);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                break;
            }
            case 6: {
                view = inflater.inflate(R.layout.conversation_item_14, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.thumbView.setVisibility(View.VISIBLE);
                ((ConversationImageView) holder.thumbView)
                        .setTriangleOffsetY(DisplayHelper.dipToPx(15));
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                break;
            }
            case 7: {
                view = inflater.inflate(R.layout.conversation_item_10, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559530);
                holder.timeView.setPadding(0,
                        DisplayHelper.dpToSp(activity.getApplicationContext(), 4.0F), 0, 0);
                ((RelativeLayout.LayoutParams) holder.timeView.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                break;
            }
            case 8: {
                view = inflater.inflate(R.layout.conversation_item_15, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                break;
            }
            case 9: {
                view = inflater.inflate(R.layout.conversation_item_10, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                // Upload rows give the more button a different image and show the progress bar
                // that bindUploadProgress fills.
                holder.moreButton.setImageResource(2130837700);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.sizeView = (TextView) view.findViewById(2131559531);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.timeView = (TextView) view.findViewById(2131559530);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.progressBar = (ProgressBar) view.findViewById(2131559028);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 10: {
                view = inflater.inflate(R.layout.conversation_item_14, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.moreButton.setImageResource(2130837700);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.thumbView.setVisibility(View.VISIBLE);
                ((ConversationImageView) holder.thumbView)
                        .setTriangleOffsetY(DisplayHelper.dipToPx(15));
                ((ConversationImageView) holder.thumbView).setNormalColor(normalColor);
                ((ConversationImageView) holder.thumbView).setPressedColor(pressedColor);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                // The sent image upload shows its percentage in a status text rather than a bar,
                // plus the normal and pressed colors.
                holder.statusView = (TextView) view.findViewById(2131559543);
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            }
            case 11: {
                view = inflater.inflate(R.layout.conversation_item_10, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559530);
                holder.timeView.setPadding(0,
                        DisplayHelper.dpToSp(activity.getApplicationContext(), 4.0F), 0, 0);
                holder.timeView.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) holder.timeView.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                holder.coverView = (ImageView) view.findViewById(2131559529);
                holder.coverView.setVisibility(View.VISIBLE);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.moreButton.setImageResource(2130837700);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.progressBar = (ProgressBar) view.findViewById(2131559028);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 12: {
                view = inflater.inflate(R.layout.conversation_item_15, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                break;
            }
            case 13: {
                view = inflater.inflate(R.layout.conversation_item, parent, false);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.dateView = (TextView) view.findViewById(2131559020);
                holder.urlView = (TextView) view.findViewById(2131559022);
                holder.iconView = (ImageView) view.findViewById(2131559021);
                break;
            }
            case 14: {
                view = inflater.inflate(R.layout.conversation_item_2, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.dateView = (TextView) view.findViewById(2131559020);
                holder.urlView = (TextView) view.findViewById(2131559022);
                holder.iconView = (ImageView) view.findViewById(2131559021);
                holder.countView = (TextView) view.findViewById(2131559025);
                break;
            }
            case 15: {
                view = inflater.inflate(R.layout.conversation_item_12, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                // In the two-cell sent grid the third and fourth cells are hidden in the layout
                // itself, and each visible cell gets click and long-click listeners.
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                view.findViewById(2131559537).setVisibility(View.GONE);
                view.findViewById(2131559538).setVisibility(View.GONE);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                break;
            }
            case 16: {
                view = inflater.inflate(R.layout.conversation_item_7, parent, false);
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                view.findViewById(2131559537).setVisibility(View.GONE);
                view.findViewById(2131559538).setVisibility(View.GONE);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                if (!isGroup) {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 17: {
                view = inflater.inflate(R.layout.conversation_item_11, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                break;
            }
            case 18: {
                view = inflater.inflate(R.layout.conversation_item_6, parent, false);
                holder.container = (RelativeLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                if (!isGroup) {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 19: {
                view = inflater.inflate(R.layout.conversation_item_12, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.moveButton = (ImageButton) view.findViewById(2131559538);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.moveButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                holder.moveButton.setOnLongClickListener(activity);
                break;
            }
            case 20: {
                view = inflater.inflate(R.layout.conversation_item_7, parent, false);
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.moveButton = (ImageButton) view.findViewById(2131559538);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.moveButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                holder.moveButton.setOnLongClickListener(activity);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                if (!isGroup) {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 21: {
                view = inflater.inflate(R.layout.conversation_item_13, parent, false);
                holder.moreButton = (ImageButton) view.findViewById(2131559027);
                holder.thumbView = (ImageView) view.findViewById(2131559542);
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.moveButton = (ImageButton) view.findViewById(2131559538);
                holder.renameButton = (ImageButton) view.findViewById(2131559539);
                holder.favoriteButton = (ImageButton) view.findViewById(2131559540);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.moveButton.setOnClickListener(this);
                holder.renameButton.setOnClickListener(this);
                holder.favoriteButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                holder.moveButton.setOnLongClickListener(activity);
                holder.renameButton.setOnLongClickListener(activity);
                holder.favoriteButton.setOnLongClickListener(activity);
                // Only the six-cell grids have the more-pictures button, which onClick turns into
                // viewItem.
                holder.menuButton = (ImageButton) view.findViewById(2131559541);
                holder.menuButton.setOnClickListener(this);
                holder.menuButton.setOnLongClickListener(activity);
                break;
            }
            case 22: {
                view = inflater.inflate(R.layout.conversation_item_8, parent, false);
                holder.container = (TableLayout) view.findViewById(2131559024);
                holder.descView = (TextView) view.findViewById(2131558861);
                holder.avatarView = (ImageView) view.findViewById(2131558859);
                holder.countView = (TextView) view.findViewById(2131559025);
                holder.selectCheckBox = (CheckBox) view.findViewById(2131559026);
                holder.shareButton = (ImageButton) view.findViewById(2131559535);
                holder.downloadButton = (ImageButton) view.findViewById(2131559536);
                holder.deleteButton = (ImageButton) view.findViewById(2131559537);
                holder.moveButton = (ImageButton) view.findViewById(2131559538);
                holder.renameButton = (ImageButton) view.findViewById(2131559539);
                holder.favoriteButton = (ImageButton) view.findViewById(2131559540);
                holder.shareButton.setOnClickListener(this);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);
                holder.moveButton.setOnClickListener(this);
                holder.renameButton.setOnClickListener(this);
                holder.favoriteButton.setOnClickListener(this);
                holder.shareButton.setOnLongClickListener(activity);
                holder.downloadButton.setOnLongClickListener(activity);
                holder.deleteButton.setOnLongClickListener(activity);
                holder.moveButton.setOnLongClickListener(activity);
                holder.renameButton.setOnLongClickListener(activity);
                holder.favoriteButton.setOnLongClickListener(activity);
                holder.menuButton = (ImageButton) view.findViewById(2131559541);
                holder.menuButton.setOnClickListener(this);
                holder.menuButton.setOnLongClickListener(activity);
                holder.divider = view.findViewById(2131559533);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setOnClickListener(this);
                if (!isGroup) {
                    holder.descView.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) holder.container.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_TOP, 2131558859);
                }
                break;
            }
            case 23: {
                view = inflater.inflate(R.layout.conversation_item_4, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                // The tag view's click reaches onClick, which matches its id before any other
                // branch and sends the invite-friend message.
                holder.tagView = (TextView) view.findViewById(2131559528);
                holder.tagView.setOnClickListener(this);
                break;
            }
            case 24: {
                view = inflater.inflate(R.layout.conversation_item_3, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                holder.infoView = (TextView) view.findViewById(2131559527);
                holder.infoView.setOnClickListener(this);
                break;
            }
            case 25: {
                view = inflater.inflate(R.layout.conversation_item_15, parent, false);
                holder.timeView = (TextView) view.findViewById(2131559526);
                break;
            }
            // An unknown type leaves view null, and null is returned.
            default:
                break;
        }
        // Avatar and more-button listeners are attached for every type whose layout had them,
        // after the switch, so no case needs to repeat them.
        if (holder.avatarView != null) {
            holder.avatarView.setOnClickListener(this);
        }
        if (holder.moreButton != null) {
            holder.moreButton.setOnClickListener(this);
            holder.moreButton.setOnLongClickListener(activity);
        }
        if (view != null) {
            // Every layout is searched for the time header view; bindView only null-checks it for
            // the first row.
            holder.titleView = (TextView) view.findViewById(2131559023);
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two system-message links are matched by id first, so they work in selection mode
        // too.
        if (id == 2131559527) {
            activity.sendAddFiendMsg();
        } else if (id == 2131559528) {
            activity.sendInviteFriendMsg(-1L);
        } else if (AbsListView.CHOICE_MODE_MULTIPLE == listView.getChoiceMode()) {
            // In multiple-choice mode any tagged view becomes a ListView item click; with one
            // header and offset 4 it clicks list position 5, which toggles that row's check.
            int offset = (Integer) v.getTag(2131558402);
            listView.performItemClick(v, listView.getHeaderViewsCount() + offset,
                    getItemId(offset));
        } else {
            switch (id) {
                case 2131558859: {
                    // The avatar's uk tag opens that user's profile, and the log records whether
                    // the tap came from a group chat.
                    long uk = (Long) v.getTag(2131558416);
                    String from = isGroup ? "group_conversation" : "single_conversation";
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "view_userinfo_from_converation", from);
                    UserInfoActivity.startUserInfoActivity(activity, uk);
                    break;
                }
                case 2131559024: {
                    int offset = (Integer) v.getTag(2131558402);
                    // Opening an item needs both a normal status and a completed send.
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        activity.viewItem(offset);
                    }
                    break;
                }
                case 2131559027: {
                    // The more button is looked up through its plain tag, set in bindView or
                    // bindUploadProgress.
                    Cursor cursor = getCursorAt((Integer) v.getTag());
                    if (cursor != null) {
                        int sendState = cursor.getInt(cursor.getColumnIndex("send_state"));
                        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                        // A failed send offers a resend dialog; otherwise media upload types 6 and
                        // 7 offer to cancel the upload by msg_id; other messages do nothing.
                        if (2 == sendState) {
                            DialogHelper dialog = new DialogHelper();
                            dialog.createConfirmDialogFromRes(activity, R.string.dialog_title_prompt,
                                    R.string.conversation_resend_message, R.string.dialog_button_ok, R.string.dialog_button_cancel);
                            dialog.setListener(new ResendDialogListener(this, v));
                        } else if (7 == msgType || 6 == msgType) {
                            long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
                            DialogHelper dialog = new DialogHelper();
                            dialog.createConfirmDialogFromRes(activity, R.string.dialog_title_prompt,
                                    R.string.conversation_cancel_upload_message, R.string.conversation_cancel_upload_confirm, R.string.dialog_button_cancel);
                            dialog.setListener(new CancelUploadDialogListener(this, msgId));
                        }
                    }
                    break;
                }
                case 2131559533: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    // The quick menu needs only a normal status, not a completed send.
                    if (isStatusNormal(cursor)) {
                        showQuickMenu(v, offset);
                    }
                    break;
                }
                case 2131559535: {
                    // The six grid cells open the preview at their own index, 0 to 5, so the
                    // preview starts on the tapped image.
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 0, cursor);
                    }
                    break;
                }
                case 2131559536: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 1, cursor);
                    }
                    break;
                }
                case 2131559537: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 2, cursor);
                    }
                    break;
                }
                case 2131559538: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 3, cursor);
                    }
                    break;
                }
                case 2131559539: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 4, cursor);
                    }
                    break;
                }
                case 2131559540: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        openPreview(offset, 5, cursor);
                    }
                    break;
                }
                case 2131559541: {
                    int offset = (Integer) v.getTag(2131558402);
                    Cursor cursor = getCursorAt(offset);
                    // The more-pictures button opens the full item instead of a single preview,
                    // and its tap is logged.
                    if (isStatusNormal(cursor) && isSendSucceeded(cursor)) {
                        activity.viewItem(offset);
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_conversation_click_more_pic");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only grid cells register this adapter as their listener, so the wrap applies just to
        // them; failures and cancels leave the placeholder in place.
        if (view != null && loadedImage != null) {
            ((ImageView) view).setImageDrawable(new BubbleDrawable(loadedImage, false));
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // createTimes must be rebuilt before the base class swaps and notifies observers, because
        // the rows that rebind then read it by position.
        refreshExpiredImages(newCursor);
        return super.swapCursor(newCursor);
    }

    private void setPopupItemListener(int position) {
        // The listener captures the position, so menu actions act on the row that opened the menu.
        popupMenu.setOnMenuItemClickListener(new MessageMenuItemListener(this, position));
    }
    
    private void refreshExpiredImages(Cursor cursor) {
        // Cleared first so a null or empty cursor leaves no stale times; in that case nothing is
        // synced either.
        createTimes.clear();
        if (cursor != null && cursor.moveToFirst()) {
            // One now value is used for the whole pass, so every row's age is measured against the
            // same instant.
            long now = System.currentTimeMillis();
            do {
                long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
                createTimes.add(Long.valueOf(ctime));
                collectExpiredImages(cursor, now, ctime);
            } while (cursor.moveToNext());
            ConversationAdapter.class.getSimpleName();
            new StringBuilder("mExpiredImages:").append(expiredImageMessages);
            // The chat id is the numeric last segment of the activity's intent data URI, and the
            // Handler is created on the calling thread's looper for the sync's callbacks.
            long chatId = ContentUris.parseId(activity.getIntent().getData());
            expiredImageMessages.sync(mContext, chatId, new Handler());
        }
    }
}
