package com.baidu.netdisA.ui.cloudp2p;

import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A conversation against the replacement server: what one user wrote shows for the other with the
 * time it was sent, and the answer the other types shows in the open conversation at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationOnServerTest extends SignedInServerTest {

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    private PriorityJobScheduler jobs;

    private ServiceController<NetdiskService> service;

    @After
    public void tearDown() throws Exception {
        CloudP2PMsgPolllingDelayHelper.getInstance(app).stopPolling();
        if (service != null) {
            RunningApplication.end(service);
            UploadManager.getInstance().shutdown();
        }
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
    }

    /** Opens the signed-in user's conversation with uk, types the text and sends it; gives the screen. */
    private ConversationActivity write(PriorityJobScheduler jobs, long uk, String text) throws Exception {
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).setData(PeopleUris.buildPersonUri(uk, bduss))
                        .putExtra("extra_title", "friend")).setup().get();
        chat.mInputEditText.setText(text);
        chat.findViewById(R.id.btn_send_text).performClick();
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);
        return chat;
    }

    /** The signed-in user's own chat profile, as the app keeps it once fetched. */
    private void me(long uk) {
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = uk;
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
    }

    /** Lays the view out on a 480x800 screen, as its window would. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            texts.add(row.getString(row.getColumnIndex("msg_content")));
        }
        return texts;
    }

    @Test
    public void aReceivedTextShowsItsTimeAndTheAnswerShowsAtOnce() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long alice = signIn("alice");
        long bob = signIn("bob");
        me(bob);
        ConversationActivity first = write(jobs, alice, "hi alice");
        waitFor(() -> texts(first.mListView).size() == 1 && sendState(first.mListView) == 0);
        // the time it was sent is the server's, from the send's answer: its clock can be a second ahead of the phone's
        Cursor mine = (Cursor) first.mListView.getAdapter().getItem(first.mListView.getHeaderViewsCount());
        long sent = mine.getLong(mine.getColumnIndex("ctime"));
        first.finish();

        me(signIn("alice"));
        final ConversationActivity chat = write(jobs, bob, "hello bob");
        final ListView list = chat.mListView;
        waitFor(() -> texts(list).size() == 2);
        chat.mInputEditText.setText("are you there");
        chat.findViewById(R.id.btn_send_text).performClick();
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);
        // the sent row takes the server's time from the send's answer, and the list then reloads in that order
        List<String> expected = Arrays.asList("hi alice", "hello bob", "are you there");
        waitFor(() -> texts(list).equals(expected));

        assertEquals(expected, texts(list));
        layOut(list);
        String shown = ((TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(2131559023)).getText().toString();
        assertEquals(DateFormatter.formatSmartTime(sent), shown);
    }

    /** The list's rows as shown: "name: last message (unread count)". */
    private static List<String> shown(ListView list) {
        layOut(list);
        List<String> rows = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount() - list.getFirstVisiblePosition(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup avatar = (ViewGroup) row.findViewById(R.id.listitem_avatar);
            View badge = avatar == null ? null : avatar.getChildAt(avatar.getChildCount() - 1);
            if (row.findViewById(R.id.listitem_title) != null) {
                rows.add(((TextView) row.findViewById(R.id.listitem_title)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.listitem_message_content)).getText() + " ("
                        + (badge instanceof TextView ? ((TextView) badge).getText() : "") + ")");
            }
        }
        return rows;
    }

    /**
     * Ann and Carl each write Bob twice; one pull on Bob's conversation list (and a second, idle
     * one) gives each his row, with his last message and his unread count.
     */
    @Test
    public void twoSendersWritingBeforeOnePullEachGetTheirRow() throws Exception {
        ShareListActivity screen = annAndCarlWroteBob();
        for (int pull = 0; pull < 2; pull++) {
            shown(screen.mListView);
            long t = SystemClock.uptimeMillis();
            for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400},
                    {MotionEvent.ACTION_MOVE, 790}, {MotionEvent.ACTION_UP, 790}}) {
                screen.mListView.onTouchEvent(MotionEvent.obtain(t, t, touch[0], 100, touch[1], 0));
            }
            codes.clear();
            ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ALL_LIST_MSG");
            waitFor(() -> shown(screen.mListView).size() == 2);
        }
        assertEquals(Arrays.asList("carl: call me (2)", "ann: lunch? (2)"), shown(screen.mListView));
    }

    /** The same two senders seen by the chat service's start-up sync when Bob's app starts. */
    @Test
    public void twoSendersWritingWhileIWasAwayEachGetTheirRowAtStartUp() throws Exception {
        ShareListActivity screen = annAndCarlWroteBob();
        CloudP2pServiceLauncher.startUp(app, null);
        ChatRequests.run(app, jobs, codes, "com.baidu.netdisA.ACTION_START_UP", null, 0, 5000);
        waitFor(() -> shown(screen.mListView).size() == 2);
        assertEquals(Arrays.asList("carl: call me (2)", "ann: lunch? (2)"), shown(screen.mListView));
    }

    /** Ann and Carl each write Bob twice, in turn; Bob, signed in, opens his conversation list. */
    private ShareListActivity annAndCarlWroteBob() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long bob = signIn("bob");
        for (String[] message : new String[][] {{"ann", "hi bob"}, {"carl", "hello"}, {"ann", "lunch?"},
                {"carl", "call me"}}) {
            signIn(message[0]);
            new CloudP2pApi(bduss, uid).sendMessage(3, Collections.singletonList(String.valueOf(bob)), 1, null,
                    message[1], null, null, null, 0);
        }
        signIn("bob");
        me(bob);
        return Robolectric.buildActivity(ShareListActivity.class).setup().get();
    }

    /** A 64x48 photo put in the signed-in user's cloud under this path, as the app's file listing gives it. */
    private CloudFile photo(String path) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        FileStore.CloudFile stored = server.files().put(uid, path, png.toByteArray());
        return new Gson().fromJson(stored.toJson().toString(), CloudFile.class);
    }

    /**
     * A chat holding a single photo each way: its list shows both photo rows (the sent one's row
     * once threw ClassCastException), the views the screen shows only on demand stay hidden, and a tap on
     * the received photo shows it in the viewer.
     */
    @Test
    public void photosSentEachWayShowInTheChatsPictureRows() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long alice = signIn("alice");
        CloudFile beach = photo("/beach.jpg");
        long bob = signIn("bob");
        new CloudP2pApi(bduss, uid).sendMessage(3, Collections.singletonList(String.valueOf(alice)), 2,
                new long[] {photo("/dog.jpg").id}, null, null, null, null, 0);
        signIn("alice");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = alice;
        me.mUName = "alice";
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        CloudP2pServiceLauncher.listAllMsg(app, null, false, "pulldownrefresh");
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ALL_LIST_MSG");

        // alice opens the chat with bob's photo and answers with one picked from her cloud
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).setData(PeopleUris.buildPersonUri(bob, bduss))
                        .putExtra("extra_title", "bob")).setup().get();
        chat.findViewById(R.id.btn_send_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, 0, new Intent().putParcelableArrayListExtra(
                ConversationActivity.EXTRA_FILES, new ArrayList<ShareFile>(Collections.singletonList(new ShareFile(beach)))));
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);
        final ListView list = chat.mListView;
        // until the list shows the sent row sent, a reload of it is still to come, and a tap as it lands is dropped
        waitFor(() -> texts(list).size() == 2 && sendState(list) == 0);
        layOut(list);

        // the received photo's row and the sent one's each draw their bubble with the picture view
        int photos = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View photo = list.getChildAt(i).findViewById(R.id.id_7f0d0476);
            if (photo != null) {
                assertTrue(photo.getClass().getName(), photo instanceof ConversationImageView);
                assertTrue(photo.isShown());
                photos++;
            }
        }
        assertEquals(2, photos);
        // out of selection the screen shows no Copy / Delete bar, and no emoticons until asked for
        for (int id : new int[] {R.id.edit_copy_btn, R.id.edit_delete_btn, R.id.expression_view_pager, R.id.et_text}) {
            assertFalse(chat.getResources().getResourceEntryName(id), chat.findViewById(id).isShown());
        }
        assertTrue(chat.findViewById(R.id.btn_send_file).isShown());

        // a tap on bob's photo shows it in the viewer (the picture is kept on the card)
        readyTransfers();
        // a reload of the list as the tap lands lays its rows out anew and drops the tap: the finger then taps again
        for (int tries = 0; tries < 3; tries++) {
            Cursor rows = rows(list);
            layOut(chat.getWindow().getDecorView());
            tap(list.findViewById(R.id.id_7f0d0476));
            if (rows(list) == rows) {
                break;
            }
        }
        ShareImagePagerActivity viewer = Robolectric.buildActivity(ShareImagePagerActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.pager);
        waitFor(() -> picture(pages) instanceof BitmapDrawable);
        assertEquals("dog.jpg", ((TextView) viewer.findViewById(R.id.page_title)).getText().toString());
        Bitmap shown = ((BitmapDrawable) picture(pages)).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    @Test
    public void aChatPictureClearedFromItsViewLeavesTheViewEmpty() {
        ConversationImageView photo = new ConversationImageView(app, null);
        photo.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        photo.setImageDrawable(null);
        assertNull(photo.getDrawable());
    }

    /**
     * Alice sends Bob two files from her phone: both go up to her cloud, then her message is sent
     * (it once stayed sending, the uploads never heard done) and Bob's chat shows it.
     */
    @Test
    public void phoneFilesSentInAChatArrive() throws Exception {
        // the chat upload manager keeps the account it was made for; this test's own is made on the send
        UploadManager.getInstance().shutdown();
        readyApp();
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long bob = signIn("bob");
        long alice = signIn("alice");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = alice;
        me.mUName = "alice";
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        ArrayList<FileItem> picked = new ArrayList<FileItem>();
        for (String name : new String[] {"ferry-route.pdf", "tide-table.txt"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "Documents/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes("UTF-8"));
            }
            picked.add(new FileItem(file));
        }
        service = RunningApplication.bindScheduler();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).setData(PeopleUris.buildPersonUri(bob, bduss))
                        .putExtra("extra_title", "bob")).setup().get();
        layOut(chat.getWindow().getDecorView());
        tap(chat.findViewById(R.id.btn_send_file));
        // the picker's Documents hands back the two files ticked there
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, 1, new Intent().putParcelableArrayListExtra(
                "com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES", picked));
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction);
        // once both files are up, the message goes out with their ids
        ChatRequests.run(app, jobs, codes, CloudP2pSchedulerService.sendAction, null, 0, 30000);
        final ListView list = chat.mListView;
        waitFor(() -> sendState(list) == 0);
        assertEquals(0, sendState(list));

        signIn("bob");
        me(bob);
        CloudP2pServiceLauncher.listAllMsg(app, null, false, "pulldownrefresh");
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ALL_LIST_MSG");
        ConversationActivity received = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).setData(PeopleUris.buildPersonUri(alice, bduss))
                        .putExtra("extra_title", "alice")).setup().get();
        waitFor(() -> texts(received.mListView).size() == 1);
        ListView got = received.mListView;
        layOut(got);
        assertEquals("ferry-route.pdf and more",
                ((TextView) got.findViewById(R.id.id_7f0d046a)).getText().toString());
    }

    /** The names of the .txt, .mp3 and .jpg files the view shows, top to bottom (a message of several by its first). */
    private static List<String> files(View view, List<String> names) {
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().matches(".+\\.(txt|mp3|jpg)( and other files)?")) {
            names.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            files(((ViewGroup) view).getChildAt(i), names);
        }
        return names;
    }

    /** Opens the chat's file library (the button over the chat) at By type, once it lists the chat's two types. */
    private FileTypeFileListFragment byType(ConversationActivity chat) throws Exception {
        tap(chat.findViewById(R.id.fast_button));
        CategoryFileListActivity library = Robolectric.buildActivity(CategoryFileListActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // the first visit's guide goes with a tap, then the By type tab
        tap(library.findViewById(R.id.category_file_guide));
        tap(((ViewGroup) library.findViewById(R.id.category_file_tab_strip)).getChildAt(3));
        ChatRequests.run(app, jobs, codes, "com.baidu.netdisA.ACTION_GET_CATEGORY_LIST",
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY", 3, 5000);
        FileTypeFileListFragment types = library.getSupportFragmentManager().getFragments().stream()
                .filter(FileTypeFileListFragment.class::isInstance).map(FileTypeFileListFragment.class::cast).findFirst().get();
        ListView byType = types.mObjectListListView;
        View pages = library.findViewById(R.id.category_file_viewpager);
        // the page slides into view as the screen is drawn
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> { library.getWindow().getDecorView().draw(screen); return pages.getScrollX() == 3 * pages.getWidth(); });
        waitFor(() -> byType.getAdapter().getCount() - byType.getHeaderViewsCount() - byType.getFooterViewsCount() == 2);
        return types;
    }

    /** Ann sends Bob a .txt and an .mp3 in one message; in Bob's file library, By type, Music, the .mp3 opens on the .mp3. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a tall phone: the details show both files
    public void aSongOpenedFromByTypeMusicShowsTheSong() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long bob = signIn("bob");
        long ann = signIn("ann");
        long notes = server.files().put(uid, "/notes.txt", "notes".getBytes("UTF-8")).fsId;
        long song = server.files().put(uid, "/song.mp3", new byte[4000]).fsId;
        new CloudP2pApi(bduss, uid).sendMessage(3, Collections.singletonList(String.valueOf(bob)), 2,
                new long[] {notes, song}, null, null, null, null, 0);
        signIn("bob");
        me(bob);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(PeopleUris.buildPersonUri(ann, bduss)).putExtra("extra_title", "ann")).setup().get();
        FileTypeFileListFragment types = byType(chat);
        ListView byType = types.mObjectListListView;

        // Documents, then Music
        tap(shownRow(byType, byType.getHeaderViewsCount() + 1));
        ShareFileActivity music = Robolectric.buildActivity(ShareFileActivity.class,
                shadowOf(types.getActivity()).getNextStartedActivity()).setup().get();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_GET_CATEGORY_MSG_DETAIL");
        waitFor(() -> files(music.getWindow().getDecorView(), new ArrayList<String>()).size() == 1);
        ListView messages = ((ShareFileFragment) music.getSupportFragmentManager().getFragments().get(0)).mObjectListListView;
        tap(shownRow(messages, messages.getHeaderViewsCount()));
        MboxMsgFileDetailActivity details = Robolectric.buildActivity(MboxMsgFileDetailActivity.class,
                shadowOf(music).getNextStartedActivity()).setup().get();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_LIST_MSG_FIELS");
        waitFor(() -> files(details.getWindow().getDecorView(), new ArrayList<String>()).size() == 2);

        assertEquals(Arrays.asList("song.mp3 and other files"), files(music.getWindow().getDecorView(), new ArrayList<String>()));
        assertEquals(Arrays.asList("song.mp3", "notes.txt"), files(details.getWindow().getDecorView(), new ArrayList<String>()));
    }

    /** Ann sends Bob a .txt and a .jpg in one message; once Bob's By type, Images has loaded, his chat still shows both. */
    @Test
    public void aMessageKeepsBothFilesInTheChatAfterByTypeImages() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long bob = signIn("bob");
        long ann = signIn("ann");
        long notes = server.files().put(uid, "/notes.txt", "notes".getBytes("UTF-8")).fsId;
        new CloudP2pApi(bduss, uid).sendMessage(3, Collections.singletonList(String.valueOf(bob)), 2,
                new long[] {notes, photo("/photo.jpg").id}, null, null, null, null, 0);
        signIn("bob");
        me(bob);
        CloudP2pServiceLauncher.listAllMsg(app, null, false, "pulldownrefresh");
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ALL_LIST_MSG");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(PeopleUris.buildPersonUri(ann, bduss)).putExtra("extra_title", "ann")).setup().get();
        waitFor(() -> texts(chat.mListView).size() == 1);
        FileTypeFileListFragment types = byType(chat);
        ListView byType = types.mObjectListListView;

        // Images, then Documents
        tap(shownRow(byType, byType.getHeaderViewsCount()));
        ShareFileActivity images = Robolectric.buildActivity(ShareFileActivity.class,
                shadowOf(types.getActivity()).getNextStartedActivity()).setup().get();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_GET_CATEGORY_MSG_DETAIL");
        waitFor(() -> !files(images.getWindow().getDecorView(), new ArrayList<String>()).isEmpty());

        // back in the chat, as its list reads the store again: the message still holds more than one file
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(PeopleUris.buildPersonUri(ann, bduss)).putExtra("extra_title", "ann")).setup().get();
        waitFor(() -> texts(again.mListView).size() == 1);
        layOut(again.mListView);
        // (the picture alone would show as a picture, without this text)
        TextView shown = (TextView) again.mListView.findViewById(R.id.id_7f0d046a);
        assertNotNull(shown);
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(" and more"));
    }

    /** The send state of the list's last message (0: sent, 1: sending, 2: failed; -1: none listed yet). */
    private static int sendState(ListView list) {
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        // a header's place holds no message
        Cursor row = last < list.getHeaderViewsCount() ? null : (Cursor) list.getAdapter().getItem(last);
        return row == null ? -1 : row.getInt(row.getColumnIndex("send_state"));
    }

    /** The rows the list shows (a reload of the list swaps in new ones). */
    private static Cursor rows(ListView list) {
        return ((CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCursor();
    }

    /** The picture of the viewer's current page (pages are tagged with their position). */
    private static Drawable picture(ViewPager pages) {
        View page = pages.findViewWithTag(pages.getCurrentItem());
        return page == null ? null : ((ImageView) page.findViewById(R.id.zoomimageview)).getDrawable();
    }
}
