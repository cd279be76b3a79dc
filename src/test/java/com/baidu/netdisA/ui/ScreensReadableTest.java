/*
 * Robolectric tests that open screens for a signed-in user, idle the main looper once, and walk
 * each shown view tree for texts that look like placeholders. A test fails with the list of ids
 * and texts found. A text is flagged when it is a bare widget word, a word followed by a number,
 * or an in-order run of words from the view's own resource id ending with its last word. Views
 * that are not shown, and everything under them, are skipped. Each check also takes ids of views
 * that must still be hidden. signIn resets the relogin counter and signs in before each test;
 * signOut unpauses frames and logs out afterwards.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;
import com.baidu.netdisA.backup.ui.FileBackupSettingActivity;
import com.baidu.netdisA.backup.ui.VideoBackupSettingActivity;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.p2pshare.ui.WifiScannerActivity;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisA.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisA.ui.safebox.MySafeBoxActivity;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.vip.VipActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens opened for a signed-in user, looked at once: every shown text says something a person
 * can read (no "Item", no widget's class name, no word and number, no words taken from the view's
 * own id), and the views the code shows only on an event are not shown yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensReadableTest {

    /**
     * Compared with the text after lower-casing and removing spaces, so "Text View" and "TextView"
     * both match "textview".
     */
    private static final List<String> WIDGET_WORDS = Arrays.asList("item", "text", "textview", "button",
            "checkbox", "radiobutton", "edittext", "imageview", "listview", "title", "label", "summary");

    /**
     * JUnit builds a new instance for each test, so this field is set again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // The counter is a static field, so a value left by an earlier test is reset to 0 by
        // reflection before signing in.
        ReflectionHelpers.setStaticField(AccountErrorHandler.class, "reloginCount", 0);
        RunningApplication.signIn("readable-bduss", "4243", "tester");
    }

    @After
    public void signOut() {
        // Resumed here because the video test pauses frames. If that test fails before it unpauses
        // them, later tests would otherwise run with frames stopped.
        ShadowChoreographer.setPaused(false);
        AccountUtils.getInstance().logout(app);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<String>();
        // camelCase boundaries get a space, then the text is lower-cased and split on any run of
        // characters other than letters and digits. "btnSendText" gives [btn, send, text] and
        // "Share (0)" gives [share, 0]. A leading separator yields an empty first piece, which is
        // skipped.
        for (String word : text.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(Locale.US).split("[^a-z0-9]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** A text made from the view's own id: two or more of its words, in order, ending with its last. */
    private static boolean madeFromId(List<String> text, List<String> id) {
        // A match needs at least two text words, a non-empty id, and the same last word in both. A
        // single word such as "Send" is never flagged by this rule.
        if (text.size() < 2 || id.isEmpty() || !text.get(text.size() - 1).equals(id.get(id.size() - 1))) {
            return false;
        }
        // at advances each time an id word equals the next unmatched text word, so the text must
        // be a subsequence of the id. For id [btn, send, text]: [send, text] reaches at = 2 and
        // matches; [text, send] fails on its last word; [send, ok, text] stops at 1 and does not
        // match.
        int at = 0;
        for (String word : id) {
            if (at < text.size() && word.equals(text.get(at))) {
                at++;
            }
        }
        return at == text.size();
    }

    /** The placeholder words shown anywhere under root, with the ids of the views that show them. */
    private static List<String> placeholders(View root) {
        List<String> found = new ArrayList<String>();
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!root.isShown()) {
            return found;
        }
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString().trim();
            // An id of zero or below, such as View.NO_ID (-1), has no resource entry name. An
            // empty id list is used instead, and madeFromId then returns false.
            List<String> id = root.getId() > 0 ? words(root.getResources().getResourceEntryName(root.getId()))
                    : new ArrayList<String>();
            // The pattern must cover the whole text: letters, an optional single space, then
            // digits. "Item 3" and "Tab2" are flagged; "3 items" and "Item 3a" are not.
            if (WIDGET_WORDS.contains(text.toLowerCase(Locale.US).replace(" ", ""))
                    || text.matches("[A-Za-z]+ ?[0-9]+") || madeFromId(words(text), id)) {
                // Each entry pairs the id's words with the text, as in "[send, text]: Send Text",
                // which makes the failure message name the view.
                found.add(id + ": " + text);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(placeholders(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The screen's shown words are readable and these of its views are not shown. */
    private static void assertReadable(View screen, int... hidden) {
        // Posted work runs first, so texts and visibility set after layout are what is checked.
        ShadowLooper.idleMainLooper();
        // placeholders is computed twice: once for the failure message and once for the emptiness
        // check.
        assertTrue(placeholders(screen).toString(), placeholders(screen).isEmpty());
        assertNotShown(screen, hidden);
    }

    private static void assertNotShown(View screen, int... hidden) {
        for (int id : hidden) {
            View view = find(screen, id);
            // A view that is missing passes, and a shown one fails with its resource entry name as
            // the message.
            assertFalse(screen.getResources().getResourceEntryName(id), view != null && view.isShown());
        }
    }

    /** The view of this id under root, also inside the windows of the tabs it hosts (findViewById stops there). */
    private static View find(View root, int id) {
        // Depth-first and pre-order: the scan over children stops as soon as one subtree returns a
        // match.
        View found = root.getId() == id ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), id);
        }
        return found;
    }

    private static View open(Class<? extends Activity> type, Intent intent) {
        // setup runs the full start-up lifecycle. The decor view is returned, so the title bar and
        // any window content are checked together.
        return Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
    }

    private View open(Class<? extends Activity> type) {
        return open(type, new Intent(app, type));
    }

    @Test
    public void theMainScreensShareAndDiscoverTabsAConversationAndTheTransferListAreReadable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.content);
        // The file tab's category menu is a popup of its own, shown from the category button.
        ShadowLooper.idleMainLooper();
        assertNotShown(content, R.id.id_7f0d00f0, R.id.id_7f0d0223);
        // Each tab click swaps what R.id.content holds, so the same container is checked again
        // after each click.
        main.findViewById(R.id.share_tab).performClick();
        assertReadable(content, R.id.edit_bar_layout, R.id.btn_choose_all);
        main.findViewById(R.id.discovery_tab).performClick();
        assertReadable(content);

        // The chat is opened for a person URI built from 55 and the signed-in user's bduss, with a
        // title extra.
        Intent chat = new Intent(app, ConversationActivity.class)
                .setData(PeopleUris.buildPersonUri(55L, "readable-bduss")).putExtra("extra_title", "friend");
        // These views are listed as hidden when the chat first opens, alongside the text check.
        assertReadable(open(ConversationActivity.class, chat), R.id.edit_bar_layout, R.id.btn_send_text,
                R.id.bottom_input_layout, R.id.expression_relative_layout, R.id.right_btn);
        assertReadable(open(TransferListTabActivity.class), R.id.edit_tools_box, R.id.btn_edit_tools_delete);
    }

    @Test
    public void theBackupCentreTheContactsBackupAndNearbyTransferAreReadable() {
        assertReadable(open(BackUpCenterActivity.class));
        assertReadable(open(PimSettingsActivity.class));
        // All four state layouts of the nearby scan screen are expected to be hidden right after
        // it opens.
        assertReadable(open(WifiScannerActivity.class), R.id.device_list_layout, R.id.connecting_layout,
                R.id.waiting_layout, R.id.searching_layout);
    }

    /** The file tab's edit bar and the upload and lock buttons (kept for the safe box) are not shown. */
    private static final int[] FILE_TAB_HIDDEN = {R.id.id_7f0d057d, R.id.empty_image_button_cancel,
            R.id.empty_image_button_create_dir};

    @Test
    public void theFileTabEmptyAndWithFilesTheMeTabAndTheSafeBoxAreReadable() throws Exception {
        RunningApplication.setServiceClass(Service.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The directory-listing request MainActivity started carries a ResultReceiver. Sending
        // result code 1 with an empty Bundle answers it, with no files in the answer.
        ResultReceiver listing = RunningApplication.nextService("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST")
                .getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        listing.send(1, new Bundle());
        View content = main.findViewById(R.id.content);
        // an empty root lists only the safe box's entry, once the folder's rows are read on a loader thread
        waitFor(content, R.id.main_list);
        assertReadable(content, concat(FILE_TAB_HIDDEN, R.id.img_operation_button));

        CloudFile file = new CloudFile();
        file.path = "/notes.txt";
        file.filename = "notes.txt";
        // One file row is saved under the signed-in user's database. A new MainActivity is built
        // so its file tab reads that row when it is created.
        new CloudFileDbHelper("readable-bduss").saveCloudFilesWithConflict(app,
                new ArrayList<CloudFile>(Arrays.asList(file)), false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = main.findViewById(R.id.content);
        waitFor(content, R.id.title);
        assertReadable(content, concat(FILE_TAB_HIDDEN, R.id.img_operation_button));

        main.findViewById(R.id.about_me_tab).performClick();
        assertReadable(content);
        ActivityController<MySafeBoxActivity> box = Robolectric.buildActivity(MySafeBoxActivity.class).setup();
        // The safe box screen is checked with the same edit bar id hidden.
        assertReadable(box.get().getWindow().getDecorView(), R.id.id_7f0d057d);
        // while it lives, the box's list hears later tests' uploads (it refreshes, showing "Loading files…")
        box.destroy();
    }

    private static void waitFor(View screen, int id) throws InterruptedException {
        // Polls up to 200 times, sleeping 25 ms and idling the main looper each time, about 5 s in
        // all. The loop ends as soon as the view exists and is shown.
        for (int i = 0; i < 200 && (find(screen, id) == null || !find(screen, id).isShown()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.getResources().getResourceEntryName(id), find(screen, id).isShown());
    }

    @Test
    public void theSettingsAndEachBackupScreenAreReadableWithoutATitleBarButtonTheyDoNotUse() {
        // Each screen's title-bar right button, and Quick Settings' buy button, are expected to be
        // hidden.
        assertReadable(open(SettingsActivity.class), R.id.right_button);
        assertReadable(open(QuickSettingsActivity.class), R.id.button_buy);
        for (Class<? extends Activity> backup : Arrays.asList(AlbumBackupSettingActivity.class,
                VideoBackupSettingActivity.class, FileBackupSettingActivity.class, SmsmmsBackupMain.class,
                CallLogBackupActivity.class, AppBackupActivity.class)) {
            assertReadable(open(backup), R.id.right_button);
        }
    }

    @Test
    public void theSignInScreenItsRegisterPageAndTheVipCentreAreReadable() {
        LoginRegisterActivity signIn = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        assertReadable(signIn.getWindow().getDecorView());
        signIn.findViewById(R.id.registSingleClickButton).performClick();
        // Advances the main looper by one second, running delayed posts as well as pending ones
        // before the page is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertReadable(signIn.getWindow().getDecorView());
        assertTrue(signIn.findViewById(R.id.register_web_page).isShown());
        assertReadable(open(VipActivity.class));
    }

    @Test
    public void theVideoPlayerAndTheImageViewerAreReadable() throws Exception {
        // the player's preparing spinner turns for ever, so frames are not run on their own
        ShadowChoreographer.setPaused(true);
        Intent video = new Intent(app, VideoPlayerActivity.class).putExtra(
                "com.baidu.netdisA.videoplayer.VIDEO_PLAYER_VIDEO_SOURE", new NormalVideoSource(new FileWrapper(
                        "film.mp4", 0, 9000L, "/movies/film.mp4", "0cc175b9c0f1b6a831c399e269772661", "11")));
        assertReadable(open(VideoPlayerActivity.class, video), R.id.window_quality_1, R.id.video_quality_btn,
                R.id.subtitle_view);
        // Frames are resumed right after the player check so the image viewer below can lay out;
        // signOut resumes them too if an assertion fails first.
        ShadowChoreographer.setPaused(false);

        // External storage is reported as mounted, with 100000 total, free and available blocks
        // for its directory, before the image loader is initialised.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ImageLoaderManager.getInstance().init(app);
        CloudFile picture = new CloudFile();
        // The row's path lies under "/pics/", so the directory URI built below for "/pics/" and
        // this user lists it.
        picture.id = 1;
        picture.path = "/pics/a.jpg";
        picture.filename = "a.jpg";
        new CloudFileDbHelper("readable-bduss").saveCloudFilesWithConflict(app,
                new ArrayList<CloudFile>(Arrays.asList(picture)), false);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher is given a loader query over that directory, ordered by file name, starting
        // at position 0. It starts ImagePagerActivity from the plain activity, and that started
        // intent is used to build the pager.
        new ImagePreviewLauncher().openImagePreview(list, new PreviewBeanLoaderParams(
                CloudFiles.buildDirectoryFilesUri("/pics/", "readable-bduss"), CloudFileContract.Query.PROJECTION,
                "file_name ASC", 0, ImagePagerActivity.FILE_IMAGE));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // Polls up to 200 times at 25 ms for the loader to fill the page title, then checks the
        // screen whether or not it was filled.
        for (int i = 0; i < 200 && ((TextView) pager.findViewById(R.id.page_title)).length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertReadable(pager.getWindow().getDecorView(), R.id.image_tools_container, R.id.error_img);
    }

    private static int[] concat(int[] ids, int id) {
        // Returns a new array one longer with id last, leaving ids unchanged: {a, b, c} plus d
        // gives {a, b, c, d}.
        int[] all = Arrays.copyOf(ids, ids.length + 1);
        all[ids.length] = id;
        return all;
    }
}
