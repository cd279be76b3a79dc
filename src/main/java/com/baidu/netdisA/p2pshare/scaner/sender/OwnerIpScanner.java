/*
 * Process-wide scanner that finds peers on the local Wi-Fi network and sends them device-info
 * packets. OwnerIpThread waits for a Wi-Fi address and passes it to startJoinWait, which stores it
 * and schedules JoinWaitThread every 100 ms to read /proc/net/arp. Each non-empty result goes to
 * startSending, which adds the addresses to peerIps and schedules BroadcastSenderThread every two
 * seconds. The helper threads read localIp, peerIps and ipPattern directly. stop shuts everything
 * down and clears the state so the chain can start again.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class OwnerIpScanner {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OwnerIpScanner instance = null;
    private ScheduledExecutorService waitJoinExecutor;
    private ScheduledExecutorService sendExecutor;
    private OwnerIpThread ownerIpThread;
    String localIp;
    /**
     * A concurrent set, so repeated ARP reads add no duplicates and the sender can iterate it
     * while new peers are added.
     */
    CopyOnWriteArraySet<String> peerIps = new CopyOnWriteArraySet<>();
    Pattern ipPattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");

    private OwnerIpScanner() {}

    public static OwnerIpScanner getInstance() {
        if (instance == null){
            synchronized (OwnerIpScanner.class){
                if (instance == null){
                    instance = new OwnerIpScanner();
                }
            }
        }
        return instance;
    }


    final void startJoinWait(String ip){
        this.localIp = ip;
        // Each new local address starts with an empty peer set; the ARP poller is scheduled only
        // on the first call after construction or reset.
        peerIps.clear();
        if (waitJoinExecutor == null){
            waitJoinExecutor = Executors.newSingleThreadScheduledExecutor();
            waitJoinExecutor.scheduleAtFixedRate(new JoinWaitThread(this), 0,
                    100L, TimeUnit.MILLISECONDS);
        }
        
    }

    final void startSending(ArrayList<String> ips){
        peerIps.addAll(ips);
        if (sendExecutor == null){
            sendExecutor = Executors.newSingleThreadScheduledExecutor();
            sendExecutor.scheduleAtFixedRate(new BroadcastSenderThread(this), 0,
                    2L, TimeUnit.SECONDS);
        }
    }


    private void shutdownExecutor(ScheduledExecutorService shutdown){
        if (shutdown != null){
            shutdown.shutdown();
            try {
                // Waits up to two seconds for a running round to finish, then cancels and waits
                // two more; an interrupt while waiting also forces cancellation.
                if (!shutdown.awaitTermination(2, TimeUnit.SECONDS)){
                    shutdown.shutdownNow();
                    shutdown.awaitTermination(2,TimeUnit.SECONDS);
                }
            } catch (InterruptedException e){
                shutdown.shutdownNow();
            }
        }
    }

    private void reset(){
        waitJoinExecutor = null;
        sendExecutor = null;
        ownerIpThread = null;
        peerIps.clear();
        localIp = null;
    }

    /**
     * 读ARP表，获得连接当前组网的所有的其他设备IP。
     *
     * @return arp表中其他设备的IP。
     */
    final ArrayList<String> readArpTable() {
        ArrayList<String> ips = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            while (true){
                String line = reader.readLine();
                // readLine returns null at end of file, which TextUtils.isEmpty treats as empty,
                // so reading also stops at the first blank line.
                if (TextUtils.isEmpty(line)){
                    break;
                }
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4){
                    String ip = splitted[0];
                    if (!ip.equals(localIp)){
                        // The table's column-header line is dropped here, since its first token is
                        // not a dotted address.
                        if (ipPattern.matcher(ip).matches()){
                            ips.add(ip);
                        }
                    }
                }
            }
        }catch (FileNotFoundException e){
        }catch (IOException e){
            e.getMessage();
        }finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException ignore){

                }
            }
        }
        return ips;
    }

    public void startOwnerIpThread(){
        if (ownerIpThread == null){
            ownerIpThread = new OwnerIpThread(this);
            ownerIpThread.start();
        }
    }

    public void stop(){
        shutdownExecutor(sendExecutor);
        shutdownExecutor(waitJoinExecutor);
        if (ownerIpThread != null){
            ownerIpThread.cancel();
            ownerIpThread = null;
        }
        // Nulling the executors and thread lets the next startOwnerIpThread and startJoinWait
        // create fresh ones.
        reset();
    }
}
