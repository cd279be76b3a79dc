/*
 * Drains the ClientThread's packet queue on its own thread. It blocks while the queue is empty and
 * writes each packet to the socket in FIFO order. Any exception, including an interrupt from
 * shutdown, ends the loop and shuts the connection down.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.protocol.SendAble;

/**
 * 消息发送器，主要用在tcp socket的server内<br>
 * 每个ServerSocket中的client都开启一个线程
 *
 */
class MessageSender extends Thread {

    /**
     * 所属的客户端线程
     */
    final ClientThread clientThread;
    /**
     * 客户端ip
     */
    private String ip;

    public MessageSender(ClientThread c, String ip){
        super("C[" + ip + "]Sender");
        this.clientThread = c;
        this.ip = ip;
        new StringBuilder("create [").append(ip).append("]MessageSender");
    }

    @Override
    public void run(){
        try{
            while(!clientThread.closed.get()){
                SendAble sa = null;

                //从发包队列取包
                synchronized (clientThread.messageQuene){
                    // A closed check made inside the lock throws so that control reaches the catch
                    // block.
                    if(clientThread.closed.get()){
                        throw new Exception();
                    }
                    if(clientThread.messageQuene.size() > 0){
                        sa = clientThread.messageQuene.removeFirst();
                    } else{
                        // wait() releases the lock until send() notifies. No packet is taken in
                        // this pass; the loop takes it on the next one. An interrupt from shutdown
                        // throws out of here.
                        clientThread.messageQuene.wait();
                    }
                }

                if(sa != null){
                    byte[] bytes = clientThread.analyzer.toBytes(sa);
                    new StringBuilder("[s][").append(ip).append("]发送[").append(bytes.length).append("]：")
                            .append(sa.toString());
                    clientThread.output.write(bytes);
                    clientThread.output.flush();
                    // A successful write counts as activity and resets the heartbeat count.
                    clientThread.heartbeatCount.set(0);
                }
            }
        } catch(Exception e){
            e.getMessage();
            clientThread.shutdown();
        }
    }
}
