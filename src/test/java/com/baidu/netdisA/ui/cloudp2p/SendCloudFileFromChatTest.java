/*
 * Drives the chat's Send files picker end to end against the test server. Bob and then Alice sign
 * in, so the session fields hold Alice's; a file is put in her cloud root, and the root listing is
 * fetched through the bound service. The chat then opens the picker, the cloud tab's first row is
 * tapped and sent, and the picker's result is handed back to the chat by hand. A fresh scheduler
 * runs the chat's send action, and the newest stored message id is used to ask the server, as Bob,
 * how many files that message offers.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.cloudp2p.pickfile.FileCategoryActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.NetdiskFileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A chat's "Send files" picker, used from the screens against the replacement server: the cloud
 * tab lists the sender's files, a tapped file is chosen, Send hands it back to the chat, which
 * sends it to the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCloudFileFromChatTest extends SignedInServerTest {

    /**
     * Bound in setUp and ended in tearDown; the directory listing request in the test is run
     * through it.
     */
    private ServiceController<NetdiskService> service;

    /**
     * Made only after the picker has returned, so it stays null if the test fails earlier, and
     * tearDown skips it then.
     */
    private PriorityJobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        readyApp();
        // Registers the chat provider under its authority, so the message query at the end of the
        // test resolves in Robolectric's content resolver.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        forgetListing();
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test stopped before the send step.
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
        RunningApplication.end(service);
    }

    @Test
    public void aCloudFileChosenInTheChatsPickerIsSentToTheFriend() throws Exception {
        long bob = signIn("bob");
        // signIn replaces bduss and uid, so Bob's session is kept here before Alice signs in; the
        // final server check must run as Bob.
        String bobBduss = bduss;
        String bobUid = uid;
        long alice = signIn("alice");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = alice;
        me.mUName = "alice";
        // Alice's user number and name go into the account store before any screen is built.
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        server.files().put(uid, "/notes.txt", "see you".getBytes(StandardCharsets.UTF_8));
        CloudFileOperator.getDirectoryFileList(app, null, "/", false);
        // The queued root listing is run on the bound service and must answer 1, so notes.txt is
        // listed before the picker opens.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(PeopleUris.buildPersonUri(bob, bduss)).putExtra("extra_title", "bob"))
                .setup().get();

        chat.findViewById(R.id.btn_send_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FileCategoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class, pick.intent).setup().get();
        NetdiskFileFragment cloud = null;
        // If several fragments match, the last one found is kept; the assert below fails when the
        // picker holds none.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NetdiskFileFragment) {
                cloud = (NetdiskFileFragment) fragment;
            }
        }
        assertNotNull(cloud);
        // the tab lists its folder 10 ms after its view is made
        final NetdiskFileFragment listed = cloud;
        ChatRequests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed.getAdapterCount() > 0;
            }
        });
        assertEquals("notes.txt", cloud.getItem(0).getFileName());
        ListView list = (ListView) cloud.getView().findViewById(R.id.main_list);
        // The first row after any headers is notes.txt, the only file put in the root, and tapping
        // it chooses it.
        tap(shownRow(list, list.getHeaderViewsCount()));
        View send = cloud.getView().findViewById(R.id.send_button);
        // Send has to be both visible and enabled once a file is chosen.
        assertTrue(send.isShown() && send.isEnabled());
        send.performClick();

        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the finished picker's result on its own, so its code and
        // intent are passed to the chat here.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        final List<Integer> codes = new ArrayList<Integer>();
        jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        // Runs the chat's sendLocalAction on the new scheduler; each answer code is added to
        // codes, which the wait below polls.
        ChatRequests.run(app, jobs, codes, CloudP2pSchedulerService.sendLocalAction, null, 0, 5000);
        ChatRequests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
        // Exactly one answer is expected, with code 1.
        assertEquals("[1]", codes.toString());

        long msgId;
        // Ordered by msg_id descending, so the first row is the message just sent.
        try (Cursor sent = app.getContentResolver().query(PeopleMessageUris.buildMessageListUri(bob, bduss),
                new String[] {"msg_id"}, null, null, "msg_id DESC")) {
            assertTrue(sent.moveToFirst());
            msgId = sent.getLong(0);
        }
        // the friend is offered the one file of the message
        assertEquals(1, new CloudP2pApi(bobBduss, bobUid).listMsgFiles(alice, "/", msgId, 0, 0, bob, 1, 10).fileCount);
    }
}
