/*
 * Robolectric tests that drive the signed-in cloud file tab. Each case starts from a tab that
 * setUp builds and fully sets up, with a fixed session and mounted storage. Cases act on it
 * through taps, direct callbacks or a hand-fed loader result, then check the intents, dialogs,
 * rows and menu texts that follow. The upload cases write two files to external storage and open
 * the upload dialog. They then build the picker activity from the captured intent and lay its
 * window out with showRows until its rows appear. tearDown drives the tab to destroyed so nothing
 * of one case runs into the next.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.ui.localfile.upload.UploadFileSelectActivity;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;


/**
 * The cloud files tab (MyNetdiskActivity with its NetdiskFileFragment) for a signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNetdiskActivityTest {

    /**
     * Set as BaseApplication.appContext too, so app code reaching the static context uses the
     * application whose shadow the cases inspect for started services.
     */
    private Application app;

    /**
     * The controller is kept, not only the activity, so tearDown can take the tab through its
     * lifecycle to destroy.
     */
    private ActivityController<MyNetdiskActivity> tab;

    private MyNetdiskActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The requests the screen sends are started as intents for the app service.
        RunningApplication.setServiceClass(Service.class);
        // The token given here is what the listing case expects back in the request's BDUSS extra.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Storage is mounted before the tab is built, so the screen starts with it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup();
        activity = tab.get();
    }

    /**
     * Ends the tab, its window and its loaders: a load or a thread of this test that hands the tab a change
     * after the test would lay out its window, with the popup it shows, in the next test's set-up.
     */
    @After
    public void tearDown() {
        tab.pause().stop().destroy();
    }

    @Test
    public void openingTheTabAsksForTheRootFolder() {
        assertNotNull(activity.getFragment());
        Intent listing = null;
        Intent started;
        // Drains every service started so far, skipping other actions; if several listings were
        // started, the last one is the one checked.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST".equals(started.getAction())) {
                listing = started;
            }
        }
        assertNotNull(listing);
        // The tab has just opened, so the listing asked for is the root path "/".
        assertEquals("/", listing.getStringExtra("com.baidu.netdisA.EXTRA_FILE_NAME"));
        assertEquals("TESTBDUSS", listing.getStringExtra("com.baidu.netdisA.extra.BDUSS"));
        assertNotNull(listing.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER"));
    }

    @Test
    public void uploadingADocumentOpensThePickerForTheCurrentFolder() throws Exception {
        File[] documents = twoFilesAndTheUploadDialog();
        // The helper's tap on the upload button has shown the dialog; a null field here means it
        // never opened.
        assertNotNull(activity.mUploadDialog);
        GridView types = (GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category);

        // The second entry is the document upload.
        SignedInServerTest.tap(types.getChildAt(1));

        // Choosing an entry closes the dialog and clears the field.
        assertNull(activity.mUploadDialog);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(UploadFileSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is told the current cloud folder, here the root, as its upload target.
        assertEquals("/", picker.intent.getStringExtra("com.baidu.netdisA.FROM_UPLOAD_PATH"));
        // The filter goes as the enum's ordinal; the -1 default makes a missing extra fail.
        assertEquals(FilterType.EDocument.ordinal(), picker.intent.getIntExtra("com.baidu.netdisA.FITER_TYPE", -1));
        assertEquals(0, picker.requestCode);

        // the picker's list takes the room between its bars: both documents show whole
        UploadFileSelectActivity shown = Robolectric.buildActivity(UploadFileSelectActivity.class, picker.intent).setup().get();
        ListView list = (ListView) shown.findViewById(R.id.fragment_audio_listview);
        showRows(shown, list, 2);
        // The files are removed once both rows are on screen, so storage is left empty for the
        // next case even if an assertion below fails.
        for (File document : documents) {
            document.delete();
        }
        assertEquals("b.txt", ((TextView) list.getChildAt(1).findViewById(R.id.doc_name_text)).getText().toString());
        // A bottom edge within the list's height means the second row is not cut off by the bars.
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
    }

    @Test
    public void aRowTappedInTheAllFilesPickerShowsItIsTicked() throws Exception {
        File[] files = twoFilesAndTheUploadDialog();
        // the fifth entry is the upload of any file
        SignedInServerTest.tap(((GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category)).getChildAt(4));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The fifth entry is checked to ask for every file type.
        assertEquals(FilterType.EAllFiles.ordinal(), intent.getIntExtra("com.baidu.netdisA.FITER_TYPE", -1));
        UploadFileSelectActivity picker = Robolectric.buildActivity(UploadFileSelectActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_sdcard_folder);
        // the storage is the one row of the top level; a tap opens it
        showRows(picker, list, 1);
        // The storage row opens the storage's folder, whose rows load later.
        SignedInServerTest.tap(list.getChildAt(0));
        // These are adapter positions, not child indexes; the storage's folders come first.
        int a = position(picker, list, "a.txt");
        int b = position(picker, list, "b.txt");
        // Scrolls so a.txt's row gets a child view before it is tapped.
        list.setSelection(a);
        showRows(picker, list, 1);
        for (File file : files) {
            file.delete();
        }

        // A ListView keeps children only for visible rows, so the child index is the position
        // minus the first visible position: a.txt at position 5 with 5 first visible is child 0.
        SignedInServerTest.tap(list.getChildAt(a - list.getFirstVisiblePosition()));
        // Laid out again after the tap so the rows rebind with their selection state.
        showRows(picker, list, 2);

        View ticked = list.getChildAt(a - list.getFirstVisiblePosition()).findViewById(R.id.iv_selected);
        View unticked = list.getChildAt(b - list.getFirstVisiblePosition()).findViewById(R.id.iv_selected);
        assertTrue(ticked.isSelected() && !unticked.isSelected());
        // the two rows' marks look different
        assertNotNull(ticked.getBackground());
        // The marks' state-list drawables are compared by the constant state of their current
        // image, which differs only if the ticked row shows another picture.
        assertTrue(ticked.getBackground().getCurrent().getConstantState()
                != unticked.getBackground().getCurrent().getConstantState());
    }

    /** Puts a.txt and b.txt on the mounted storage and opens the file tab's upload dialog; gives the files. */
    private File[] twoFilesAndTheUploadDialog() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File[] files = {new File(storage, "a.txt"), new File(storage, "b.txt")};
        for (File file : files) {
            Files.write(file.toPath(), new byte[] {1});
        }
        // Marks this directory itself mounted, beside the global state set in setUp.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // Refreshed after the files exist, so lists built from the cache can hold them.
        DeviceFileCache.refresh(app);
        SignedInServerTest.tap(activity.findViewById(R.id.upload));
        return files;
    }

    /** The position of the named file, once listed (the storage's folders come first). */
    private static int position(android.app.Activity shown, ListView list, String name) throws InterruptedException {
        // Up to 400 passes of 25 ms, about 10 s, before the name is declared missing.
        for (int i = 0; i < 400; i++) {
            for (int position = 0; position < list.getCount(); position++) {
                // Each item is the list's cursor moved to that position; the name is read from its
                // FILE_NAME column.
                android.database.Cursor file = (android.database.Cursor) list.getItemAtPosition(position);
                if (name.equals(file.getString(file.getColumnIndex("FILE_NAME")))) {
                    return position;
                }
            }
            Thread.sleep(25);
            // Lays out again so results posted to the main looper reach the list before the next
            // pass.
            showRows(shown, list, 1);
        }
        throw new AssertionError(name + " not listed");
    }

    /** Lays the window out on a 480x800 screen, again until the list shows this many rows (bounded). */
    static void showRows(android.app.Activity shown, ListView list, int rows) throws InterruptedException {
        View window = shown.getWindow().getDecorView();
        // The first pass always runs, so the window is laid out at least once even if the rows
        // already show. Later passes run only while fewer children than asked exist, up to 400
        // passes, about 10 s. No failure is raised here; the caller's assertions catch a short
        // list.
        for (int i = 0; i < 400 && (i == 0 || list.getChildCount() < rows); i++) {
            if (i > 0) {
                Thread.sleep(25);
            }
            // Idles the main looper first so posted loads and adapter changes apply before
            // measuring.
            ShadowLooper.idleMainLooper();
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
        }
    }

    @Test
    public void aCategoryOfThePopupOpensItsFileList() {
        // Item 0 starts no activity; only a category item opens a list.
        activity.onPopupwindowItemClicked(null, 0L, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onPopupwindowItemClicked(null, 3L, 3);

        Intent category = shadowOf(activity).getNextStartedActivity();
        assertNotNull(category);
        assertEquals(OpenNetdiskActivity.class.getName(), category.getComponent().getClassName());
        // The category extra carries the clicked position, 3.
        assertEquals(3, category.getIntExtra("com.baidu.netdisA.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY", -1));
    }

    @Test
    public void aListedFileShowsAsARowThatEditModeChecks() {
        MyNetdiskFragment fragment = activity.getFragment();
        MatrixCursor rows = new MatrixCursor(CloudFileContract.Query.PROJECTION);
        // The values follow CloudFileContract.Query.PROJECTION's column order; the path is
        // /notes.txt and the name notes.txt.
        rows.addRow(new Object[] { 1L, 77L, 0, 0, 2048L, 0L, 1500000000L, 0L, 0L, "/notes.txt", "",
                "notes.txt", "md5", 0, "/", 4 });
        Loader<ObjectCursor<FileWrapper>> loader = new Loader<ObjectCursor<FileWrapper>>(app);
        // The loader gets the id "/".hashCode() and no listener, so the fragment is handed the
        // result as a listing with that id.
        loader.registerListener("/".hashCode(), null);
        fragment.onLoadFinished(loader, new ObjectCursor<FileWrapper>(rows, FileWrapper.FACTORY));

        // Enters edit mode with position 0, the one row, checked; the last assertion reads that
        // check.
        fragment.showEditModeView(0);
        ListView list = fragment.mListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Skips the header rows: with 1 header and first visible position 0, the first file's row
        // is child 1.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertTrue(row instanceof CheckableItemLayout);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, ((CheckableItemLayout) row).getChoiceMode());
        assertTrue(((Checkable) row).isChecked());
    }

    @Test
    public void theSafeBoxRowOfTheRootAsksForTheSafeBoxState() {
        ListView list = activity.getFragment().mListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The button is searched for inside the list, where the root's header row holds it.
        list.findViewById(R.id.titlebar_left_secondary).performClick();

        // a user whose safe box is not known to be set up waits while its state is fetched
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(app.getString(R.string.refreshing_safe_box_info), ((LoadingDialog) loading).getMessage());
    }

    @Test
    public void theMoreMenuNamesWhatItsItemsDo() throws Exception {
        MyNetdiskFragment fragment = activity.getFragment();
        // The upload button serves only as the menu's anchor.
        fragment.showMoreAction(activity.findViewById(R.id.upload));

        // The menu's popup window sits in a private field, reached by reflection to read its
        // content view.
        java.lang.reflect.Field field = com.baidu.netdisA.ui.widget.PopupMenu.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        View menu = ((android.widget.PopupWindow) field.get(fragment.mMorePopupMenu)).getContentView();
        java.util.List<String> shown = new java.util.ArrayList<String>();
        // Texts are collected depth-first in child order, so the expected list also fixes the
        // items' order.
        texts(menu, shown);
        assertEquals(java.util.Arrays.asList("Rename", "Move", "Move to safe box", "Send to device"), shown);
    }

    private static void texts(View view, java.util.List<String> out) {
        // Only TextViews with text are taken; empty ones are skipped, and other non-group views
        // add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
