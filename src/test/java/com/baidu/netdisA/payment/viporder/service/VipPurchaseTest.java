/*
 * Robolectric tests run the VIP purchase flow's three steps and check what each step sends to a
 * LocalJsonServer and what it reports to a RecordingReceiver. setUp sets the application context,
 * service class and request-parameter creator, starts the server and signs in. Each test then sets
 * server.reply before it starts a job, and tearDown stops the server. The assertions read the
 * server's requests and the receiver right after execute() returns, so each test relies on the job
 * finishing within that call. The payment test instead idles the main looper before checking that
 * nothing was sent or reported.
 */
package com.baidu.netdisA.payment.viporder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.payment.viporder.io.model.Order;
import com.baidu.netdisA.payment.viporder.io.model.PurchaseInfoBean;
import com.baidu.netdisA.payment.wallet.WalletProxy;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Buying VIP: the purchase parameters from the membership host (ConfigStore yun_domain), the
 * payment through the billing stand-in, which answers unpaid, and the order query.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    /**
     * The same identity is given to signIn and to each job's constructor, so the job and the
     * signed-in account match.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * Collects each callback's code and Bundle in arrival order, so index 0 is the first report a
     * job makes.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Set before the server and sign-in are created, so any code that reads
        // BaseApplication.appContext during setup sees the Robolectric application.
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("yun_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProductsPurchaseParametersAreFetched() throws Exception {
        // error_code 0 marks success, and the purchase object's fields are read back below:
        // orderId "ord-1" becomes mOrderId and payAmount 1000 becomes mPayAmount.
        server.reply = "{\"error_code\":0,\"purchase\":{\"orderId\":\"ord-1\",\"payAmount\":1000,"
                + "\"customerId\":\"c9\",\"title\":\"VIP\"}}";
        // The extra is a ready-made query fragment with its leading "&", and the request check
        // below expects it to appear unchanged in the URL.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.extra.PRODUCT_INFO", "&product_id=42");

        new GetOrderInfoJob(intent, BDUSS, UID, receiver).execute();

        String request = server.requests().get(0);
        // Each recorded request starts with the HTTP method and path, so startsWith fixes both the
        // verb and the leading query parameters.
        assertTrue(request, request.startsWith("GET /rest/2.0/membership/product?method=purchase&order_expire=1"));
        assertTrue(request, request.contains("&product_id=42"));
        // Code 1 reports success; the refused case below reports 2.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The Bundle needs a class loader that can find PurchaseInfoBean before getParcelable can
        // unmarshal it.
        receiver.results.get(0).setClassLoader(PurchaseInfoBean.class.getClassLoader());
        PurchaseInfoBean info = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals("ord-1", info.mOrderId);
        assertEquals(1000, info.mPayAmount);
    }

    @Test
    public void aRefusedPurchaseRequestReportsTheErrorCode() throws Exception {
        // A nonzero error_code makes the job report code 2 and put that same number, 31045, under
        // the ERROR key.
        server.reply = "{\"error_code\":31045,\"error_msg\":\"bad product\"}";
        Intent intent = new Intent().putExtra("com.baidu.netdisA.extra.PRODUCT_INFO", "&product_id=42");

        new GetOrderInfoJob(intent, BDUSS, UID, receiver).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(31045, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void thePaymentIsAnsweredUnpaidSoNoOrderIsQueried() throws Exception {
        PurchaseInfoBean info = new PurchaseInfoBean();
        info.mOrderId = "ord-1";
        // setup() takes the activity through its lifecycle to a resumed state, so startPay gets a
        // live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new WalletProxy().startPay(activity, receiver, info);
        // Runs anything the payment step posted to the main thread, so the two checks below see
        // its full effect.
        shadowOf(Looper.getMainLooper()).idle();

        // An unpaid answer produces no receiver callback and no order query to the server.
        assertTrue(receiver.codes.isEmpty());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void theOrderQueryReturnsThePayStatus() throws Exception {
        // The query reply reports success with "errno" rather than the "error_code" that the
        // purchase reply uses.
        server.reply = "{\"errno\":0,\"order_no\":\"ord-1\",\"pay_status\":0,\"product_name\":\"VIP\"}";
        Intent intent = new Intent().putExtra("com.baidu.netdisA.extra.ORDER_NO", "ord-1");

        new QueryOrderJob(intent, BDUSS, UID, receiver).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/membership/order?method=query"));
        assertTrue(request, request.contains("order_no=ord-1"));
        // The result code convention matches the purchase job, with 1 for success.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        receiver.results.get(0).setClassLoader(Order.class.getClassLoader());
        Order order = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals("ord-1", order.orderNo);
        assertEquals(0, order.payStatus);
    }
}
