/*
 * Binds rows of a recommended-users cursor into list items showing avatar, name, a source tip and
 * a follow control. newView inflates the row and caches its child views in a RecommandViewHolder
 * tag, which bindView reads back on every bind, recycled rows included. The source column chooses
 * which name column is shown and which tip string appears, while is_follow decides between the
 * follow button and a tag label. Follow clicks go through RecommandAddFollowClickListener, and the
 * activity registers itself through setOnRecommandClickListener.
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
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recommands Adapter
 */
public class RecommandAdapter extends CursorAdapter {

    private static final String TAG = "RecommandAdapter";

    private final LayoutInflater mInflater;
    private ListViewEx mRecommandListView;
    /**
     * Values of the source column. The contact value is public because the activity compares
     * against it when a row is tapped. Unknown values get the same tip as RECOMMAND_COMMON.
     */
    private static final int RECOMMAND_COMMON = 3;
    public static final int RECOMMAND_CONTACT = 4;
    private static final int RECOMMAND_P2P = 5;
    private static final int RECOMMAND_PERSONAL_PAGE = 6;
    private static final int RECOMMAND_SEND = 7;

    RecommandAdapter(Context context, ListViewEx listView) {
        // Starts with no cursor and without auto-requery; the activity supplies data through
        // swapCursor when its loader finishes.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRecommandListView = listView;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // Each bind tells the row the list's current choice mode, so rows rebound after the
        // activity switches modes follow the new mode.
        int choiceMode = mRecommandListView.getChoiceMode();
        CheckableItemLayout itemLayout = (CheckableItemLayout) view;
        itemLayout.setChoiceMode(choiceMode);

        RecommandViewHolder holder = (RecommandViewHolder) view.getTag();

        int source = cursor.getInt(cursor.getColumnIndex("source"));
        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        String name = null;
        // Contact-sourced rows show the remark column; every other source shows uname.
        if (source == RECOMMAND_CONTACT) {
            name = cursor.getString(cursor.getColumnIndex("remark"));
        } else {
            name = cursor.getString(cursor.getColumnIndex("uname"));
        }
        holder.nameText.setText(name);

        if (holder.avatarView != null) {
            String avatar = cursor.getString(cursor.getColumnIndex("avatar_url"));
            ImageLoader.getInstance().displayImage(avatar, holder.avatarView);
            // An empty or null avatar URL shows the bundled default avatar; otherwise the URL is
            // loaded with that default as its fallback. The row's uk is then stored under R.id.uk
            // on the image view.
            if (TextUtils.isEmpty(avatar)) {
                ImageLoaderManager.getInstance().displayImageById(R.drawable.default_avatar, holder.avatarView);
            } else {
                ImageLoaderManager.getInstance().displayImageWithDefaults(avatar, R.drawable.default_avatar, 0, 0, true, holder.avatarView, null);
            }
            holder.avatarView.setTag(R.id.uk, uk);
        }

        final String username = name;
        int isfollow = cursor.getInt(cursor.getColumnIndex("is_follow"));

        // Both branches set the visibility of both views, so a recycled row never keeps the
        // previous row's state. A listener is attached only when the button is visible, and it
        // carries this row's source, uk and name.
        if (isfollow == 1) {
            holder.addButton.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.tagText.setVisibility(View.GONE);

            holder.addButton.setOnClickListener(new RecommandAddFollowClickListener(RecommandAdapter.this, source, uk, username));

        }
        String info = getTip(source);
        holder.infoText.setText(info);
    }

    /**
     * Maps a source value to a string resource, then resolves it through the application context.
     * For example, 5 yields cloudp2p_recommand_p2p, and 9 falls to the default
     * cloudp2p_recommand_share.
     */
    private String getTip(int source) {
        String info = null;
        int resId = 0;
        switch (source) {
            case RECOMMAND_CONTACT:
                resId = R.string.cloudp2p_recommand_contact;
                break;
            case RECOMMAND_COMMON:
                resId = R.string.cloudp2p_recommand_share;
                break;
            case RECOMMAND_P2P:
                resId = R.string.cloudp2p_recommand_p2p;
                break;
            case RECOMMAND_PERSONAL_PAGE:
                resId = R.string.cloudp2p_recommand_personalpage;
                break;
            case RECOMMAND_SEND:
                resId = R.string.cloudp2p_recommand_send;
                break;
            default:
                resId = R.string.cloudp2p_recommand_share;
                break;
        }
        info = NetDiskApplication.getAppContext().getResources().getString(resId);
        return info;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_recommand, parent, false);

        RecommandViewHolder holder = new RecommandViewHolder(this, (byte) 0);
        holder.avatarView = (ImageView) view.findViewById(R.id.recommand_icon);
        holder.nameText = (TextView) view.findViewById(R.id.title);
        holder.infoText = (TextView) view.findViewById(R.id.description);
        holder.addButton = (Button) view.findViewById(R.id.follow_btn);
        holder.tagText = (TextView) view.findViewById(R.id.difficulty);
        view.setTag(holder);
        return view;
    }

    public void setOnRecommandClickListener(OnRecommandClickListener listener) {
        mOnRecommandClick = listener;
    }

    OnRecommandClickListener mOnRecommandClick;

    public interface OnRecommandClickListener {
        public void onClickToAddFollow(long uk, String name, String follow_from);
    }

}
