package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ui.cloudfile.RecycleBinActivity;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.permission.PermissionDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buttons read what they do: the recycle bin's clear button, the permission dialog's button and
 * the confirm buttons of the file delete dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWordsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("bduss-words", "4953", "words");
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void theRecycleBinsClearButtonSaysEmpty() {
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        assertEquals("Empty", ((TextView) bin.findViewById(R.id.right_button)).getText().toString());
    }

    @Test
    public void thePermissionDialogsButtonAsksToAllow() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialogActivity.startPermissionDialogActivity(caller,
                new String[] {Manifest.permission.READ_CONTACTS}, 2);
        Intent start = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Robolectric.buildActivity(PermissionDialogActivity.class, start).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Allow", ((TextView) dialog.findViewById(R.id.dialog_first_txt)).getText().toString());
    }

    @Test
    public void theFileDeleteDialogConfirmsWithOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetdiskFilePresenter.showDeleteDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.dialog_first_btn)).getText().toString());
    }

    @Test
    public void theAppDataFolderDeleteDialogConfirmsWithDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetdiskFilePresenter.showRecycleBinDialog(activity, null, true, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.dialog_first_btn)).getText().toString());
    }
}
