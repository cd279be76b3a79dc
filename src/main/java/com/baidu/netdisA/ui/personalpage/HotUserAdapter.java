/*
 * Binds hot user rows from a cursor and runs the follow and unfollow flow for them inside a
 * HotUserFragment. newView inflates a row with a HotUserViewHolder. bindView fills the avatar,
 * name and intro, then sets the button to follow or following with the matching click listener. A
 * tap calls addFollow or removeFollow, which count a statistics event, mark the position in the
 * fragment's mLoadingState and send the request through PersonalPageService with a fragment result
 * receiver. followUser starts a HotUserFollowTask, which stores the relation locally and clears
 * that mark. The loading state lives on the fragment, not the adapter.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热点用户Adapter对象
 * 
 */
class HotUserAdapter extends CursorAdapter {

    /**
     * Fragment
     */
    final HotUserFragment fragment;

    private final LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    /**
     * The adapter starts with a null cursor and autoRequery off, so it shows no rows until a
     * cursor is supplied through the CursorAdapter API.
     */
    public HotUserAdapter(HotUserFragment fragment, Context context) {
        // forbid auto requery
        super(context, null, false);
        this.fragment = fragment;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars are cached in memory and on disk and decoded as RGB_565 to halve bitmap memory
        // compared with ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 供同包任务读取Adapter的Context
     */
    Context getAdapterContext() {
        // mContext is the context given to the CursorAdapter constructor. HotUserFollowTask writes
        // to storage through it.
        return mContext;
    }

    /**
     * The request is sent with followuk itself. The category, uk and position go to the fragment's
     * receiver, and a Handler bound to the calling thread's looper goes with them.
     */
    final void addFollow(int category, String followuk, int position) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_HotUser_Follow_Click");
        // Marking the position before the request makes any rebind during the request show a
        // spinner for this row.
        fragment.mLoadingState.put(position, true);
        PersonalPageService.requestAddFollow(mContext,
                new HotUserFragment.AddFollowResultReceiver(fragment, new Handler(), category, followuk, position), followuk);
    }

    /**
     * Runs a HotUserFollowTask. This method does not change mLoadingState; the task deletes the
     * position when it finishes.
     */
    final void followUser(int category, String followuk, RelationTypeEnum relation, int position) {
        new HotUserFollowTask(this, followuk, category, relation, position).execute(new Void[0]);
    }

    /**
     * Mirrors addFollow with the cancel statistics key and a RemoveFollowResultReceiver.
     */
    final void removeFollow(int category, String followuk, int position) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_HotUser_Follow_Cancel_Click");
        fragment.mLoadingState.put(position, true);
        PersonalPageService.requestRemoveFollow(mContext,
                new HotUserFragment.RemoveFollowResultReceiver(fragment, new Handler(), category, followuk, position), followuk);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String mAvatarUrlText = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String mUserNameText = cursor.getString(cursor.getColumnIndex("username"));
        String mUserIntroText = cursor.getString(cursor.getColumnIndex("intro"));
        // The row's user_category number is captured in the click listeners, so each follow or
        // unfollow knows its category.
        int category = cursor.getInt(cursor.getColumnIndex("user_category"));
        String uk = cursor.getString(cursor.getColumnIndex("uk"));
        int relation = cursor.getInt(cursor.getColumnIndex("relation"));
        HotUserViewHolder holder = (HotUserViewHolder) view.getTag();

        new StringBuilder("avatarurl =").append(mAvatarUrlText).append(" username=")
                .append(mUserNameText).append(" userintor=").append(mUserIntroText)
                .append(" category=").append(category).append(" uk=").append(uk)
                .append(" relation=").append(relation);
        ImageLoader.getInstance().displayImage(mAvatarUrlText, holder.avatar, displayOptions);
        holder.nameText.setText(mUserNameText);
        holder.introText.setText(mUserIntroText);
        int position = cursor.getPosition();
        // Positions that are absent from mLoadingState read as false and bind as idle. A loading
        // row keeps the spinner and gets no new listener during this bind.
        boolean isLoading = fragment.mLoadingState.get(position);
        // NO_RELATION and FANS show the follow style with a follow listener. Every other relation
        // value shows the following style with an unfollow listener.
        if (relation == RelationTypeEnum.NO_RELATION.valueOf() || relation == RelationTypeEnum.FANS.valueOf()) {
            holder.followButton.setStyle(R.style.x);
            holder.followButton.setText(context.getText(R.string.follow_button_follow));

            if (isLoading) {
                holder.followButton.startLoad();
            } else {
                holder.followButton.stopLoad();
                holder.followButton.setOnClickListener(new HotUserFollowClickListener(this,
                        holder, category, uk, position));
            }
        } else {
            holder.followButton.setStyle(R.style.follow_button_followed_style);

            holder.followButton.setText(context.getText(R.string.follow_button_following));
            if (isLoading) {
                holder.followButton.startLoad();
            } else {
                holder.followButton.stopLoad();
                holder.followButton.setOnClickListener(new HotUserUnfollowClickListener(this,
                        holder, category, uk, position));
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // This is the same row layout FollowListAdapter uses, inflated against the parent with
        // attachToRoot false.
        View view = this.inflater.inflate(R.layout.follow_list_item_2, parent, false);

        // Creates a ViewHolder and store references to the child views
        // ie ImageView, two TextViews and one ProgressButton.
        HotUserViewHolder holder = new HotUserViewHolder(fragment);
        holder.avatar = (ImageView) view.findViewById(R.id.user_avater);
        holder.nameText = (TextView) view.findViewById(R.id.user_name_tv);
        holder.introText = (TextView) view.findViewById(R.id.user_intro);
        holder.followButton = (ProgressButton) view.findViewById(R.id.follow_btn);

        // bindView casts this tag back to HotUserViewHolder, so rows must be created here.
        view.setTag(holder);
        return view;
    }

}
