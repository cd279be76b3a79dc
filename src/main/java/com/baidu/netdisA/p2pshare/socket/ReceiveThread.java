/*
 * Blocks on the UDP socket of its UDPReceiver. It drops datagrams from the local host's address,
 * copies each payload to its exact length and hands it to the receiver's listener. When the loop
 * ends, it interrupts the thread that created it.
 */
package com.baidu.netdisA.p2pshare.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 *
 * 此线程仅起到收包的作用<br>
 * 不设置逻辑
 *
 */
class ReceiveThread extends Thread {

    /**
     * 设定标识，如果设为true，则说明当前要停止监听。解析等工作
     */
    volatile boolean stopped;

    final UDPReceiver receiver;

    /**
     * caller主要用来设定中断
     */
    private Thread caller = null;

    public ReceiveThread(UDPReceiver udpReceiver){
        super("UDPReceiver");
        this.receiver = udpReceiver;
        // The creating thread is recorded so it can be interrupted once receiving stops.
        caller = Thread.currentThread();
    }

    @Override
    public void run(){
        //处理接收udp包的缓冲区
        byte[] bytes = new byte[10240];
        // A datagram longer than 10240 bytes is cut to the buffer size.
        DatagramPacket dp = new DatagramPacket(bytes, bytes.length);

        try{
            while(!stopped){
                // While the socket is null or closed, this spins without sleeping until stopped is
                // set.
                if(receiver.socket == null || receiver.socket.isClosed()){
                    continue;
                }
                receiver.socket.receive(dp);

                // 如果是本机的包，则要过滤掉
                String ip = dp.getAddress().getHostAddress();
                // Only the single address returned by getLocalHost is filtered out.
                if(ip == null || ip.equals(InetAddress.getLocalHost().getHostAddress())){
                    continue;
                }

                //是否有效的数据量（数组中的空字节应去掉）
                int length = dp.getLength();
                byte[] datas = new byte[length];
                // Only the first getLength() bytes belong to this datagram, so a right-sized copy
                // is passed on.
                System.arraycopy(bytes, 0, datas, 0, length);
                if(receiver.listener != null){
                    receiver.listener.onMessage(datas);
                }
            }
        } catch(IOException e1){
            e1.getMessage();
        }

        this.caller.interrupt();
    }
}
