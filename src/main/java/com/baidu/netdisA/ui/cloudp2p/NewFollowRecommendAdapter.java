/*
 * Binds each recommended-user row from the cursor: display name, avatar, and a follow area in one
 * of three states. The states are "already followed" text, a loading spinner, or a follow button.
 * newView builds a view holder once per row view, and bindView fills it each time the row is
 * reused. The activity adds and removes uks from the loading set around each follow request, and
 * every change rebinds the rows.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.Set;

public class NewFollowRecommendAdapter extends CursorAdapter{

    private static final String TAG = "NewFollowRecommendAdapter";
    
    /** Layout inflater. */
    private final LayoutInflater mInflater;
    
    /**
     * Holds the uk of every row whose follow request is still in progress. Rows in this set show a
     * spinner instead of the follow button.
     */
    private Set<Long> mLoadingItems;
    
    /** List view */
    private ListViewEx mNewFollowList;
    
    /**
     * Notify that the Click event occurs.
     */
    OnNewFollowClickListener mOnNewFollowClickListener;
    
    NewFollowRecommendAdapter(Context context, ListViewEx followList) {
        // The adapter starts with no cursor and without auto-requery. Rows arrive later through
        // swapCursor.
        super(context, null, false);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewFollowList = followList;
        mLoadingItems = new HashSet<Long>();
    }
    
    public void addLoadingItem(long uk) {
        mLoadingItems.add(uk);
        notifyDataSetChanged();
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The choice mode is read from the list on every bind, so recycled rows always reflect the
        // current mode.
        final int choiceMode = mNewFollowList.getChoiceMode();
        
        CheckableItemLayout itemLayout = (CheckableItemLayout) view;
        itemLayout.setChoiceMode(choiceMode);
        
        NewFollowViewHolder holder = (NewFollowViewHolder) view.getTag();
        
        cursor.getInt(cursor.getColumnIndex("source"));
        
        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        String name = cursor.getString(cursor.getColumnIndex("remark")); 
        // The remark is shown when it is non-empty; otherwise the row falls back to uname.
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("uname"));
        }
        
        holder.nameText.setText(name);
        
        if (holder.avatar != null) {
            String url = cursor.getString(cursor.getColumnIndex("avatar_url"));
            ImageLoader.getInstance().displayImage(url, holder.avatar);
            // An empty avatar URL shows a default drawable. Otherwise the URL is loaded with that
            // same drawable as its placeholder.
            if (TextUtils.isEmpty(url)) {
            	ImageLoaderManager.getInstance().displayImageById(2130837796, holder.avatar);
            } else {
            	ImageLoaderManager.getInstance().displayImageWithDefaults(url, 
            			2130837796, 0, 0, true, holder.avatar, null);
            }
            holder.avatar.setTag(R.id.tag_key_pos, uk);
        }
        
        int isFollow = cursor.getInt(cursor.getColumnIndex("is_follow"));
        // An is_follow value of 1 shows the "following" text. For other rows, membership in
        // mLoadingItems decides between the spinner and the follow button.
        if (isFollow == 1) {
            holder.followButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            if (mLoadingItems.contains(uk)) {
                holder.followButton.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // The listener is replaced on every bind because row views are recycled. It
                // carries the current row's uk and display name.
                holder.followButton.setOnClickListener(new NewFollowClickListener(this, uk, name));
            }
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.new_follow_recommend_item, parent, false);
        NewFollowViewHolder holder = new NewFollowViewHolder(this, (byte) 0);
        holder.avatar = (ImageView) view.findViewById(R.id.img_icon);
        holder.nameText = (TextView) view.findViewById(R.id.txt_name);
        holder.followButton = (Button) view.findViewById(R.id.follow_btn);
        holder.descText = (TextView) view.findViewById(R.id.follow_desc);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.follow_loading_progress);
        view.setTag(holder);
        return view;
    }
    
    public void removeLoadingItem(long uk) {
        // notifyDataSetChanged runs only when the uk was actually present, so unknown uks cause no
        // rebind.
        if (mLoadingItems.contains(uk)) {
            mLoadingItems.remove(uk);
            notifyDataSetChanged();
        }
    }

    /**
     * Set the OnNewFollowClickListener for NewFollowRecommendAdapter
     * 
     * @param actionListener OnNewFollowClickListener
     */
    public void setOnNewFollowClickListener(
            OnNewFollowClickListener actionListener) {
        this.mOnNewFollowClickListener = actionListener;
    }
    
    

    /**
     * Implemented by the hosting activity, which receives the uk and name of the row whose follow
     * button was pressed.
     */
    public interface OnNewFollowClickListener {
        /**
         * On Click Call to add follow the friend event
         */
        public void onClickToAddFollow(final long uk, String uname, final String remark);
    }
}
