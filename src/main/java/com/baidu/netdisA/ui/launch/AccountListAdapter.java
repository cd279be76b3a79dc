/*
 * Backs the account-picker list with a list of Account objects and one selected row. getView
 * inflates a row or reuses a recycled one, caching its three child views in an AccountViewHolder
 * tag. bindView then fills in the name, avatar and check mark. Selection starts at position 0 and
 * changes through setSelectedPosition, which rebinds all rows so only the selected row shows its
 * check mark.
 */
package com.baidu.netdisA.ui.launch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.util.List;

class AccountListAdapter extends BaseAdapter {

    private final List<Account> accounts;

    private final boolean showAvatar;

    private final LayoutInflater inflater;

    /**
     * Defaults to 0, so the first account is preselected. AccountResolver inserts an external
     * account at index 0, which makes it the default choice.
     */
    private int selectedPosition;

    AccountListAdapter(final Context context, final List<Account> accounts, final boolean showAvatar) {
        this.accounts = accounts;
        this.showAvatar = showAvatar;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindView(final int position, View view) {
        Account account = (Account) getItem(position);
        if (account != null) {
            AccountViewHolder holder = (AccountViewHolder) view.getTag();
            // When avatars are off, the view is hidden with INVISIBLE, so it still keeps its
            // layout space.
            if (showAvatar) {
                // An empty URL shows the guest drawable directly. Otherwise the cache loads the
                // URL, with the same drawable as placeholder.
                if (TextUtils.isEmpty(account.avatarUrl)) {
                    holder.avatarView.setImageResource(R.drawable.button_avatar_guest);
                } else {
                    AvatarCache.getInstance().displayImage(account.avatarUrl, R.drawable.button_avatar_guest, holder.avatarView);
                }
                holder.avatarView.setVisibility(View.VISIBLE);
            } else {
                // 避免重用view的时候显示出头像显示的问题
                holder.avatarView.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(account.displayName);

            if (position == selectedPosition) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Relies on selectedPosition lying inside the list; with a non-null list, List.get throws for
     * an out-of-range index.
     */
    Account getSelectedAccount() {
        return (Account) getItem(selectedPosition);
    }

    public Account getAccount(final int position) {
        // A null list yields null instead of throwing.
        return null == accounts ? null : accounts.get(position);
    }

    void setSelectedPosition(final int which) {
        this.selectedPosition = which;
        // Triggers a rebind so the check mark leaves the old row and appears on the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == accounts ? 0 : accounts.size();
    }

    @Override
    public Object getItem(final int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered. The holder set as the tag here
        // is what bindView reads back.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_account, parent, false);
            AccountViewHolder holder = new AccountViewHolder(this);
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.checkView = (ImageView) view.findViewById(R.id.check);
            view.setTag(holder);
        }

        bindView(position, view);
        return view;
    }
}
