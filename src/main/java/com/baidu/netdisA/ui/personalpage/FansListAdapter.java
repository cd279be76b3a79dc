/*
 * Binds a cursor of fan rows to list items that show an avatar, name, intro and a follow/followed
 * button, and drives the follow and unfollow flow for each row. A click listener created in
 * bindView calls addFollow or removeFollow. Either call flags the row's position in
 * loadingPositions and sends a PersonalPageService request with a result receiver.
 * updateFollowRelation runs FollowUserTask to write the new relation locally, and that task clears
 * the flag. Because bindView rereads loadingPositions, a row with a pending request keeps its
 * spinner after it scrolls away and is rebound.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class FansListAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    final FansListActivity activity;
    final Context context;
    /**
     * Keyed by cursor position; true while a follow or unfollow request is pending.
     * FollowUserTask.onPostExecute deletes the entry.
     */
    final SparseBooleanArray loadingPositions;
    private DisplayImageOptions displayOptions;
    final UserInfo userInfo;

    public FansListAdapter(FansListActivity fansListActivity, Context context, UserInfo userInfo) {
        // Starts with no cursor and no auto-requery, so no rows appear until a cursor is swapped
        // in.
        super(context, null, false);
        this.activity = fansListActivity;
        this.context = context;
        this.userInfo = userInfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars are cached in memory and on disc and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        loadingPositions = new SparseBooleanArray();
    }

    final void addFollow(String ownerUk, String userUk, int position) {
        // The position is flagged before the request goes out, so a rebind during the request
        // still shows the loading state.
        loadingPositions.put(position, true);
        PersonalPageService.requestAddFollow(context, new AddFollowResultReceiver(activity, new Handler(), ownerUk, userUk, position),
                userUk);
    }

    /**
     * 关注或取消关注用户，更新数据库
     */
    final void updateFollowRelation(String ownerUk, String userUk, RelationTypeEnum relationType, int position) {
        // The database write runs on a background task, and its completion removes this position
        // from loadingPositions.
        new FollowUserTask(this, relationType, ownerUk, userUk, position).execute();
    }

    /**
     * 取消关注
     */
    final void removeFollow(String ownerUk, String userUk, int position) {
        // Same flagging as addFollow, so an unfollow in progress survives a rebind.
        loadingPositions.put(position, true);
        PersonalPageService.requestRemoveFollow(context, new RemoveFollowResultReceiver(activity, new Handler(), ownerUk, userUk, position),
                userUk);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        // Column indexes are looked up by name on every bind.
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String username = cursor.getString(cursor.getColumnIndex("username"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        final String userUk = cursor.getString(cursor.getColumnIndex("uk"));
        final String fansOwnerUk = cursor.getString(cursor.getColumnIndex("fans_owner_uk"));
        int relation = cursor.getInt(cursor.getColumnIndex("relation"));
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatarView, displayOptions);
        viewHolder.nameView.setText(username);
        viewHolder.introView.setText(intro);
        // The signed-in user's own row gets no action button.
        String selfUk = AccountUtils.getInstance().getPersonalPageUk();

        if (!userUk.equals(selfUk)) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            // The cursor position is both the loadingPositions key and the value handed to the
            // click listener, so the two must stay the same for the flag to be found again.
            final int position = cursor.getPosition();
            Boolean isLoading = loadingPositions.get(position);
            // No relation or a fan-only relation shows the follow path. Any other relation value
            // is treated as already followed and shows the unfollow path.
            if (relation == RelationTypeEnum.NO_RELATION.valueOf() || relation == RelationTypeEnum.FANS.valueOf()) {
                viewHolder.actionButton.setStyle(R.style.x);
                viewHolder.actionButton.setText(context.getText(R.string.pp_follow));
                // While a request is pending, the spinner stays on and this bind sets no new click
                // listener.
                if (isLoading != null && isLoading) {
                    viewHolder.actionButton.startLoad();
                } else {
                    viewHolder.actionButton.stopLoad();
                    // The listener keeps this row's owner uk, user uk and position from bind time.
                    viewHolder.actionButton.setOnClickListener(new AddFollowClickListener(this, viewHolder, fansOwnerUk, userUk, position));
                }
            } else {
                viewHolder.actionButton.setStyle(R.style.follow_button_followed_style);
                viewHolder.actionButton.setText(context.getText(R.string.pp_follow_ed));
                if (isLoading != null && isLoading) {
                    viewHolder.actionButton.startLoad();
                } else {
                    viewHolder.actionButton.stopLoad();
                    viewHolder.actionButton.setOnClickListener(new RemoveFollowClickListener(this, viewHolder, fansOwnerUk, userUk, position));
                }
            }
        } else {
            viewHolder.actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The view is inflated without attaching it. The ViewHolder stored as its tag lets
        // bindView reuse the looked-up child views when a row is recycled.
        View view = inflater.inflate(R.layout.fans_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(activity);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.fans_avatar);
        viewHolder.nameView = (TextView) view.findViewById(R.id.fans_name);
        viewHolder.introView = (TextView) view.findViewById(R.id.fans_intro);
        viewHolder.actionButton = (ProgressButton) view.findViewById(R.id.fans_action_btn);
        view.setTag(viewHolder);
        return view;
    }
}
