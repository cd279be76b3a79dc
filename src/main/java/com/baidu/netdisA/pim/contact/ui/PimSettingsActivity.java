/*
 * Backs the contacts backup settings screen. initView loads the stored switch state and the last
 * sync end time from PersonalConfigStore and wires the switch and the two buttons. Turning the
 * switch on and pressing the sync button both go through startSync. startSync resets the tip and
 * hands PimSyncManager a new SettingsSyncListener. That listener reports from whatever thread
 * calls it by posting to mUiHandler, and every report rewrites the same tip view. onCreate builds
 * the tips handler, then runs the base creation, then starts the contact permission check.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.ContactPermissionChecker;
import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Contacts backup settings: the automatic backup switch ("config_address"), the sync button with
 * the state of the last sync under it, and the way to the time machine. A write-permission
 * refusal found by the permission check turns the tip into the reconnect text.
 */
public class PimSettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** Sync type of a sync the user asked for. */
    private static final int SYNC_TYPE_MANUAL = 3;

    /** Sync type of a sync started by switching automatic backup on. */
    private static final int SYNC_TYPE_SWITCH = 1;

    /**
     * This is the single text line under the sync button, and every progress, error and finish
     * report rewrites it.
     */
    TextView mPimSyncStateTips;

    /** Cleared once the tip shows the reconnect text, so no sync time overwrites it. */
    boolean isUpdateSyncStateTips = true;

    /**
     * Formats times to the minute with a fixed pattern. The default locale only affects how the
     * digits are rendered.
     */
    final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * This is built in onCreate ahead of super.onCreate, so it already exists by the time the base
     * creation runs.
     */
    Handler mUpdateViewHandler;

    private CheckBox mAutoBackupSwitch;

    /**
     * It is bound to the main looper, so runnables posted from sync callbacks on other threads
     * touch the views on the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pim_settings;
    }

    @Override
    protected void initView() {
        mPimSyncStateTips = (TextView) findViewById(R.id.pim_sync_state_tips);
        mAutoBackupSwitch = (CheckBox) findViewById(R.id.pim_auto_backup_switch);
        // The stored value is applied before the listener is attached, so restoring it here does
        // not fire onCheckedChanged or start a sync.
        mAutoBackupSwitch.setChecked(PersonalConfigStore.getInstance().getBoolean("config_address", false));
        mAutoBackupSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.pim_sync_button).setOnClickListener(this);
        findViewById(R.id.pim_time_machine_entry).setOnClickListener(this);
        long lastEnd = PersonalConfigStore.getInstance().getLong("address_process_end_time");
        // A stored end time of zero or less counts as no earlier sync, and the tip then keeps the
        // layout's own text.
        if (lastEnd > 0) {
            // This is posted rather than run in place, so it runs after initView has returned.
            mUiHandler.post(new SyncTipsUpdater(this, lastEnd));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUpdateViewHandler = new SyncTipsHandler(this);
        super.onCreate(savedInstanceState);
        // It gets the application context, and its outcome reaches this screen through
        // ContactPermissionListener.
        new ContactPermissionChecker(getApplicationContext(), new ContactPermissionListener(this)).startCheck();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored for both on and off. Turning the switch off only stores false and
        // starts nothing.
        PersonalConfigStore.getInstance().putBoolean("config_address", isChecked);
        // apply() persists the change, so the next initView reads the new state.
        PersonalConfigStore.getInstance().apply();
        if (isChecked) {
            Toast.makeText(getApplicationContext(), R.string.pim_backup_open_toast, Toast.LENGTH_SHORT).show();
            startSync(SYNC_TYPE_SWITCH);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pim_sync_button) {
            startSync(SYNC_TYPE_MANUAL);
        } else if (id == R.id.pim_time_machine_entry) {
            startActivity(new Intent(this, TimeMachineActivity.class));
        }
    }

    /**
     * syncType is one of the two constants above: 3 for a user request and 1 for switching backup
     * on.
     */
    private void startSync(int syncType) {
        // The tip shows the in-progress text at once, before the sync manager reports anything.
        isUpdateSyncStateTips = true;
        mPimSyncStateTips.setText(R.string.pim_show_text_dosync);
        // Each call hands over a new listener, so its failure flag always starts cleared.
        PimSyncManager.getInstance().addListenerAndSync(new SettingsSyncListener(this), syncType);
    }

    /**
     * Shows a sync's progress and outcome under the sync button; holds the screen weakly, since
     * the sync manager keeps its listeners.
     */
    private static class SettingsSyncListener implements IPimTaskListener {

        /**
         * The activity may be collected while a sync runs. In that case every callback returns
         * without doing anything.
         */
        private final WeakReference<PimSettingsActivity> mActivityRef;

        /** An error keeps its text under the button when the sync ends. */
        private volatile boolean mFailed;

        SettingsSyncListener(PimSettingsActivity activity) {
            mActivityRef = new WeakReference<PimSettingsActivity>(activity);
        }

        /**
         * Drops the update when the screen is gone or being destroyed, so no text is set on a dead
         * view.
         */
        private void show(final Runnable update) {
            final PimSettingsActivity activity = mActivityRef.get();
            if (activity != null && !activity.isDestroying()) {
                activity.mUiHandler.post(update);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(final PimProgressBean progress) {
            // Taking a strong reference here keeps the activity alive until the posted runnable
            // has run.
            final PimSettingsActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            show(new Runnable() {
                @Override
                public void run() {
                    // A progress of 42, for example, shows as "42%".
                    activity.mPimSyncStateTips.setText(progress.getProgress() + "%");
                }
            });
        }

        @Override
        public void onError(int errorCode, String message) {
            // The flag is set before the activity check, so onEnd skips its text even when the
            // screen comes back later.
            mFailed = true;
            final PimSettingsActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            show(new Runnable() {
                @Override
                public void run() {
                    activity.mPimSyncStateTips.setText(R.string.pim_sync_net_error_info);
                }
            });
        }

        @Override
        public void onCancel(String message) {
        }

        @Override
        public void onEnd(SyncResults results) {
            final PimSettingsActivity activity = mActivityRef.get();
            // After an error, returning here keeps the error text under the button instead of the
            // finished text.
            if (activity == null || mFailed) {
                return;
            }
            show(new Runnable() {
                @Override
                public void run() {
                    // This runs on the UI thread, so the updater is run in place rather than
                    // posted again.
                    activity.mPimSyncStateTips.setText(R.string.pim_show_text_sync);
                    // The end of this sync is stamped with the current time instead of a stored
                    // one.
                    new SyncTipsUpdater(activity, System.currentTimeMillis()).run();
                }
            });
        }
    }
}
