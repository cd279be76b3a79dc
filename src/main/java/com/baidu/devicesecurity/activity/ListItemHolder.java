/*
 * Caches the title and value text views of one list row and keeps a reference to the adapter that
 * built it.
 */
package com.baidu.devicesecurity.activity;

import android.widget.TextView;

public class ListItemHolder
{
    TextView titleView;
    TextView valueView;
    final DeviceSecurityGuide.ListViewAdapter adapter;

    public ListItemHolder(DeviceSecurityGuide.ListViewAdapter listViewAdapter)
    {
        adapter = listViewAdapter;
    }
}
