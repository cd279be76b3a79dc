/*
 * Sends one datagram to ip:port from a new socket on a system-chosen port and closes the socket in
 * finally. Every failure is caught and dropped.
 */
package com.baidu.netdisA.p2pshare.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP任务
 */
class UdpSendTask implements Runnable {

    /**
     * 所属的发送器
     */
    final UdpSender sender;
    /**
     * 数据
     */
    final byte[] data;
    /**
     * ip
     */
    final String ip;
    /**
     * 端口
     */
    final int port;

    /**
     * 初始化
     * @param sender
     * @param data
     * @param ip
     * @param port
     */
    UdpSendTask(UdpSender sender, byte[] data, String ip, int port){
        this.sender = sender;
        this.data = data;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void run(){
        DatagramSocket ds = null;
        try{
            ds = new DatagramSocket();		    //启动端口
            ds.setReuseAddress(true);
            // getByName accepts either a literal address or a host name to resolve.
            DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
            ds.send(dp);
        } catch(SocketException e){
            e.getMessage();
        } catch(UnknownHostException e){
            e.getMessage();
        } catch(IOException e){
            e.getMessage();
        } finally{
            if(ds != null && !ds.isClosed()){
                ds.close();
            }
        }
    }
}
