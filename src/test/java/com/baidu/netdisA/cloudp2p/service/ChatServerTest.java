/*
 * Runs the chat and personal-page jobs end to end. Tests sign users in one after another through
 * the inherited signIn and call each job's execute directly with the inherited bduss and uid,
 * which follow the latest signIn. Answers arrive through a single ResultReceiver into the answers
 * queue. result takes one answer's Bundle, and codes drains every pending code so each assertion
 * sees only the answers since the last look. Results are checked through the answer codes, rows
 * read back from the content providers, and the server's file store.
 */
package com.baidu.netdisA.cloudp2p.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.imageloader.NetdiskImageDownloader;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.ContactUris;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.service.GetDynamicFeedListJob;
import com.baidu.netdisA.share.personalpage.service.GetShareListJob;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageProvider;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * The chat and personal-page jobs against the replacement server, users signed in one after the
 * other on the sign-in page: what one sends the other reads, opens and saves; a group shows its
 * members and their messages; a user's page lists their public share; a blocked sender and a
 * forged invitation are refused; a phone contact finds the user of that number.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest extends SignedInServerTest {

    /**
     * Prefix for the job intent extra keys; each key is this prefix plus a name, as in EXTRA +
     * "EXTRA_UK".
     */
    private static final String EXTRA = "com.baidu.netdisA.cloundp2p.extra.";

    /**
     * Each entry's element 2 is the answer's Bundle; ServiceAnswers.handOver removes the head
     * entry and returns its code, which is how codes can drain the queue.
     */
    private BlockingQueue<Object[]> answers;

    private ResultReceiver receiver;

    @Before
    public void setUp() {
        RunningApplication.setServiceClass(Service.class);
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        Intent answered = new Intent();
        // answersFor puts a receiver into the intent and returns the queue that receiver fills;
        // the receiver is read back from the same extra and given to every job.
        answers = ServiceAnswers.answersFor(answered);
        receiver = answered.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
    }

    /** The answer a job gave, which must have code 1: its data. */
    private Bundle result() throws InterruptedException {
        // peek leaves the head entry in place, so its Bundle is read before handOver removes that
        // entry and its code is checked to be 1.
        Bundle result = (Bundle) answers.peek()[2];
        assertEquals(1, ServiceAnswers.handOver(answers));
        return result;
    }

    /** The codes of the answers the jobs gave since the last look. */
    private List<Integer> codes() throws InterruptedException {
        List<Integer> codes = new ArrayList<Integer>();
        // Empties the queue; an empty list means no job has answered since the last call.
        while (!answers.isEmpty()) {
            codes.add(ServiceAnswers.handOver(answers));
        }
        return codes;
    }

    /** Sends a text (files null) or files to a user (sendType 3) or a group (4), as the chat screen does. */
    private void send(int sendType, long to, String text, Long... fsIds) {
        // The message type is 1 for text and 2 when file ids are given, and the receiver list
        // holds the one target id as a string. For example, send(3, bob, "hello bob") gives type 1
        // and an empty file id list.
        Intent intent = new Intent(CloudP2pSchedulerService.sendLocalAction).putExtra(EXTRA + "EXTRA_TYPE_SEND", sendType)
                .putExtra(EXTRA + "EXTRA_RECEIVER", new ArrayList<String>(Arrays.asList(String.valueOf(to))))
                .putExtra(EXTRA + "EXTRA_TYPE_MSG", fsIds.length == 0 ? 1 : 2).putExtra(EXTRA + "EXTRA_MSG", text)
                .putExtra("com.baidu.netdisA.EXTRA_FSIDS", new ArrayList<Long>(Arrays.asList(fsIds)));
        // The tests read this job's answer right after send returns, without waiting.
        new InsertLocalMsgJob(app, intent, receiver, bduss, uid).execute();
    }

    /** The values of the column in the rows at uri, in row order. */
    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<String>();
        // Sorting by _id gives insert order; an empty result gives an empty list.
        Cursor cursor = app.getContentResolver().query(uri, new String[] {column}, null, null, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void aFollowedUserReadsTheTextAndTheFileSentAndSavesTheFile() throws Exception {
        long bob = signIn("bob");
        // alice signs in last, so the jobs below run as alice until bob signs in again.
        long alice = signIn("alice");
        byte[] notes = "meeting at noon".getBytes(StandardCharsets.UTF_8);
        // The file is stored under uid, which is alice's account at this point.
        FileStore.CloudFile file = server.files().put(uid, "/notes.txt", notes);

        new SearchUserJob(app, new Intent().putExtra(EXTRA + "EXTRA_USER_INFO", "bob").putExtra(EXTRA + "EXTRY_ENCRYPT", 1),
                receiver, bduss, uid).execute();
        // The first search match must carry bob's id.
        assertEquals(bob, ((SearchUserResponse) result().getParcelable("com.baidu.netdisA.RESULT")).mUserInfo.get(0).mUK);
        new AddFollowJob(app, new Intent().putExtra(EXTRA + "EXTRA_UK", bob).putExtra(EXTRA + "EXTRA_TYPE", "normal"),
                receiver, bduss, uid).execute();
        send(3, bob, "hello bob");
        send(3, bob, null, file.fsId);
        // Three answers of code 1: the follow, the text and the file message. The search's answer
        // was already taken by result.
        assertEquals(Arrays.asList(1, 1, 1), codes());

        signIn("bob");
        // Signed in as bob again, the unread-messages job stores what alice sent.
        new ListAllUnreadMsgsJob(app, new Intent(), receiver, bduss, uid).execute();

        assertEquals(Arrays.asList(1), codes());
        assertTrue(column(ConversationUris.conversationsUri(bduss), "conversation_name").contains("alice"));
        Uri messages = PeopleMessageUris.buildMessageListUri(alice, bduss);
        // The file message has no text, so its msg_content is null, and it comes second by _id.
        assertEquals(Arrays.asList("hello bob", null), column(messages, "msg_content"));
        long fileMsgId = Long.parseLong(column(messages, "msg_id").get(1));
        // downloaded as the message's file screen does: a download task of the file's link
        CloudFile sent = new CloudFile("/notes.txt");
        sent.filename = "notes.txt";
        sent.size = notes.length;
        sent.id = file.fsId;
        // The file's link is read from the file message's own row.
        sent.dlink = column(PeopleMessageUris.buildMessagesUri(alice, fileMsgId, bduss), "dlink").get(0);
        readyTransfers();
        ServiceController<NetdiskService> service = RunningApplication.bindScheduler();
        new DownloadTaskManager(bduss, uid).startDownloadsWithReceiver(Collections.singletonList(sent),
                new DownloadProcessorFactory(new CloudP2pDownloadRequest(app, alice, bob, fileMsgId, 1, 1),
                        new CloudP2pFileInfo(alice, bob, fileMsgId, 1, 1), null, new FlowAlertAddTaskListener()), null, 0);
        // Waits for the download task whose remote_url is that link; its returned state must be
        // 110 before the saved file is read.
        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", sent.dlink));
        RunningApplication.end(service);
        assertArrayEquals(notes, Files.readAllBytes(new File(StoragePaths.getDefaultDirectory(app), "notes.txt").toPath()));
        // Saves the message's file into bob's own space under the given folder path, with type 1
        // and the file's id.
        new TransferShareJob(app, new Intent().putExtra(EXTRA + "EXTRA_MSG_ID", fileMsgId)
                .putExtra(EXTRA + "EXTRA_FROM_UK", alice).putExtra(EXTRA + "EXTRA_TO_UK", bob).putExtra(EXTRA + "EXTRA_PATH", "/我的资源")
                .putExtra(EXTRA + "EXTRA_TYPE", 1).putExtra("com.baidu.netdisA.EXTRA_FSIDS", new long[] {file.fsId}),
                receiver, bduss, uid).execute();
        assertEquals(Arrays.asList(1), codes());
        // into the default folder, made as a share link's transfer makes it
        assertEquals(file.md5, server.files().get(uid, "/我的资源/notes.txt").md5);
    }

    @Test
    public void aGroupMadeByTheFirstUserShowsBothMembersAndTheirMessages() throws Exception {
        long bob = signIn("bob");
        long alice = signIn("alice");
        new CreateGroupJob(app, new Intent().putExtra(EXTRA + "EXTRA_USER_LIST", new long[] {bob})
                .putExtra(EXTRA + "EXTRA_GROUP_NAME", "lunch"), receiver, bduss, uid).execute();
        // The group id from the create answer addresses every group message and member query
        // below.
        long gid = ((CreateGroupResponse) result().getParcelable("com.baidu.netdisA.RESULT")).mGroupId;
        send(4, gid, "pizza?");

        // bob fetches unread messages, which brings in the group and alice's message, and then
        // replies; alice then fetches that reply.
        signIn("bob");
        new ListAllUnreadMsgsJob(app, new Intent(), receiver, bduss, uid).execute();
        send(4, gid, "yes");
        signIn("alice");
        new ListAllUnreadMsgsJob(app, new Intent(), receiver, bduss, uid).execute();
        new ListGroupUserJob(app, new Intent().putExtra(EXTRA + "EXTRA_GROUP_ID", gid), receiver, bduss, uid).execute();

        // Five answers of code 1: alice's send, bob's fetch, bob's reply, alice's fetch and the
        // member list. The create answer was already taken by result.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1), codes());
        List<String> members = column(GroupPeopleUris.buildPeopleUri(gid, bduss), "uk");
        // containsAll checks membership only, not order or the absence of other rows.
        assertTrue(members.toString(), members.containsAll(Arrays.asList(String.valueOf(alice), String.valueOf(bob))));
        List<String> messages = column(GroupMessageUris.buildMessageListUri(gid, bduss), "msg_content");
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList("pizza?", "yes")));
    }

    @Test
    public void theFirstUsersPersonalPageListsTheShareTheyMade() throws Exception {
        signIn("bob");
        // alice signs in last, so the file and the share below are hers; her id is kept as a
        // string for the page jobs.
        String alice = String.valueOf(signIn("alice"));
        byte[] jpeg = "jpeg".getBytes(StandardCharsets.UTF_8);
        server.files().put(uid, "/trip/beach.jpg", jpeg);
        ServiceController<NetdiskService> service = RunningApplication.bindScheduler();
        // Only the shareid query parameter of the link that share returns is kept, to match
        // against the feed.
        String shareId = Uri.parse(share(service, "/trip/beach.jpg", null)).getQueryParameter("shareid");
        RunningApplication.end(service);

        signIn("bob");
        // The personal page provider is registered before the page jobs run.
        Robolectric.buildContentProvider(PersonalPageProvider.class).create(PersonalPageContract.authority);
        ServiceParams params = new ServiceParams(app, receiver, uid, bduss);
        // Fully qualified because this package's own AddFollowJob, used in the first test, has the
        // same simple name.
        new com.baidu.netdisA.share.personalpage.service.AddFollowJob(params, alice).execute();
        assertEquals(Arrays.asList(1), codes());
        new GetShareListJob(params, alice, 0, 0, 25).execute();
        new GetDynamicFeedListJob(params, 0, 25).execute();

        // The array is filled left to right, so the first Bundle is the share list's answer and
        // the second the feed's; each must list alice's share first.
        for (Bundle page : new Bundle[] {result(), result()}) {
            Feed feed = (Feed) page.getParcelableArrayList("com.baidu.netdisA.RESULT").get(0);
            assertEquals(shareId, feed.shareID);
            assertEquals("beach.jpg", feed.fileList.get(0).serverFileName);
            // its thumbnail, as the feed card's image loader fetches it
            try (InputStream thumbnail = new NetdiskImageDownloader(app).getStream(feed.fileList.get(0).thumbURL, null)) {
                assertArrayEquals(jpeg, thumbnail.readAllBytes());
            }
        }
    }

    @Test
    public void aUserWhoBlockedTheSenderGetsNoMessageFromThem() throws Exception {
        long bob = signIn("bob");
        long alice = signIn("alice");
        // alice, signed in last, blocks bob.
        new BlockRelationJob(app, new Intent().putExtra(EXTRA + "EXTRA_UK", bob), receiver, bduss, uid).execute();

        signIn("bob");
        send(3, alice, "hi?");

        // Code 1 for the block and 2 for bob's send; the message is still stored locally, with
        // send_state 2.
        assertEquals(Arrays.asList(1, 2), codes());
        assertEquals(Arrays.asList("hi?"), column(PeopleMessageUris.buildMessageListUri(alice, bduss), "msg_content"));
        assertEquals(Arrays.asList("2"), column(PeopleMessageUris.buildMessageListUri(alice, bduss), "send_state"));
    }

    @Test
    public void joiningAGroupTakesTheSignOfItsInvitation() throws Exception {
        long bob = signIn("bob");
        long carol = signIn("carol");
        signIn("alice");
        // alice creates the group with bob only; carol joins later through the invitation.
        new CreateGroupJob(app, new Intent().putExtra(EXTRA + "EXTRA_USER_LIST", new long[] {bob}), receiver, bduss, uid)
                .execute();
        long gid = ((CreateGroupResponse) result().getParcelable("com.baidu.netdisA.RESULT")).mGroupId;
        new InviteUserIntoGroupJob(app, new Intent().putExtra(EXTRA + "EXTRA_GROUP_ID", gid), receiver, bduss, uid).execute();
        // The invitation answer is a link whose sign, inviteTime and uk query parameters are what
        // carol's join sends.
        Uri link = Uri.parse(result().getString("com.baidu.netdisA.RESULT"));

        signIn("carol");
        // The forged sign is tried first and must fail before the real sign succeeds.
        for (String sign : new String[] {"forged", link.getQueryParameter("sign")}) {
            new JoinToGroupJob(app, new Intent().putExtra(EXTRA + "EXTRA_GROUP_ID", gid)
                    .putExtra(EXTRA + "EXTRA_INVITE_TIME", Long.parseLong(link.getQueryParameter("inviteTime")))
                    .putExtra(EXTRA + "EXTRA_UK", Long.parseLong(link.getQueryParameter("uk")))
                    .putExtra(EXTRA + "EXTRA_INVITE_SIGN", sign), receiver, bduss, uid).execute();
        }
        new ListGroupUserJob(app, new Intent().putExtra(EXTRA + "EXTRA_GROUP_ID", gid), receiver, bduss, uid).execute();

        // 2 for the forged join, 1 for the real join and 1 for the member list.
        assertEquals(Arrays.asList(2, 1, 1), codes());
        assertTrue(column(GroupPeopleUris.buildPeopleUri(gid, bduss), "uk").contains(String.valueOf(carol)));
    }

    @Test
    public void aPhoneContactFindsTheUserWhoSignedInWithItsNumber() throws Exception {
        // The owner's name is the phone number; alice signs in last, so the matching runs as
        // alice.
        long owner = signIn("13800001234");
        signIn("alice");
        ProviderInfo info = new ProviderInfo();
        // The provider serves every authority in its list, joined with ';', which is how
        // ProviderInfo takes several authorities.
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        Uri raw = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The number is stored with spaces, yet it must still match the owner who signed in with
        // the same digits.
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "138 0000 1234");
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Carol");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);

        new MatchingContactsJob(app, new Intent(), receiver, bduss, uid).execute();

        // The contacts table must hold exactly one row, the owner's id as text.
        assertEquals(Arrays.asList(String.valueOf(owner)), column(ContactUris.contactsUri(bduss), "uk"));
    }
}
