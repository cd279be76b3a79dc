package com.baidu.netdisA.ui.preview.video.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppInfo2;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.video.model.DlnaFileModel;
import com.baidu.netdisA.ui.preview.video.DLNAControlerActivity;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Casting a video to a TV: once the user confirms the renderer, the cast screen gets the video's
 * link made for a device without the account's cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Activity activity;

    private int renderListEnabled;

    private final IVideoPlayerView view = new IVideoPlayerView() {
        @Override public void showActionBar(boolean visible) { }
        @Override public void showVideoTitle(String fileName) { }
        @Override public void showLastPostionRecorderHint() { }
        @Override public void showDlnaEnableLoading() { }
        @Override public void dismissDlnaEnableLoading() { }
        @Override public void dlnaRenderlistEnable() { renderListEnabled++; }
        @Override public void showDlnaOperationPrompt() { }
        @Override public void initControlOperation(IVideoOperation.VideoOperationType[] operations,
                IVideoOperation operation) { }
        @Override public void onControlViewStateChanged(boolean visible) { }
        @Override public void onQualityBoxClick(boolean visible) { }
        @Override public void onVoiceSeekBarClick(boolean visible) { }
        @Override public void onPopupShow() { }
        @Override public void onVideoDelete(boolean deleteSuccess) { }
        @Override public void onPauseWithUnLogin() { }
        @Override public Activity getActivity() { return activity; }
        @Override public Context getContext() { return activity; }
        @Override public void startProgress(int resId) { }
        @Override public void stopProgress(int resId) { }
        @Override public void showError(int resId) { }
        @Override public void showError(String msg) { }
        @Override public void showSuccess(int resId) { }
        @Override public void showSuccess(String msg) { }
        @Override public boolean isDestroying() { return false; }
    };

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        AppInfo2.packageName = context.getPackageName();
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        // the uk arrives with the user info after sign-in
        Field uk = AccountUtils.class.getDeclaredField("uk");
        uk.setAccessible(true);
        uk.setLong(AccountUtils.getInstance(), 987654L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Field uk = AccountUtils.class.getDeclaredField("uk");
        uk.setAccessible(true);
        uk.setLong(AccountUtils.getInstance(), 0L);
    }

    @Test
    public void theConfirmedRendererGetsTheLinkOfTheVideoForTheUser() {
        VideoOperationPresenter presenter = new VideoOperationPresenter(view);
        presenter.setVideoName("trip.mp4");
        presenter.selectedDeviceId = "living-room-tv";
        presenter.videoUrl = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=11&user=1";
        presenter.serverPath = "/movies/trip.mp4";

        new DlnaEnableDialogListener(presenter).onOkBtnClick();

        assertEquals(1, renderListEnabled);
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertNotNull(cast);
        assertEquals(DLNAControlerActivity.class.getName(), cast.getComponent().getClassName());
        DlnaFileModel model = cast.getParcelableExtra("dlna_model");
        assertEquals("living-room-tv", model.getDeviceId());
        assertEquals("/movies/trip.mp4", model.getServerPath());
        assertEquals("trip.mp4", model.getVideoName());
        Uri link = Uri.parse(model.getDownlinkUrl());
        assertEquals("127.0.0.1:1", link.getEncodedAuthority());
        assertEquals("11", link.getQueryParameter("fid"));
        assertEquals("987654", link.getQueryParameter("uk"));
    }

    @Test
    public void withoutAChosenRendererNothingIsCast() {
        VideoOperationPresenter presenter = new VideoOperationPresenter(view);
        presenter.videoUrl = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=11";
        presenter.serverPath = "/movies/trip.mp4";

        new DlnaEnableDialogListener(presenter).onOkBtnClick();

        assertEquals(0, renderListEnabled);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
