/*
 * Walks one signed-in user from the friend search to following a phone contact, against the test
 * server. The test signs up three accounts and inserts three phone contacts through the
 * PhoneDataProvider content provider. Each screen is then built from the intent the screen before
 * it started. Every network step runs through ChatRequests on the shared job scheduler, with its
 * answer codes gathered in codes. tearDown empties the activity stack after each test and ends the
 * scheduler if it was started.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static com.baidu.netdisA.ui.cloudp2p.ChatRequests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friend search's Contacts row against the replacement server: a name that matches no phone
 * contact shows the row, a finger on it opens the contacts-follow screen, which lists the phone's
 * contacts that have accounts, and Follow on one's page makes the user follow him.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFollowFromSearchTest extends SignedInServerTest {

    /**
     * Answer codes that ChatRequests gathers; the synchronized wrapper lets them be appended from
     * other threads, and the list is cleared before each run so only that run's codes are checked.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Stays null if the test fails before signInAndStart, which is why tearDown checks it.
     */
    private PriorityJobScheduler jobs;

    @After
    public void tearDown() throws Exception {
        BaseActivity.getActivityStack().clear();
        if (jobs != null) {
            RunningApplication.end(jobs);
        }
    }

    /**
     * Inserts an empty raw contact first, then a phone data row that points at the new contact's
     * id and carries the name and number.
     */
    private void addPhoneContact(String name, String number) {
        Uri raw = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The number is stored exactly as given, with its spaces or dashes.
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /** Opens the person's page and waits for the server's profile of him. */
    private UserInfoActivity page(Intent open) throws Exception {
        // setup() takes the page through create, start and resume before its profile request is
        // run.
        UserInfoActivity person = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_GET_USERINFO");
        // The wait needs the loaded profile's uk to equal the intent's extra_uk, so a profile
        // still held from an earlier load does not count; a missing extra reads as 0.
        waitFor(() -> person.mUserInfo != null && person.mUserInfo.mUK == open.getLongExtra("extra_uk", 0));
        return person;
    }

    @Test
    public void theContactsRowOpensThePhonesContactsWithAccountsAndFollowsOne() throws Exception {
        // signIn gives each account's uk and leaves the last account signed in, so alice is the
        // user. The other two accounts use Dora's and Eve's numbers without separators.
        jobs = ChatRequests.signInAndStart(app, "unused", 0);
        long dora = signIn("13800001234");
        signIn("13900005678");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = signIn("alice");
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        forgetListing("last_matching_contacts_time");
        ProviderInfo info = new ProviderInfo();
        // ProviderInfo takes several authorities as one string separated by ';', so the provider
        // answers under all of them.
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        addPhoneContact("Dora", "138 0000 1234");
        addPhoneContact("Eve", "139-0000-5678");
        // Finn's number belongs to no account, so he should not be listed.
        addPhoneContact("Finn", "137 0000 9999");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        AddFollowActivity find = Robolectric.buildActivity(AddFollowActivity.class).setup().get();
        // "zed" matches none of the three contacts, which is the case in which the Contacts row is
        // expected to show.
        find.mSearchText.setText("zed");
        waitFor(() -> find.mGoContactsFollowButton.getVisibility() == View.VISIBLE);
        shadowOf(app).clearStartedServices();
        tap(find.mGoContactsFollowButton);
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals(ContactsFollowActivity.class.getName(), open.getComponent().getClassName());

        ContactsFollowActivity contacts = Robolectric.buildActivity(ContactsFollowActivity.class, open).setup().get();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_SEARCH_CONTACTS");
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        // Two rows after the headers: Dora and Eve, but not Finn.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());

        // The first row after the headers is expected to be Dora.
        View doraRow = shownRow(list, list.getHeaderViewsCount());
        assertEquals("Dora", ((TextView) doraRow.findViewById(R.id.member_name)).getText().toString());
        tap(doraRow);
        Intent person = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(dora, person.getLongExtra("extra_uk", 0));
        UserInfoActivity doraPage = page(person);
        // A follow flag of 0 means she is not yet followed.
        assertEquals(0, doraPage.mUserInfo.mFollowFlag);
        shadowOf(app).clearStartedServices();
        tap(doraPage.findViewById(R.id.add_friends));
        codes.clear();
        ChatRequests.runToAnswer(app, jobs, codes, "com.baidu.netdisA.ACTION_ADD_FOLLOW");
        // Exactly one answer code, 1, is expected from the follow request.
        assertEquals("[1]", codes.toString());

        // her page, fetched again from the server, shows her followed
        assertEquals(1, page(person).mUserInfo.mFollowFlag);
    }
}
