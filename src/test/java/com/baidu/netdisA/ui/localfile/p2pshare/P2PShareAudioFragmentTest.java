/*
 * Tests the audio picker of the nearby-phone sharing screen. The fragment is attached to a bare
 * host activity, its list is fed a two-song cursor directly, and taps and long presses are driven
 * on the laid-out rows. Each test calls showSongs first, which fills the fragment and list fields.
 * The assertions read the fragment's chosen files, whose order follows the order the songs were
 * picked, and one test reads the popup menu's rows through reflection.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.SignedInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking music to send to a nearby phone: a long press starts choosing with that song, and a tap
 * on another song in choosing mode adds it; a tap outside choosing mode offers the song's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareAudioFragmentTest {

    private P2PShareAudioFragment fragment;

    private ListView list;

    /** Shows two songs in the fragment. */
    private void showSongs() throws InterruptedException {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id because add() places the fragment into the view with that id
        // inside the host's content.
        container.setId(R.id.empty_view + 1);
        host.setContentView(container);
        fragment = new P2PShareAudioFragment();
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // the phone's own media query (none here) ends first, so that it replaces none of the songs below
        for (int i = 0; i < 400 && fragment.getLoaderManager().hasRunningLoaders(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        MatrixCursor songs = new MatrixCursor(new String[] {"_id", "artist", "title", "_size", "_data"});
        songs.addRow(new Object[] {1L, "Ann", "Song A", 3000L, "/sdcard/Music/a.mp3"});
        songs.addRow(new Object[] {2L, "Ben", "Song B", 4000L, "/sdcard/Music/b.mp3"});
        // The loader argument is null because the cursor is handed over directly; its columns
        // follow the media store's audio columns, so row 0 is Song A at a.mp3 and row 1 is Song B
        // at b.mp3.
        fragment.onLoadFinished(null, songs);
        list = (ListView) fragment.getView().findViewById(R.id.filesList);
        // Without an exact measure and layout the ListView creates no child views, and getChildAt
        // in the tests would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void aTapInChoosingModeAddsTheSong() throws Exception {
        showSongs();

        // Row 0 starts choosing with a.mp3 and row 1 is then added, so the list holds two files
        // with b.mp3 second, in pick order.
        SignedInServerTest.longPress(list.getChildAt(0));
        SignedInServerTest.tap(list.getChildAt(1));

        assertEquals(2, fragment.getTransmitFiles().size());
        assertEquals("/sdcard/Music/b.mp3", fragment.getTransmitFiles().get(1).path);
    }

    @Test
    public void aSongSentFromItsMenuIsNotSentAgainWithTheNext() throws Exception {
        showSongs();

        // each song's menu, then its Send (no phone takes the files here, so nothing else clears the choice)
        SignedInServerTest.tap(list.getChildAt(0));
        // Entry 0 of the song's menu is Send, as the menu test shows; after both sends only b.mp3
        // may remain, so the second send must not carry a.mp3 along.
        fragment.onItemClick(0);
        SignedInServerTest.tap(list.getChildAt(1));
        fragment.onItemClick(0);

        assertEquals(1, fragment.getTransmitFiles().size());
        assertEquals("/sdcard/Music/b.mp3", fragment.getTransmitFiles().get(0).path);
    }

    @Test
    public void aTapOnASongOffersToSendChooseOrPlayIt() throws Exception {
        showSongs();

        SignedInServerTest.tap(list.getChildAt(0));

        // The menu and its window are private, so reflection reads mPopupMenu and then the
        // PopupMenu's mPopupWindow; renaming either field makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field menuField = P2PShareAudioFragment.class.getDeclaredField("mPopupMenu");
        menuField.setAccessible(true);
        java.lang.reflect.Field windowField = com.baidu.netdisA.ui.widget.PopupMenu.class.getDeclaredField("mPopupWindow");
        windowField.setAccessible(true);
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.widget.PopupWindow)
                windowField.get(menuField.get(fragment))).getContentView();
        // The window's content children are the menu rows in display order, so child i must read
        // words[i].
        String[] words = {"Send", "Select", "Play"};
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((android.widget.TextView) items.getChildAt(i)).getText().toString());
        }
    }
}
