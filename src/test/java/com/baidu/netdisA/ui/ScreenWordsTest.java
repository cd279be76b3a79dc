/*
 * Robolectric tests that build the app's activities and dialogs, read the text of their title
 * labels, buttons and list rows, and compare it with fixed English words. setUp gives each test
 * the Robolectric application as the static context and signs in a user before any screen is
 * built. tearDown stops what two tests leave running: the nearby-transfer activity with its
 * receiver thread and file server, and the video plugin manager's download executor. It then
 * empties the activity stack so no screen outlives its test. The helpers texts and find walk a
 * view tree depth-first, reading every non-empty text or returning the first view of a given type.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.device.devicepush.ui.DeviceTypeNames;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.ui.cloudfile.OpenNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.PickCloudImageActivity;
import com.baidu.netdisA.ui.preview.video.InstallVideoPlayerPluginActivity;
import com.baidu.netdisA.ui.widget.OfflineDownloadItemView;
import com.baidu.netdisA.util.VideoPluginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Buttons read what they do: the recycle bin's clear button, the permission dialog's button and
 * the confirm buttons of the file delete dialogs; and the words of the Me tab's entries, the file
 * categories, the nearby transfer's tabs and the chat's photo picker say what they show, in English.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWordsTest {

    /**
     * Reassigned in setUp, so each test holds its own Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application becomes the static context and the service class is set to the plain
        // Service class before signing in, so screens built later find a context and a signed-in
        // account.
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("bduss-words", "4953", "words");
    }

    /**
     * Set only by the nearby-transfer test and left null by the others, so tearDown runs the
     * thread and server clean-up only after that test.
     */
    private ActivityController<P2PShareActivity> nearby;

    @After
    public void tearDown() throws Exception {
        if (nearby != null) {
            // The activity goes through pause, stop and destroy in lifecycle order before its
            // receiver thread is waited on.
            nearby.pause().stop().destroy();
            // the nearby transfer's UDP receiver interrupts the thread that made it when it ends:
            // wait for it and clear that interrupt, then end the file server its stop may have cut short
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Each thread gets its own 3000 ms deadline, but only live threads named
                // "UDPReceiver" enter the loop. They are joined in 100 ms steps, so one stuck
                // receiver delays tearDown by about three seconds at most.
                long end = System.currentTimeMillis() + 3000;
                while ("UDPReceiver".equals(thread.getName()) && thread.isAlive() && System.currentTimeMillis() < end) {
                    try {
                        thread.join(100);
                    } catch (InterruptedException e) {
                        // its own interrupt, cleared below
                    }
                }
            }
            // Thread.interrupted() reads and clears the current thread's interrupt flag, so a
            // pending interrupt cannot make a later blocking call, such as awaitTermination below,
            // throw InterruptedException.
            Thread.interrupted();
            HttpServerHolder.stop();
        }
        // the plug-in download that the Player plugins entry starts
        VideoPluginManager plugins = ReflectionHelpers.getStaticField(VideoPluginManager.class, "instance");
        ExecutorService download = plugins == null ? null : ReflectionHelpers.<ExecutorService>getField(plugins, "executor");
        if (download != null) {
            // shutdown stops the executor from taking new tasks but lets a running download
            // finish. Waiting up to 20 s keeps that download from running into the next test, and
            // a timeout result is ignored.
            download.shutdown();
            download.awaitTermination(20, TimeUnit.SECONDS);
        }
        // Activities built by this test are removed from the app's static stack, so the next
        // test's screens do not see them.
        BaseActivity.getActivityStack().clear();
    }

    /** The words the text views in the view show, in order. */
    private static List<String> texts(View view) {
        // The list is built pre-order: a view's own text comes before its children's, and empty
        // texts are skipped. For example, a layout holding text views "Images" and "" gives
        // ["Images"].
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition checks for a ViewGroup on every pass, so a plain view has no children
        // to visit and the recursion ends there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the first view in depth-first pre-order that is an instance of type, checking the
     * view itself first. Subclasses match because isInstance is used, and the result is null when
     * nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the activity's title_label view, so it only works on screens whose layout has that id.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_label)).getText().toString();
    }

    @Test
    public void theRecycleBinsClearButtonSaysEmpty() {
        // setup() runs create, start, resume and visible, so the title bar's right button has its
        // text when it is read.
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        assertEquals("Empty", ((TextView) bin.findViewById(R.id.right_button)).getText().toString());
    }

    @Test
    public void thePermissionDialogsButtonAsksToAllow() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission screen is started from a bare Activity. The intent recorded as started,
        // carrying the permission array and request code 2, is then used to build
        // PermissionDialogActivity.
        PermissionDialogActivity.startPermissionDialogActivity(caller,
                new String[] {Manifest.permission.READ_CONTACTS}, 2);
        Intent start = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Robolectric.buildActivity(PermissionDialogActivity.class, start).setup();
        // Building the activity shows its dialog during setup, and getLatestDialog returns the
        // dialog Robolectric saw shown last.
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

    @Test
    public void theMeTabsFindMyPhoneOfflineDownloadAndPlayerPluginSayWhatTheyDo() {
        // The image loader is a process-wide singleton, so it is initialised only if no earlier
        // test in this process has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        BaseActivity.getActivityStack().clear();
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The empty loop drains every intent AboutMeActivity started during setup. The next
        // getNextStartedActivity call then returns the one started by the click below.
        while (shadowOf(me).getNextStartedActivity() != null) {
        }

        // Find my phone speaks of finding the phone, not of a file search
        me.findViewById(R.id.about_me_my_find_phone_entrance).performClick();
        // The screen is built from the intent the entry's click started, so it gets whatever
        // extras the Me tab put in.
        MobileSearchSettings findPhone = Robolectric.buildActivity(MobileSearchSettings.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        assertEquals("Find my phone", title(findPhone));
        assertEquals("Locate this phone from your account if it is lost",
                ((TextView) findPhone.findViewById(R.id.phone_detail_info)).getText().toString());
        assertEquals("Turn on", ((TextView) findPhone.findViewById(R.id.find_phone_button)).getText().toString());

        // the offline download's choices read in English
        find(me.getWindow().getDecorView(), OfflineDownloadItemView.class).performClick();
        // The choices dialog is the latest shown dialog, opened by clicking the first
        // OfflineDownloadItemView found on the Me screen.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
        // A ListView creates its row views only when laid out. It is measured at exactly 480 by
        // 800 and laid out first; without this, texts would find no rows and return an empty list.
        choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("New link download", "New torrent download"), texts(choices));
        // Dismissed so that this dialog no longer stays the latest one once the plugin entry is
        // clicked.
        ShadowDialog.getLatestDialog().dismiss();

        // installing the player plug-in says that it downloads
        me.findViewById(R.id.about_me_player_plugin_entrance).performClick();
        // The entry may start the install screen from the activity or from the application
        // context, so the application's shadow is checked when the activity recorded no start.
        Intent plugin = shadowOf(me).getNextStartedActivity();
        if (plugin == null) {
            plugin = shadowOf(app).getNextStartedActivity();
        }
        InstallVideoPlayerPluginActivity install = Robolectric.buildActivity(InstallVideoPlayerPluginActivity.class,
                plugin).setup().get();
        // android.R.id.button2 is a platform id. Here it names the install screen's button whose
        // click is expected to raise the download toast.
        install.findViewById(android.R.id.button2).performClick();
        assertEquals("The video plugin is downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFileCategoriesRecycleBinAndDevicesAreNamedInEnglish() {
        // a category of the file tab's menu is titled by its name
        Intent open = new Intent(app, OpenNetdiskActivity.class)
                .putExtra("com.baidu.netdisA.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY", 4);
        // The category is chosen with value 4 in the extra. Idling the main looper then runs
        // posted work, so the title has been set before it is read.
        OpenNetdiskActivity documents = Robolectric.buildActivity(OpenNetdiskActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Documents", title(documents));

        // deleting files tells how long the recycle bin keeps them, in days
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetdiskFilePresenter.showDeleteVipGuide(activity, null);
        String kept = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // matches needs the whole text to fit, and \d+ accepts any day count, so the test holds
        // whatever number the dialog shows. The text is also the failure message.
        assertTrue(kept, kept.matches("Deleted files are kept for \\d+ days"));

        // both kinds of TV box are called so
        assertEquals("TV box", DeviceTypeNames.getDeviceTypeName(app, 13));
        // Device type codes 13 and 20 are both expected to give the same name.
        assertEquals("TV box", DeviceTypeNames.getDeviceTypeName(app, 20));
    }

    @Test
    public void theNearbyTransferTabsAndTheChatsPhotoPickerSayWhatTheyHold() {
        // Stored in the field so tearDown can stop the activity, its receiver thread and its
        // server even when an assertion below fails.
        nearby = Robolectric.buildActivity(P2PShareActivity.class).setup();
        ViewPager pages = (ViewPager) nearby.get().findViewById(R.id.p2p_share_pager);
        assertEquals(Arrays.asList("Images", "Albums", "Videos", "Apps", "Music", "Files"),
                texts(nearby.get().findViewById(R.id.p2p_share_tab)));
        // The pager holds one page per tab, six in all, matching the six tab labels above.
        assertEquals(6, pages.getAdapter().getCount());

        // the picker's button sends the photos picked, it has shared nothing yet
        PickCloudImageActivity picker = Robolectric.buildActivity(PickCloudImageActivity.class).setup().get();
        // No photos have been picked on a freshly built picker, so the count in the label is 0.
        assertEquals("Share (0)", ((TextView) picker.findViewById(R.id.share_button)).getText().toString());
    }
}
