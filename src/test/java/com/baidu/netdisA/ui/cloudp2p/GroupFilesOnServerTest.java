package com.baidu.netdisA.ui.cloudp2p;

import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A group's files and albums, opened from the group chat's file library button: the owner's page
 * lists the group's album and file from the replacement server, and a file moved into the album
 * with the bar's Move lands there on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesOnServerTest extends SignedInServerTest {

    private static final String LIST_TAGS = "com.baidu.netdisA.ACTION_GET_CATEGORY_TAG_LIST";

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    private PriorityJobScheduler jobs;

    @After
    public void tearDown() throws Exception {
        CloudP2PMsgPolllingDelayHelper.getInstance(app).stopPolling();
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
    }

    /** Hands the screen's request with this action to the chat service and waits for its answer. */
    private void answer(String action) throws Exception {
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, action);
    }

    /** The names the list's rows show: an album's name, a file's name. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            names.add(row.getString(row.getColumnIndex(row.getInt(row.getColumnIndex("is_tag")) == 1 ? "tag_name" : "server_filename")));
        }
        return names;
    }

    /** The list's row that shows this name, scrolled into view. */
    private static View row(ListView list, String name) {
        return shownRow(list, list.getHeaderViewsCount() + names(list).indexOf(name));
    }

    @Test
    public void theOwnerSeesTheGroupsAlbumAndFileAndMovesTheFileIntoTheAlbum() throws Exception {
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long bob = signIn("bob");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = signIn("alice");
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        CloudP2pApi api = new CloudP2pApi(bduss, uid);
        long gid = api.createGroup(new long[] {bob}, "cabin", null, null, null, null, null).mGroupId;
        long map = server.files().put(uid, "/map.txt", "north".getBytes("UTF-8")).fsId;
        api.sendMessage(4, Collections.singletonList(String.valueOf(gid)), 2, new long[] {map}, null, null, null, null, 0);
        long trip = api.createTag(gid, 0, "trip");
        CloudP2pServiceLauncher.listAllMsg(app, null, false, "pulldownrefresh");
        answer("com.baidu.netdisA.ACTION_ALL_LIST_MSG");

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(GroupUris.groupUri(gid, bduss)).putExtra("extra_title", "cabin")).setup().get();
        tap(chat.findViewById(R.id.fast_button));
        CategoryFileListActivity library = Robolectric.buildActivity(CategoryFileListActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        answer(LIST_TAGS);
        ListView list = (ListView) library.findViewById(R.id.lv_share_file_files);
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("trip", "map.txt"), names(list));

        // the file held until selected, Move, and in the album picker the album opened and chosen
        press(row(list, "map.txt"), 1500);
        tap(library.findViewById(R.id.cloudp2p_group_msg_move_btn));
        ShadowActivity.IntentForResult picking = shadowOf(library).getNextStartedActivityForResult();
        ShareTagPickActivity picker = Robolectric.buildActivity(ShareTagPickActivity.class, picking.intent).setup().get();
        answer(LIST_TAGS);
        ListView albums = (ListView) picker.findViewById(R.id.lv_share_file_files);
        waitFor(() -> names(albums).size() == 1);
        tap(row(albums, "trip"));
        answer(LIST_TAGS);
        tap(picker.findViewById(R.id.cloudp2p_group_msg_select_all_btn));
        shadowOf(library).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        answer("com.baidu.netdisA.ACTION_MOVE_TAG_AND_MSG");
        waitFor(() -> names(list).size() == 1);

        assertEquals(Arrays.asList(1), codes);
        assertEquals(Arrays.asList("trip"), names(list));
        // the server's album listings: the parser counts the messages with files of the album listed
        assertEquals(1, api.listTags(gid, trip, 0, 25, 0).version);
        assertEquals(0, api.listTags(gid, 0, 0, 25, 0).version);
    }
}
