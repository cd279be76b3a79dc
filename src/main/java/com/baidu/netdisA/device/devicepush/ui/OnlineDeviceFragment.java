/*
 * Lists bound devices through a CursorLoader over the bound device provider URI. The loader feeds
 * its cursor into a SimpleCursorAdapter, whose CustomViewBinder fills in each row's name and push
 * button. Each resume asks the device service for the server list. The fragment type comes from
 * the arguments, and mCallbacks holds the host only while it is attached and implements Callbacks.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.provider.BoundDeviceUri;
import com.baidu.netdisA.device.devicepush.provider.DeviceContract;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

/**
 * The devices bound to the account (TV boxes, routers), read from the device provider and
 * refreshed from the server when shown. Type 1 lets the host pick a device for a push; type 2 opens
 * the cloud files to push to the tapped device.
 */
public class OnlineDeviceFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /** Told which device was picked in type 1. */
    public interface Callbacks {
        void onItemSelected(String deviceId, int deviceType);
    }

    private static final String ARG_FRAGMENT_TYPE = "fragment_type";

    private static final int LOADER_ID = 1;

    /** Column 1 of the bound device query is the device id, column 7 its description, 8 its category. */
    private static final int COLUMN_DEVICE_ID = 1;

    private static final int COLUMN_DEVICE_DESC = 7;

    private static final int COLUMN_DEVICE_CATEGORY = 8;

    /**
     * Type 2 is the default when no type argument is given.
     */
    int mFragmentType = 2;

    Callbacks mCallbacks;

    private SimpleCursorAdapter mAdapter;

    public static OnlineDeviceFragment newInstance(int fragmentType) {
        OnlineDeviceFragment fragment = new OnlineDeviceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FRAGMENT_TYPE, fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Callbacks leaves mCallbacks null, so every use of it must
        // check for null.
        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before detaching, so no call reaches an activity that has gone.
        mCallbacks = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFragmentType = getArguments().getInt(ARG_FRAGMENT_TYPE, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_device_list, container, false);
        PullWidgetListView listView = (PullWidgetListView) view.findViewById(R.id.online_device_list);
        // The adapter starts without a cursor, and the loader supplies one. Its from columns are
        // PROJECTION[7] and PROJECTION[8], so the binder receives column index 7 or 8 only while
        // the cursor uses that same projection.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_cloud_device, null,
                new String[] { DeviceContract.BoundDeviceListQuery.PROJECTION[COLUMN_DEVICE_DESC],
                        DeviceContract.BoundDeviceListQuery.PROJECTION[COLUMN_DEVICE_CATEGORY] },
                new int[] { R.id.cloud_device_friendly_name_tv, R.id.cloud_device_action_btn }, 0);
        mAdapter.setViewBinder(new CustomViewBinder(this));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new DeviceItemClickListener(this));
        view.findViewById(R.id.online_device_add).setOnClickListener(new AddDeviceClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started once the activity exists; under id 1, an existing loader is reused across
        // configuration changes instead of querying again.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list job stores the server's device list in the provider, which reloads the list.
        DeviceServiceHelper.listDevices(getActivity(), null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), BoundDeviceUri.getBoundDeviceUri(),
                DeviceContract.BoundDeviceListQuery.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the closing of the old cursor to the loader, which owns it.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list never holds a closed cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Shows the description (or the type name when there is none) and, in type 2, a push button.
     */
    static class CustomViewBinder implements SimpleCursorAdapter.ViewBinder {

        final OnlineDeviceFragment fragment;

        CustomViewBinder(OnlineDeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            // The category is parsed for every bound column, because both the name fallback and
            // the push button need it.
            int category = parseCategory(cursor.getString(COLUMN_DEVICE_CATEGORY));
            if (columnIndex == COLUMN_DEVICE_DESC) {
                // An empty or null description falls back to the name for the device's category.
                String desc = cursor.getString(COLUMN_DEVICE_DESC);
                ((TextView) view).setText(TextUtils.isEmpty(desc)
                        ? DeviceTypeNames.getDeviceTypeName(view.getContext(), category) : desc);
                return true;
            }
            if (columnIndex == COLUMN_DEVICE_CATEGORY) {
                // Type 1 hides the push button. Other types show it with a new listener for this
                // row's id and category, which replaces any listener a recycled view still held.
                if (fragment.mFragmentType == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new PickPushClickListener(this,
                            cursor.getString(COLUMN_DEVICE_ID), category));
                }
                return true;
            }
            // Any other column is left to the adapter's default binding.
            return false;
        }

        private static int parseCategory(String value) {
            // A null or non-numeric value becomes -1: "3" gives 3 and "tv" gives -1, and parseInt
            // throws NumberFormatException for null as well.
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
