package com.baidu.netdisA.p2pshare.connector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Connecting to a nearby device found on the network: the connector opens the TCP socket on a
 * worker thread, and a disconnect cancels an attempt still in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketClientConnectorTest {

    @Test
    public void aCancelledAttemptStopsItsWorkerAndLeavesTheCallerAlone() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        final Thread[] worker = new Thread[1];
        NearFieldScanResult result = new NearFieldScanResult(NearFieldScanResult.ResultType.NET,
                NearFieldModuleType.PHONE);
        result.mOwnerIp = "127.0.0.1";
        result.mOwnerPort = peer.getLocalPort();
        // the worker reads the peer's address while the attempt is still pending, and the test
        // cancels it right then
        result.ipList = new ArrayList<String>() {
            @Override
            public String get(int index) {
                worker[0] = Thread.currentThread();
                reading.countDown();
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.get(index);
            }
        };
        result.ipList.add("127.0.0.1");
        SocketClientConnector connector = new SocketClientConnector();
        try {
            connector.connect(result, 0);
            reading.await();
            connector.disconnect();
            boolean callerInterrupted = Thread.interrupted();
            cancelled.countDown();
            worker[0].join(10000);

            assertFalse(callerInterrupted);
            assertNull(connector.socketClient);
            assertNull(connector.countdownTimer);
        } finally {
            connector.disconnect();
            peer.close();
        }
    }
}
