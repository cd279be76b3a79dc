/*
 * Builds the operation presenter on a PlayerScreen view whose activity is a plain Activity. The
 * presenter gets a link and server path as a player would have set them. Then the DLNA dialog's OK
 * is pressed while no renderer has been picked. The checks are that the view's renderListEnabled
 * stays 0 and that the activity started no control screen.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Casting a video to a TV needs a chosen renderer: confirming without one casts nothing (the cast
 * itself: DlnaPlayOnTvTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Activity activity;

    private final PlayerScreen view = new PlayerScreen();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // The build info's package name is taken from the Robolectric application.
        AppBuildInfo.packageName = context.getPackageName();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        view.activity = activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutAChosenRendererNothingIsCast() {
        VideoOperationPresenter presenter = new VideoOperationPresenter(view);
        // The link and server path are set directly on the presenter's fields; with no renderer
        // picked neither should lead anywhere.
        presenter.videoUrl = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=11";
        presenter.serverPath = "/movies/trip.mp4";

        new DlnaEnableDialogListener(presenter).onOkBtnClick();

        // Both checks together: the view's renderListEnabled is still 0, and no intent was started
        // from the activity.
        assertEquals(0, view.renderListEnabled);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
