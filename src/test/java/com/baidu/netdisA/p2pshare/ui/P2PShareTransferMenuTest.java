/*
 * Robolectric tests of the nearby-transfer list screen. The first builds the list activity and has
 * its fragment fill a popup menu for a received task. It then shows the menu and reads the item
 * labels from the menu's private popup window by reflection. The second signs in, fakes mounted
 * external storage, writes a small file and stores a finished receive row through the DAO. It then
 * polls the laid-out view tree until that row appears, taps it, and checks that the image pager
 * starts and that the current preview loader yields exactly that file.
 */
package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.preview.image.AbstractImagePreviewBeanLoader;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The menu of a received file in the nearby transfer list names what its items do.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareTransferMenuTest {

    @Test
    public void aReceivedFilesMenuNamesItsActions() throws Exception {
        // The static application context is assigned before the activity is built, so it is
        // already in place for anything the setup reaches.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        P2PShareTransferListActivity host = Robolectric.buildActivity(P2PShareTransferListActivity.class).setup().get();
        // Runs work posted to the main looper during setup before the current fragment is looked
        // up.
        ShadowLooper.idleMainLooper();
        P2PShareTransferListFragment fragment = (P2PShareTransferListFragment) host.getCurrentFragment();
        ReceiveTransferTask received = new ReceiveTransferTask();
        // Uses the same status value that the second test gives its finished photo.
        received.status = 4;

        // createReceiverPopupMenu fills fragment.mPopupMenu, so a fresh menu bound to the activity
        // must be assigned first.
        fragment.mPopupMenu = new PopupMenu(host);
        fragment.createReceiverPopupMenu(received);
        fragment.mPopupMenu.show(host.getWindow().getDecorView());

        // The popup window is a private field and is only reachable by reflection, so renaming it
        // in PopupMenu breaks this test.
        Field window = PopupMenu.class.getDeclaredField("mPopupWindow");
        window.setAccessible(true);
        List<String> shown = new ArrayList<String>();
        ViewGroup items = (ViewGroup) ((PopupWindow) window.get(fragment.mPopupMenu)).getContentView();
        // Only TextView children are collected, so indices in shown count labels only and skip any
        // other views in the content.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView) {
                shown.add(((TextView) item).getText().toString());
            }
        }
        // send to a nearby phone, open, choose several, (delete), upload to the cloud
        assertEquals(Arrays.asList("Send", "Open", "Select"), shown.subList(0, 3));
        // Index 3 is deliberately skipped: per the comment above it is the delete item, whose
        // label is not asserted.
        assertEquals("Upload to cloud", shown.get(4));
    }

    @Test
    public void aReceivedPhotoTappedInTheListOpensInTheImagePreview() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ImageLoaderManager.getInstance().init(app);
        File storage = Environment.getExternalStorageDirectory();
        // Both the global and the per-directory overloads report mounted storage, covering either
        // way the code may query it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage path so StatFs queries on it report free space
        // instead of nothing.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        // a photo received from a nearby phone and finished
        File photo = new File(app.getExternalFilesDir("received"), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // The bytes are not a real image; only the name and length matter. Four bytes are written,
        // so fileSize and transferredBytes both become 4, marking the transfer as fully received.
        out.write("jpeg".getBytes("UTF-8"));
        out.close();
        ReceiveTransferTask received = new ReceiveTransferTask();
        received.localDeviceId = "Peer phone";
        received.deviceId = "peer-7";
        received.clientToken = "peer-7";
        received.sessionId = "s-1";
        received.filePath = photo.getAbsolutePath();
        received.sourceUrl = "/photo.jpg";
        received.fileName = photo.getName();
        received.fileSize = photo.length();
        received.transferredBytes = photo.length();
        received.fileCategory = 1;
        received.status = 4;
        ArrayList<BaseTransferTask> rows = new ArrayList<BaseTransferTask>();
        rows.add(received);
        // Stores the row through the same DAO the list reads from, before the activity is created.
        new TransferDao(1).insertReceiveItems(app, rows);

        P2PShareTransferListActivity host = Robolectric.buildActivity(P2PShareTransferListActivity.class).setup().get();
        View row = null;
        // Polls up to 100 times, 20 ms apart, for about 2 s in all. Each pass idles the looper and
        // forces a 480x800 measure and layout so the list can build rows, then searches for the
        // file name.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            View decor = host.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            row = P2PShareActivityTest.shown(decor, "photo.jpg");
        }
        assertNotNull(row);
        // The matched view may be a child inside the row, so this climbs parents until it reaches
        // the view tagged with the row's holder.
        while (!(row.getTag() instanceof TransferItemViewHolder)) {
            row = (View) row.getParent();
        }
        SignedInServerTest.tap(((TransferItemViewHolder) row.getTag()).itemView);

        // the photo opens in the image pager, which shows it
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
        final List<String> beans = new ArrayList<String>();
        final CountDownLatch loaded = new CountDownLatch(1);
        // The latch turns the asynchronous callback into a wait. The result of await is ignored,
        // so a timeout shows up as the following assertion failing on an empty list.
        new ImagePreviewLauncher().getCurrentPreviewLoader().requestLoad(-1,
                new AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener() {
                    @Override
                    public void onLoadSuccess(int position, int newPointer, List<ImagePreviewBean> loadedBeans) {
                        for (ImagePreviewBean bean : loadedBeans) {
                            beans.add(bean.getFileName());
                        }
                        loaded.countDown();
                    }
                });
        loaded.await(5, TimeUnit.SECONDS);
        // Exactly one bean is expected, confirming that the preview loader was given only the
        // tapped photo.
        assertEquals(Arrays.asList("photo.jpg"), beans);
    }
}
