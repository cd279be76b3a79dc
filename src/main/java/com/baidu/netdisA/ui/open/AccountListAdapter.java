/*
 * Shows a list of accounts, one row per account, and marks one chosen row with a check image.
 * getView inflates list_account_item only when no recycled view is given and stores its child
 * views in an AccountItemHolder tag. bindView then fills in the avatar, the name and the check
 * state. setSelectedIndex changes the chosen row and redraws the list, and getSelectedAccount
 * reads that row back through the same index.
 */
package com.baidu.netdisA.ui.open;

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
    private final LayoutInflater inflater;
    /**
     * Index of the checked row. It starts at 0, so the first account is checked until
     * setSelectedIndex is called. It must stay within 0..getCount()-1 for getSelectedAccount,
     * because the list's get is called with it directly.
     */
    private int selectedIndex;

    AccountListAdapter(Context context, List<Account> accounts) {
        this.accounts = accounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Relies on getView having already set an AccountItemHolder as the view's tag.
     */
    private void bindView(int position, View convertView) {
        final Account account = getAccount(position);
        if (account == null) {
            return;
        }
        final AccountItemHolder holder = (AccountItemHolder) convertView.getTag();
        // With no avatar URL, the bundled default image is shown directly. Otherwise AvatarCache
        // loads the URL and uses the same default as its placeholder.
        if (TextUtils.isEmpty(account.avatarUrl)) {
            holder.avatarView.setImageResource(R.drawable.defaultavatar);
        } else {
            final AvatarCache avatarCache = AvatarCache.getInstance();
            avatarCache.displayImage(account.avatarUrl, R.drawable.defaultavatar,
                    holder.avatarView);
        }
        holder.avatarView.setVisibility(View.VISIBLE);
        holder.nameView.setText(account.displayName);
        // INVISIBLE rather than GONE keeps the check image's space, so checked and unchecked rows
        // line up the same way.
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    Account getSelectedAccount() {
        return getAccount(selectedIndex);
    }

    public Account getAccount(final int position) {
        // A null list gives null here and 0 from getCount, so the adapter shows no rows.
        return accounts == null ? null : accounts.get(position);
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
        // The redraw removes the check from the old row and draws it on the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Only a new view is inflated and given a holder; a recycled convertView already carries
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_account_item, viewGroup, false);
            final AccountItemHolder holder = new AccountItemHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.account_avatar_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.account_name_view);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check_view);
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }
}
