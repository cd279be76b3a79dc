/*
 * Binds follow and fans list rows from a cursor and runs the follow and unfollow flow for each
 * row. newView inflates a row and tags it with a FollowViewHolder. bindView fills the avatar, name
 * and intro, then shows either a follow or a following button with the matching click listener. A
 * tap shows the button's spinner and calls addFollow or removeFollow, which mark the row's cursor
 * position in loadingState and send the request through PersonalPageService with a
 * FollowListActivity result receiver. followUser starts a FollowListFollowTask, which clears that
 * position again when it finishes.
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
import com.baidu.netdisA.share.personalpage.storage.db.UserFollowerUri;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看关注/粉丝列表应用的的CursorAdapter
 * 
 */
class FollowListAdapter extends CursorAdapter {

    /**
     * 当前页面对象
     */
    final FollowListActivity activity;
    /**
     * 上下文对象
     */
    final Context context;
    /**
     * 加载图片options
     */
    private DisplayImageOptions displayOptions;

    /**
     * Taken from the context's LAYOUT_INFLATER_SERVICE once and reused by every newView call.
     */
    private final LayoutInflater inflater;

    /**
     * Cursor positions with a request in flight. get returns false for a missing key, so unmarked
     * rows bind as idle. Entries are keyed by position, not uk, so they point at the right row
     * only while the cursor order stays the same.
     */
    final SparseBooleanArray loadingState;
    /**
     * 当前用户信息
     */
    final UserInfo userInfo;

    /**
     * The adapter starts with a null cursor and autoRequery off, so it reports no rows until a
     * cursor is supplied through the CursorAdapter API.
     */
    public FollowListAdapter(FollowListActivity activity, Context context, UserInfo userinfo) {
        // forbid auto requery
        super(context, null, false);
        this.activity = activity;
        this.context = context;
        this.userInfo = userinfo;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        loadingState = new SparseBooleanArray();
    }

    /**
     * The position is marked before the request is sent, so a rebind during the request keeps the
     * spinner. The request itself carries the username argument. A Handler bound to the calling
     * thread's looper goes to the receiver together with both ids and the position.
     */
    final void addFollow(String followuk, String username, int position) {
        loadingState.put(position, true);
        PersonalPageService.requestAddFollow(context,
                new FollowListActivity.AddFollowResultReceiver(activity, new Handler(), followuk, username, position), username);
    }

    /**
     * Starts a FollowListFollowTask that writes the relation and the follow count locally. This
     * method does not touch loadingState; the task deletes the position when it completes.
     */
    final void followUser(String followuk, String username, RelationTypeEnum relation, int position) {
        new FollowListFollowTask(this, relation, followuk, username, position).execute(new Void[0]);
    }

    /**
     * Works the same way as addFollow but sends the unfollow request, with a
     * RemoveFollowResultReceiver receiving the ids and the position.
     */
    final void removeFollow(String followuk, String username, int position) {
        // step 1: set the loading state of the item at the position to true
        loadingState.put(position, true);

        // step 2: send the unfollow request
        PersonalPageService.requestRemoveFollow(context,
                new FollowListActivity.RemoveFollowResultReceiver(activity, new Handler(), followuk, username, position), username);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name on every bind. getColumnIndex returns -1 for a missing
        // column, so the cursor must carry each of these columns.
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String username = cursor.getString(cursor.getColumnIndex("username"));
        String userintro = cursor.getString(cursor.getColumnIndex("intro"));
        String followuk = cursor.getString(cursor.getColumnIndex("uk"));
        // The click listeners pass this owner uk as the first id, which becomes followuk in
        // addFollow and removeFollow. The row's uk becomes the username argument, which is the
        // value the request is sent with.
        String followerUk = cursor.getString(cursor.getColumnIndex(UserFollowerUri.followOwnerUkColumn));
        int relation = cursor.getInt(cursor.getColumnIndex("relation"));
        FollowViewHolder holder = (FollowViewHolder) view.getTag();
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, displayOptions);
        holder.nameText.setText(username);
        holder.introText.setText(userintro);

        // The signed-in user's own row gets no button. followuk must not be null here, because
        // equals is called on it.
        if (followuk.equals(AccountUtils.getInstance().getPersonalPageUk())) { // hide follow Button if it's myself
            holder.followButton.setVisibility(View.GONE);
        } else {

            holder.followButton.setVisibility(View.VISIBLE);
            final int position = cursor.getPosition();
            // A row still marked as loading keeps its spinner and gets no new click listener
            // during this bind.
            boolean isLoading = loadingState.get(position);
            // NO_RELATION and FANS both get the follow style and a follow listener. Any other
            // relation value, FOLLOW for example, gets the following style and an unfollow
            // listener.
            if (relation == RelationTypeEnum.NO_RELATION.valueOf() || relation == RelationTypeEnum.FANS.valueOf()) {

                holder.followButton.setStyle(R.style.x);
                holder.followButton.setText(context.getText(R.string.follow_button_follow));
                if (isLoading) {
                    holder.followButton.startLoad();
                } else {
                    holder.followButton.stopLoad();
                    holder.followButton.setOnClickListener(new FollowListFollowClickListener(this, holder, followerUk, followuk, position));
                }
            } else {
                holder.followButton.setStyle(R.style.follow_button_followed_style);
                holder.followButton.setText(context.getText(R.string.follow_button_following));
                if (isLoading) {
                    holder.followButton.startLoad();
                } else {
                    holder.followButton.stopLoad();
                    holder.followButton.setOnClickListener(new FollowListUnfollowClickListener(this, holder, followerUk, followuk, position));
                }
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the row layout's params
        // without adding the view to the list here.
        View view = this.inflater.inflate(R.layout.follow_list_item_2, parent, false);

        // Creates a ViewHolder and store references to the child views
        // ie ImageView, two TextViews and one ProgressButton.
        FollowViewHolder holder = new FollowViewHolder(activity);
        holder.avatar = (ImageView) view.findViewById(R.id.user_avater);
        holder.nameText = (TextView) view.findViewById(R.id.user_name_tv);
        holder.introText = (TextView) view.findViewById(R.id.user_intro);
        holder.followButton = (ProgressButton) view.findViewById(R.id.follow_btn);

        // bindView reads this tag back and casts it, so every view handed to bindView must come
        // from newView.
        view.setTag(holder);
        return view;
    }

}
