/*
 * Drives the signed-in app's screens under Robolectric against the file server held by
 * SignedInServerTest, and runs the app's service requests by hand. setUp clears one static
 * singleton, readies the app, registers the conversations provider, signs in and binds the
 * service; tearDown ends the service. shownWith and shownRows loop until the tab shows the rows a
 * test waits for: each pass starts queued intents on the service, sleeps, idles the main looper
 * and rereads the adapter, and gives up after ten seconds. row, shownText and paintedAt find views
 * by path, by text or by a point in the window. Each test acts on views, then checks files on the
 * server, task rows in the transfer provider, or view states.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.localfile.basecursorloader.BucketCursorLoaderTest;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore.CloudFile;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.ui.SettingsActivity;
import com.baidu.netdisA.ui.AboutMeActivity;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisA.ui.localfile.upload.UploadFileSelectActivity;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.preview.OpenFileDialog;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * The cloud files tab of a user signed in on the sign-in page, against the replacement server,
 * with the app service running the transfers: a finger held on a row selects it and a tap opens a
 * file or a folder, the Upload dialog's entries upload a picked file, and a delete from the list
 * asks and moves the files to the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTabOnServerTest extends SignedInServerTest {

    /**
     * Bound in setUp and ended in tearDown; the helpers start intents on it, because nothing else
     * delivers the app's service starts.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        // the data alerts' manager lives as long as the process: an alert an earlier test's download
        // on mobile data left "showing" would hold back every later one
        ReflectionHelpers.setStaticField(FlowAlertDialogManager.class, "instance", null);
        readyApp();
        // Registered before sign-in, so the conversation insert and the share list's queries have
        // a provider to reach.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        // Clears the stored flag for the delete guide, so the delete test always meets the guide
        // on its first delete.
        forgetListing("shown_delete_file_vip_guide");
        signInOnPage("newcomer");
        // Binding comes after sign-in, and gives back the controller that every helper uses.
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        // Cleared because one test stores a download folder there, and it would otherwise carry
        // over into later tests.
        forgetListing("default_directory"); // the folder chosen in the settings
    }

    /** Hands the starts the app made of its service itself (scheduler set-ups) to the service, as Android does. */
    private void handOnServiceStarts() {
        Intent started;
        // Drains the whole queue of started services; intents for other components are taken and
        // dropped, so they cannot block the queue.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NetdiskService.class.getName().equals(started.getComponent().getClassName())) {
                // Start flags 0 and start id 1 are passed with every start.
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    private TreeSet<String> shownWith(MyNetdiskActivity activity, String... paths) throws Exception {
        return shownWith(service, activity, paths);
    }

    /** Hands on the tab's listing requests until the rows it shows hold these paths; gives the paths it shows. */
    static TreeSet<String> shownWith(ServiceController<NetdiskService> service, MyNetdiskActivity activity,
            String... paths) throws Exception {
        TreeSet<String> shown = new TreeSet<String>();
        // The deadline is ten seconds of wall time. The loop always runs at least once, even when
        // the paths are already shown.
        long end = System.currentTimeMillis() + 10000;
        do {
            Intent listing;
            // Only listing requests are run here; any other started intent stays queued.
            while ((listing = RunningApplication.nextService("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST")) != null) {
                service.withIntent(listing).startCommand(0, 1);
            }
            // The sleep gives the service's worker threads time to write their results, and the 50
            // ms idle then runs the loader callbacks posted to the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The set is refilled from scratch on each pass, so a row that has gone does not
            // linger in it.
            shown.clear();
            MyNetdiskAdapter rows = activity.getFragment().mCursorAdapter;
            for (int i = 0; i < rows.getCount(); i++) {
                Cursor row = rows.getItem(i);
                shown.add(row.getString(row.getColumnIndex("server_path")));
            }
        } while (!shown.containsAll(java.util.Arrays.asList(paths)) && System.currentTimeMillis() < end);
        return shown;
    }

    /** Signs out on the Me tab's confirmed dialog. */
    private void signOutOnMeTab() throws InterruptedException {
        // The ImageLoader singleton lasts for the whole process, so it is initialized only when no
        // earlier test has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Reset first, so that getLatestDialog returns the dialog the logout click opens.
        ShadowDialog.reset();
        me.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Emptying the activity stack keeps the first user's screens out of the next sign-in.
        BaseActivity.getActivityStack().clear();
        // the sign-out clears the account's stores on a thread of its own; a phone's user takes longer to sign in again
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Any thread whose stack mentions AccountDataCleaner is waited on for up to five
            // seconds, so the next sign-in does not race the clean-up.
            if (java.util.Arrays.toString(thread.getStackTrace()).contains("AccountDataCleaner")) {
                thread.join(5000);
            }
        }
    }

    /** The paths of the user's files on the server. */
    private TreeSet<String> onServer() {
        // A TreeSet keeps the paths sorted, so toString can be compared to a fixed string whatever
        // order the server gives.
        TreeSet<String> paths = new TreeSet<String>();
        for (CloudFile file : server.files().all(uid)) {
            paths.add(file.path);
        }
        return paths;
    }

    /** Picks local files of these names for upload on the tab, into its folder. */
    private void pickForUpload(MyNetdiskActivity activity, String... names) throws Exception {
        ArrayList<Uri> picked = new ArrayList<Uri>();
        for (String name : names) {
            File local = new File(app.getFilesDir(), name);
            // Each file's content is its own name in UTF-8, which the upload tests later compare
            // with the bytes on the server.
            Files.write(local.toPath(), name.getBytes("UTF-8"));
            picked.add(Uri.fromFile(local));
        }
        // The click opens the tab's mUploadDialog, whose grid holds the entries for each file
        // type.
        activity.findViewById(R.id.upload).performClick();
        GridView types = (GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category);
        // The grid is laid out at a fixed size, because its entry views exist only after layout.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        // -1 marks that no entry was found. If more than one entry's title matches
        // upload_document, the last one wins.
        int documents = -1;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (app.getString(R.string.upload_document).equals(
                    ((TextView) types.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                documents = i;
            }
        }
        assertTrue(documents >= 0);
        // The entry's index is passed as both its position and its id.
        types.performItemClick(types.getChildAt(documents), documents, documents);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker request as if the picker had returned these URIs, with "/" as the
        // upload folder.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked)
                .putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", "/"));
    }

    @Test
    public void eachPickedFileReachesTheServerOnce() throws Exception {
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        pickForUpload(activity, "a.txt", "b.txt");
        for (String remote : new String[] {"/a.txt", "/b.txt"}) {
            // Queued starts are handed on again before each wait, so a start the app made while
            // the previous upload ran is not left unrun.
            handOnServiceStarts();
            // waitForTask must give 110 for the upload task row whose remote_url is this path.
            assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "remote_url", remote));
        }

        // Both files are on the server, and only once each: a second upload of the same name would
        // show up here as a different path.
        assertEquals("[/a.txt, /b.txt]", onServer().toString());
        assertArrayEquals("a.txt".getBytes(StandardCharsets.UTF_8), server.files().content(server.files().get(uid, "/a.txt")));
    }

    @Test
    public void aSongTappedInTheMusicPickerShowsChosenAndOnlyItReachesTheServer() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Both songs are written to external storage so that the paths in the media rows exist.
        File a = new File(storage, "a.mp3");
        File b = new File(storage, "b.mp3");
        Files.write(a.toPath(), "song a".getBytes("UTF-8"));
        Files.write(b.toPath(), "song b".getBytes("UTF-8"));
        // the phone's media store holds the two songs: id, artist, title, size, path
        Robolectric.setupContentProvider(BucketCursorLoaderTest.MediaProvider.class, "media");
        // Song b is listed first, so if the picker keeps the provider's order, the second shown
        // row is song a, the only file expected on the server.
        BucketCursorLoaderTest.MediaProvider.rows = new Object[][] {
                {1, "x", "song b", 6, b.getPath()}, {2, "x", "song a", 6, a.getPath()}};
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        // Drains the activities the tab started when it opened, so the next one taken is the pick
        // request.
        while (shadowOf(tab).getNextStartedActivityForResult() != null) {
            // the newcomer's quick settings
        }
        tap(tab.findViewById(R.id.upload));
        tap(shownText(tab.mUploadDialog.getWindow().getDecorView(),
                app.getString(R.string.upload_audio)));
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the tab started, so it receives the tab's
        // extras.
        UploadFileSelectActivity picker = Robolectric.buildActivity(UploadFileSelectActivity.class, pick).setup().get();
        ListView songs = (ListView) picker.findViewById(R.id.fragment_audio_listview);
        MyNetdiskActivityTest.showRows(picker, songs, 2);

        tap(songs.getChildAt(1));

        // the tapped song's mark shows it chosen, the other's not; Upload sends it alone
        assertTrue(songs.getChildAt(1).findViewById(R.id.check_image_view).isSelected());
        assertFalse(songs.getChildAt(0).findViewById(R.id.check_image_view).isSelected());
        tap(picker.findViewById(R.id.select_file_btn));
        // The picker's own result intent is handed back to the tab, answering the pick request.
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        handOnServiceStarts();
        assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "remote_url", "/a.mp3"));
        assertEquals("[/a.mp3]", onServer().toString());
        assertArrayEquals("song a".getBytes(StandardCharsets.UTF_8), server.files().content(server.files().get(uid, "/a.mp3")));
    }

    @Test
    public void afterSigningOutTheNextUserSeesOnlyTheirOwnFilesAndConversations() throws Exception {
        // A file and a conversation are stored under the first user, to check later that they stay
        // hidden from the next user.
        server.files().put(uid, "/mine.txt", new byte[] {1});
        MyNetdiskActivity first = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        assertTrue(shownWith(first, "/mine.txt").contains("/mine.txt"));
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_type", 0);
        conversation.put("group_id_conversation_uk", 55L);
        conversation.put("conversation_name", "friend");
        conversation.put("uk", 55L);
        conversation.put("msg_type", 0);
        conversation.put("ctime", 1000L);
        // The conversation is stored under the first user's bduss.
        app.getContentResolver().insert(ConversationUris.conversationsUri(bduss), conversation);

        signOutOnMeTab();
        signInOnPage("nextcomer");
        // The second user's file is stored under uid as it stands after the second sign-in.
        server.files().put(uid, "/theirs.txt", new byte[] {2});
        MyNetdiskActivity second = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        // A second of looper time lets the share list's loads deliver their rows before the count
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Exactly the second user's file is shown: none of the first user's rows survive.
        assertEquals("[/theirs.txt]", shownWith(second, "/theirs.txt").toString());
        ListView conversations = (ListView) shares.findViewById(R.id.lvShareRights);
        // Counts only the data rows, by taking the header and footer views off the adapter count;
        // zero means no conversation was carried over.
        assertEquals(0, conversations.getAdapter().getCount() - conversations.getHeaderViewsCount()
                - conversations.getFooterViewsCount());
    }

    @Test
    public void theTitleBarsSearchButtonListsTheFilesFound() throws Exception {
        // Two names contain "notes" in lower case, and one of them sits in a subfolder; the photo
        // matches nothing.
        server.files().put(uid, "/notes a.txt", new byte[] {1});
        server.files().put(uid, "/docs/notes b.txt", new byte[] {2});
        server.files().put(uid, "/photo.jpg", new byte[] {3});
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        BaseNetdiskFragment results = (BaseNetdiskFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_fragment);

        // The query is typed in upper case while the names are lower case, so both notes must be
        // found whatever the case.
        search.mSearchBox.setText("NOTES");
        search.findViewById(R.id.btn_search).performClick();

        // The TreeSet puts "/docs/notes b.txt" first because 'd' sorts before 'n'.
        assertEquals("[/docs/notes b.txt, /notes a.txt]", shownRows(results, 2).toString());
        // The result line is the search_result string formatted with the count 2.
        assertEquals(search.getString(R.string.search_result, 2),
                ((TextView) search.findViewById(R.id.search_result_text)).getText().toString());
    }

    /** Hands on the search requests until the list shows this many rows; gives the paths it shows. */
    private TreeSet<String> shownRows(BaseNetdiskFragment fragment, int rows) throws Exception {
        TreeSet<String> shown = new TreeSet<String>();
        long end = System.currentTimeMillis() + 10000;
        do {
            Intent request;
            // Runs only the queued search requests; listing and other intents stay queued.
            while ((request = RunningApplication.nextService("com.baidu.netdisA.ACTION_SEARCH")) != null) {
                service.withIntent(request).startCommand(0, 1);
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shown.clear();
            for (int i = 0; i < fragment.mCursorAdapter.getCount(); i++) {
                Cursor row = fragment.mCursorAdapter.getItem(i);
                shown.add(row.getString(row.getColumnIndex("server_path")));
            }
        } while (shown.size() < rows && System.currentTimeMillis() < end);
        return shown;
    }

    @Test
    public void aFingerHeldOnARowSelectsItATapOpensAFileAndAFolder() throws Exception {
        server.files().mkdirs(uid, "/Invoices");
        server.files().put(uid, "/holiday-notes.txt", "notes".getBytes("UTF-8"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(tab, "/Invoices", "/holiday-notes.txt");
        MyNetdiskFragment files = tab.getFragment();
        // Drains the activities the tab started when it opened, so the only activity left to check
        // is the one the tap opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }

        longPress(row(files, "/holiday-notes.txt"));
        assertEquals(android.widget.AbsListView.CHOICE_MODE_MULTIPLE, files.mListView.getChoiceMode());
        assertEquals(1, files.mListView.getCheckedItemCount());
        // Edit mode is left first, so the next tap opens the file instead of toggling its check.
        files.onCancelClick();
        tap(row(files, "/holiday-notes.txt"));
        // Waits up to 200 rounds of 25 ms, about five seconds, for the tap to start an activity.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenFileDialog.class.getName(), opened.getComponent().getClassName());
        assertEquals("/holiday-notes.txt", opened.getStringExtra("remote_path"));

        // the folder on the tab opened anew (a tab takes no second tap within half a second)
        MyNetdiskActivity again = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(again, "/Invoices");
        tap(row(again.getFragment(), "/Invoices"));
        // The tap moves the fragment into the folder, so its mCurrentPath becomes the folder's
        // path.
        assertEquals("/Invoices", again.getFragment().mCurrentPath);
    }

    /** The tab's row of this path, shown. */
    static View row(MyNetdiskFragment files, String path) {
        // Scans the adapter's rows in order for the path, then adds the header count to reach its
        // list position.
        int row = 0;
        Cursor rows;
        while (!path.equals((rows = files.mCursorAdapter.getItem(row)).getString(rows.getColumnIndex("server_path")))) {
            row++;
        }
        return shownRow(files.mListView, files.mListView.getHeaderViewsCount() + row);
    }

    @Test
    public void insideAFolderTheTitleBarShowsItsNameAndBackAndItsWhiteWordsStandOnDarkBlue() throws Exception {
        server.files().put(uid, "/Invoices/a.txt", new byte[] {1});
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(tab, "/Invoices");
        MyNetdiskFragment files = tab.getFragment();
        onDarkBlue(tab.findViewById(R.id.id_7f0d0052)); // the user's name

        // Opens the folder, then waits for its listing before the title bar is read.
        tap(row(files, "/Invoices"));
        shownWith(tab, "/Invoices/a.txt");
        TextView title = (TextView) tab.findViewById(R.id.title_label);
        assertEquals("Invoices", title.getText().toString());
        onDarkBlue(title);
        onDarkBlue(tab.findViewById(R.id.back_button));
        // Holding a row shows the selection title, which must also stand on dark blue.
        longPress(row(files, "/Invoices/a.txt"));
        onDarkBlue(tab.findViewById(R.id.titlebar_selected_title)); // "1 selected"
    }

    /** Nothing is painted over the middle of this view, and what it stands on is dark enough for white words. */
    private static void onDarkBlue(View words) {
        assertTrue(words.isShown());
        // Takes the point at the middle of the view, in window coordinates.
        int[] at = new int[2];
        words.getLocationInWindow(at);
        // paintedAt returns the topmost view with a background at that point, or null if no view
        // there has one.
        View ground = paintedAt(words.getRootView(), at[0] + words.getWidth() / 2, at[1] + words.getHeight() / 2, null);
        View under = words;
        // Climbs from the words through their parents; it reaches ground only when ground is the
        // words' own view or one of its ancestors, and a null ground is never reached, so the
        // assertion fails.
        while (under != ground && under.getParent() instanceof View) {
            under = (View) under.getParent();
        }
        assertTrue("painted over by " + ground, under == ground);
        android.graphics.drawable.Drawable paint = ground.getBackground();
        // Only a ColorDrawable or a GradientDrawable gives a colour here; the GradientDrawable's
        // colour is read as its default state.
        int colour = paint instanceof android.graphics.drawable.ColorDrawable
                ? ((android.graphics.drawable.ColorDrawable) paint).getColor()
                : ((android.graphics.drawable.GradientDrawable) paint).getColor().getDefaultColor();
        // White's luminance is 1, so the contrast is 1.05 over L plus 0.05; at L = 0.3 that is
        // 1.05 / 0.35, exactly 3, so any L below 0.3 gives more than 3:1.
        assertTrue(Integer.toHexString(colour), android.graphics.Color.luminance(colour) < 0.3f); // 3:1 to white
    }

    /** The last shown view with a background drawn at this point of the window, the views drawn in their order. */
    private static View paintedAt(View view, int x, int y, View found) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A hidden view, or a point outside its half-open bounds (x from the left edge up to but
        // not including left plus width), leaves found unchanged and skips the view's children.
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return found;
        }
        found = view.getBackground() != null ? view : found;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found = paintedAt(((android.view.ViewGroup) view).getChildAt(i), x, y, found);
        }
        return found;
    }

    @Test
    public void aRowCheckedBeforeEditModeEndedIsNotCheckedAgain() throws Exception {
        server.files().mkdirs(uid, "/keep");
        server.files().put(uid, "/b.txt", new byte[] {1});
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(tab, "/keep", "/b.txt");
        MyNetdiskFragment files = tab.getFragment();
        ListView list = files.mListView;
        // file ends as the adapter index of /b.txt, or -1 if no row has that path.
        int file = -1;
        for (int i = 0; i < files.mCursorAdapter.getCount(); i++) {
            Cursor row = files.mCursorAdapter.getItem(i);
            String path = row.getString(row.getColumnIndex("server_path"));
            file = "/b.txt".equals(path) ? i : file;
        }

        // the folder held, edit mode left with the title bar's cancel, then the file held once the
        // screen has laid out the list's new height (its resize would undo the scroll to the file)
        longPress(row(files, "/keep"));
        assertEquals(1, list.getCheckedItemCount());
        files.onCancelClick();
        ShadowLooper.idleMainLooper();
        longPress(row(files, "/b.txt"));

        assertEquals(1, list.getCheckedItemCount());
        // getSelectedItemsPosition must hold only the file's index: the folder checked before edit
        // mode ended must not be checked again.
        assertEquals(java.util.Collections.singletonList(file), files.getSelectedItemsPosition());
    }

    @Test
    public void aFileDownloadedFromTheTabGoesToTheFolderChosenInTheSettings() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Chosen");
        // mkdirs returns false when the folder already exists, so an existing folder also passes.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.default_directory).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Answers the settings' folder picker with the chosen folder's file URI.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        server.files().put(uid, "/b.txt", "bytes".getBytes("UTF-8"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(tab, "/b.txt");

        longPress(row(tab.getFragment(), "/b.txt"));
        // Clicks the edit bar's view id_7f0d025e with the file held.
        tab.findViewById(R.id.id_7f0d025e).performClick();

        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", "/b.txt"));
        // The downloaded bytes are read from the chosen folder, not from the default one.
        assertEquals("bytes", new String(Files.readAllBytes(new File(folder, "b.txt").toPath()), "UTF-8"));
    }

    /** On the main screen the tab bar lies over the foot of the file tab, where the edit bar shows. */
    @Test
    public void onTheMainScreenAHeldRowHidesTheTabBarAndTheEditBarsDownloadDownloads() throws Exception {
        server.files().put(uid, "/held.txt", "bytes".getBytes("UTF-8"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The file tab is the activity hosted inside the main screen.
        MyNetdiskActivity tab = (MyNetdiskActivity) main.getTabActivity();
        shownWith(tab, "/held.txt");

        longPress(row(tab.getFragment(), "/held.txt"));
        // Holding a row makes the main screen's tab bar INVISIBLE, so it no longer covers the edit
        // bar.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tab).getVisibility());
        tap(tab.findViewById(R.id.id_7f0d025e));

        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", "/held.txt"));
    }

    /** Drawn as a phone draws words (a long press does not register so: the row's own button picks it). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditBarsWordsReadWholeOnANarrowPhone() throws Exception {
        server.files().put(uid, "/held.txt", "bytes".getBytes("UTF-8"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyNetdiskActivity tab = (MyNetdiskActivity) main.getTabActivity();
        shownWith(tab, "/held.txt");

        tap(row(tab.getFragment(), "/held.txt").findViewById(android.R.id.button1));
        ArrayList<String> words = new ArrayList<String>();
        for (int id : new int[] {R.id.id_7f0d057e, R.id.id_7f0d025e, R.id.id_7f0d057f, R.id.id_7f0d0580, R.id.id_7f0d0582}) {
            TextView button = (TextView) tab.findViewById(id);
            // Each button's text gets " hidden" if it is not shown and " broken" if it wraps; for
            // example, a Delete wrapped onto two lines would read "Delete broken".
            words.add(button.getText() + (button.isShown() ? "" : " hidden") + (button.getLineCount() == 1 ? "" : " broken"));
        }
        // The expected list has no suffix, so all five buttons are shown on a single line each.
        assertEquals("[Open, Download, Share, Delete, More]", words.toString());
    }

    /** Fails in some runs while several transfer schedulers run the same download. */
    @Test
    public void twoFilesDownloadedFromTheTabArriveWholeAndAlone() throws Exception {
        // 3 << 20 and 2 << 20 are 3 MiB and 2 MiB of zero bytes, so the sizes of the two files
        // differ.
        server.files().put(uid, "/a.txt", new byte[3 << 20]);
        server.files().put(uid, "/b.txt", new byte[2 << 20]);
        // a folder of this test's own (the default one holds other tests' downloads)
        PersonalConfigStore.getInstance().putString("default_directory", new File(app.getFilesDir(), "Alone").getPath());
        // Hands on the starts queued so far, before the tab opens.
        handOnServiceStarts();
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        shownWith(tab, "/a.txt", "/b.txt");

        // The long press enters selection and the tap adds the second file, so one click downloads
        // both.
        longPress(row(tab.getFragment(), "/a.txt"));
        tap(row(tab.getFragment(), "/b.txt"));
        tab.findViewById(R.id.id_7f0d025e).performClick();
        // Hands on the starts that the download click made.
        handOnServiceStarts();

        File folder = null;
        for (String remote : new String[] {"/a.txt", "/b.txt"}) {
            assertEquals(remote, 110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", remote));
            // Reads the local path recorded in the task row for this remote file.
            Cursor task = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                    new String[] {"local_url"}, "remote_url=?", new String[] {remote}, null);
            task.moveToFirst();
            File local = new File(task.getString(0));
            task.close();
            folder = local.getParentFile();
            // Each local file must be exactly the server file's size.
            assertEquals(server.files().get(uid, remote).size, local.length());
        }
        // folder is the last file's parent; listing exactly the two names shows both downloads
        // landed there and nothing else did.
        assertEquals("[a.txt, b.txt]", new TreeSet<String>(java.util.Arrays.asList(folder.list())).toString());
    }

    @Test
    public void uploadingOnWifiNeitherWarnsOfMobileDataNorAsksToLeaveWifiOnlyMode() throws Exception {
        // Sets the phone's state to Wi-Fi with a full battery.
        BackupConditions.onWifiWithFullBattery(app);
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        // Reset after the tab has opened, so only toasts and dialogs raised by the upload are
        // counted.
        ShadowToast.reset();
        ShadowDialog.reset();

        pickForUpload(tab, "a.txt", "b.txt");
        for (String remote : new String[] {"/a.txt", "/b.txt"}) {
            assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "remote_url", remote));
        }

        assertEquals(0, ShadowToast.shownToastCount());
        // Any dialog shown during the upload must be closed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing());
        }
    }

    @Test
    public void aDeleteFromTheListAsksAndMovesTheFilesToTheRecycleBin() throws Exception {
        server.files().put(uid, "/a.txt", new byte[] {1});
        server.files().put(uid, "/b.txt", new byte[] {2});
        server.files().put(uid, "/c.txt", new byte[] {3});
        // the folder listed as the tab lists it, then the tab opened on it
        CloudFileOperator.getDirectoryFileList(app, null, "/", false);
        // ServiceAnswers.run must report 1 for the single listing request.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        MyNetdiskFragment files = tab.getFragment();
        // Waits up to 200 rounds of 25 ms for the three rows.
        for (int i = 0; i < 200 && files.getAdapterCount() < 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, files.getAdapterCount());
        // The expected text is recycle_bin_keep_time filled with the keepPeriod of the account's
        // recycle_bin privilege.
        String kept = app.getString(R.string.recycle_bin_keep_time, String.valueOf(
                ((ConfigRecycleBin) AccountUtils.getInstance().getPrivilege("recycle_bin")).keepPeriod));

        // the first delete (two files) shows the recycle bin guide, a later one the plain question;
        // each is answered by tapping the word Delete where it shows
        int left = 3;
        for (String[] names : new String[][] {{"a.txt", "b.txt"}, {"c.txt"}}) {
            for (int n = 0; n < names.length; n++) {
                // The first name is held to enter selection, and each later name is tapped to add
                // it.
                if (n == 0) {
                    longPress(row(files, "/" + names[n]));
                } else {
                    tap(row(files, "/" + names[n]));
                }
            }
            assertEquals(names.length, files.mListView.getCheckedItemCount());
            // Clicks the edit bar's view id_7f0d0580 with the rows selected.
            tab.findViewById(R.id.id_7f0d0580).performClick();

            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            TextView keepTime = (TextView) ask.findViewById(R.id.tv_content);
            assertEquals(View.VISIBLE, keepTime.getVisibility());
            assertEquals(kept, keepTime.getText().toString());
            // The first file is still on the server while the question shows, so nothing is
            // deleted before the answer.
            assertNotNull(server.files().get(uid, "/" + names[0]));
            // Idling lets the dialog lay out, because shownText matches only views that have a
            // size.
            ShadowLooper.idleMainLooper();
            tap(shownText(ask.getWindow().getDecorView(), app.getString(R.string.file_delete_confirm_ok)));
            for (String name : names) {
                // Waits up to 400 rounds of 25 ms, about ten seconds, for each file to leave the
                // server.
                for (int i = 0; i < 400 && server.files().get(uid, "/" + name) != null; i++) {
                    Thread.sleep(25);
                    ShadowLooper.idleMainLooper();
                }
                assertNull(name, server.files().get(uid, "/" + name));
            }
            // as a user, the next rows are held once the delete has ended (the tab back in view mode, the deleted
            // rows gone) and the screen has settled; the list reloads at most every 400 ms of the looper's clock
            left -= names.length;
            // Loops until the tab is back in view mode and shows no more than left rows, for at
            // most 200 rounds.
            for (int i = 0; i < 200 && (!files.isViewMode() || files.getAdapterCount() > left); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            }
            assertEquals(left, files.getAdapterCount());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The shown view under root whose text is this, laid out with a size. */
    private static TextView shownText(View root, String text) {
        // contentEquals compares the characters of the view's CharSequence, so styled text still
        // matches a plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()
                && root.getWidth() > 0 && root.getHeight() > 0) {
            return (TextView) root;
        }
        // Searches depth first in child order and returns the first match; null if no shown, sized
        // view has the text.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
