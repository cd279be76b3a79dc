/*
 * Covers the jobs whose user lists travel enciphered. The test plays the server's side: for the
 * reply it applies Decryptor.decrypt to the plain JSON bytes and Base64-encodes the result. For
 * each request it takes the user_list parameter, undoes the job's packing (Base64, then either one
 * byte per char or hex pairs) and applies Decryptor.decrypt again to get the JSON back. The test
 * relies on decrypt turning plain bytes into cipher bytes and back.
 */
package com.baidu.netdisA.cloudp2p.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat requests whose user lists travel enciphered with the payload key (searching people,
 * adding recommendations), against a local server standing in for the cloud p2p host
 * (ConfigStore cloud_p2p_domain). The test plays the server's side of the cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedUserListJobsTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("cloud_p2p_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the value after "name=" up to the next '&', or up to the end of the request with
     * surrounding whitespace trimmed; for example "a=1&user_list=XYZ&b=2" gives "XYZ" for
     * user_list. A missing name fails the assertion.
     */
    private static String param(String request, String name) {
        int start = request.indexOf(name + "=");
        assertTrue(request, start >= 0);
        start += name.length() + 1;
        int end = request.indexOf('&', start);
        return end < 0 ? request.substring(start).trim() : request.substring(start, end);
    }

    /**
     * Turns JSON into the reply body the job expects: the cipher bytes of its UTF-8 form, written
     * as Base64 text.
     */
    private static String serverSideCipher(String json) throws Exception {
        return Base64Codec.encode(Decryptor.decrypt(json.getBytes("UTF-8")));
    }

    @Test
    public void searchingAPersonSendsTheNameEncipheredAndReadsTheEncipheredAnswer() throws Exception {
        // Set as the default reply, so whatever path the search uses gets this enciphered body.
        server.reply = serverSideCipher("{\"errno\":0,\"records\":[{\"uk\":77,\"uname\":\"friend\"}]}");
        Intent intent = new Intent()
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", "friend")
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRY_ENCRYPT", 1);

        new SearchUserJob(context, intent, receiver, BDUSS, UID).execute();

        String search = server.request("/api/user/search");
        assertNotNull(server.requests().toString(), search);
        assertTrue(search, search.contains("encrypt=1"));
        // Base64 of the cipher text, whose bytes went one per char through UTF-8.
        byte[] cipher = new String(Base64Codec.decode(param(search, "user_list")), "UTF-8").getBytes("ISO-8859-1");
        // The enciphered parameter holds the searched name as a one-element JSON array.
        assertEquals("[\"friend\"]", new String(Decryptor.decrypt(cipher), "UTF-8"));

        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The parsed reply comes back as a Parcelable under RESULT, with the one record's uk.
        SearchUserResponse response = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals(77L, response.mUserInfo.get(0).mUK);
    }

    @Test
    public void anAnswerThatDoesNotDecipherIsReportedAsNoResult() throws Exception {
        // This body is Base64 of plain JSON that was never enciphered, so deciphering it yields no
        // readable answer, and the job must report code 2.
        server.reply = Base64Codec.encode("{\"errno\":0,\"records\":[]}");
        Intent intent = new Intent()
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", "friend")
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRY_ENCRYPT", 1);

        new SearchUserJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
    }

    @Test
    public void recommendingPeopleSendsTheEncipheredListPackedAsHex() throws Exception {
        server.reply = "{\"errno\":0}";
        Intent intent = new Intent()
                .putStringArrayListExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST",
                        new ArrayList<String>(Arrays.asList("11", "12")))
                .putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 2);

        new AddRecommandJob(context, intent, receiver, BDUSS, UID).execute();

        String add = server.request("/mbox/relation/addrecommand");
        assertNotNull(server.requests().toString(), add);
        assertTrue(add, add.contains("type=2"));
        // Once Base64 is removed, the parameter is hex text with two digits per cipher byte.
        String hex = new String(Base64Codec.decode(param(add, "user_list")), "UTF-8");
        byte[] cipher = new byte[hex.length() / 2];
        for (int i = 0; i < cipher.length; i++) {
            // Each pair is parsed in base 16 and cast to a byte; for example "0aff" gives 0x0A and
            // 0xFF, which is stored as -1.
            cipher[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Both uks travel as JSON strings in one array.
        assertEquals("[\"11\",\"12\"]", new String(Decryptor.decrypt(cipher), "UTF-8"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }
}
