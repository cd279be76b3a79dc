/*
 * Runs on each heartbeat tick. When no packets are queued and the connection is open, it writes a
 * heartbeat packet straight to the socket and counts the tick. The connection closes once the
 * count reaches 3.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

import java.io.IOException;

/**
 * 每隔一段时间发送心跳并增加计数
 *
 */
class HeartbeatTask extends RepeatableTask {

    /**
     * 所属的客户端线程
     */
    final ClientThread clientThread;
    /**
     * 对方ip
     */
    private String ip;

    public HeartbeatTask(ClientThread c){
        super();
        this.clientThread = c;
        if(clientThread.client.getInetAddress() != null){
            ip = clientThread.client.getInetAddress().getHostAddress();
            new StringBuilder("create [").append(ip).append("]HeartbeatTask");
        }
    }

    @Override
    public void execute(){
        int size;
        // The queue size is read under its lock because send() and MessageSender change it
        // concurrently.
        synchronized(clientThread.messageQuene){
            size = clientThread.messageQuene.size();
        }
        // No heartbeat is sent while packets are waiting.
        if(size == 0 && !clientThread.closed.get()){
            try{
                SendAble heartbeat = PacketBuilder.buildHeartbeat();
                byte[] heartbeatBytes = clientThread.analyzer.toBytes(heartbeat);
                clientThread.output.write(heartbeatBytes);
                clientThread.output.flush();
            } catch(IOException e){
                e.getMessage();
            }
            new StringBuilder("心跳计数发：").append(ip).append("[").append(clientThread.heartbeatCount);
            // The count rises even when the write failed. Three ticks with nothing read or sent in
            // between give 3 and a shutdown, which at 15000 ms ticks is about 45 s.
            clientThread.heartbeatCount.incrementAndGet();
            //连续3次心跳没有收到消息，就自动关闭
            if(java.lang.Math.abs(clientThread.heartbeatCount.get()) >= 3){
                clientThread.shutdown();
            }
        }
    }
}
