/*
 * Handles one accepted TCP peer. run() first builds the streams, a MessageSender thread and a
 * 15000 ms heartbeat timer, then loops reading packets with the server's analyzer and dispatching
 * them through a ServerParser. Outgoing packets go through send() into messageQuene, which the
 * sender thread drains under the queue's own monitor. The closed flag and heartbeatCount are
 * shared with MessageSender and HeartbeatTask. A packet read or sent resets the count, each
 * heartbeat tick raises it, and shutdown() tears everything down and removes this entry from
 * server.clients.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.dispenser.ServerParser;
import com.baidu.netdisA.transfer.transmitter.util.CountdownTimer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * socket中接受client端的主线程，也是receive的主要接受线程
 *
 */
public class ClientThread extends CommandAble implements Runnable {

    /**
     * 对方的ip地址
     */
    private String ip;
    /**
     * 心跳检测，每隔一定的时间，检测是否断线
     */
    private CountdownTimer heartbeat;
    /**
     * 发包器
     */
    private MessageSender sender;
    /**
     * 发包队列
     */
    LinkedList<SendAble> messageQuene = new LinkedList<SendAble>();
    /**
     * 当前socket是否已经被关闭
     */
    volatile AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * 主循环，连续n次收不到消息，就自己停掉<br>
     * 连续n次收到消息，正常，则将值改为0，重新计数
     */
    AtomicInteger heartbeatCount = new AtomicInteger(0);

    /**
     * 所属的SocketServer
     */
    final SocketServer server;

    /**
     * 数据接受
     */
    private DataInputStream inputStream;
    /**
     * 数据发送
     */
    DataOutputStream output;

    /**
     * 定义用户客户端
     */
    final Socket client;

    /**
     * 初始化
     *
     * @param server
     * @param clientSocket
     */
    public ClientThread(SocketServer server, Socket clientSocket){
        super();

        this.server = server;
        this.client = clientSocket;
    }

    /**
     * 判断服务器是否超过最大的连接数
     *
     * @return
     */
    private boolean isServerFull(){
        boolean full = false;
        // The size is read under the clients lock because ServerThread adds entries and shutdown
        // removes them from other threads. ServerThread registers this thread before running it,
        // so the count includes this connection: with 6 entries, 6 >= 6 reports full.
        synchronized(server.clients){
            full = server.clients.size() >= 6;
        }
        return full;
    }

    /**
     * 设置socket相关属性
     *
     * @throws IOException
     */
    private void setUp() throws IOException{
        // Both streams must exist before the sender starts and before the heartbeat timer is
        // created, because both of them write to output.
        inputStream = new DataInputStream(client.getInputStream());
        output = new DataOutputStream(client.getOutputStream());

        String ip = client.getInetAddress().getHostAddress();
        sender = new MessageSender(this, ip);
        sender.start();
        // The timer owns a HeartbeatTask bound to this thread; reset() restarts it, and shutdown()
        // cancels it and drops the reference.
        heartbeat = new CountdownTimer(15000L, true, new HeartbeatTask(this));

        this.setAnalyzer(server.analyzer);
        this.setUseParser(true);

        this.ip = ip;

        // The parser is built after the analyzer is set and is wired to the server's listener, so
        // dispatched packets reach the server-level callbacks.
        ServerParser serverParser = new ServerParser(this);
        this.setParser(serverParser);
        serverParser.setServerStateListener(server.listener);
    }

    @Override
    public String getName(){
        return ip;
    }

    /**
     * 将消息加入发包队列
     * @param message
     */
    @Override
    public void send(SendAble message){
        // The queue has no size limit; notifyAll wakes a MessageSender blocked in wait() on this
        // same monitor.
        synchronized (messageQuene){
            messageQuene.addLast(message);
            //唤醒发送线程
            messageQuene.notifyAll();
        }
    }

    @Override
    public void reset(){
        // heartbeat is null before setUp and after shutdown, so reset is a no-op at those times.
        if(heartbeat != null){
            heartbeat.restart();
        }
    }

    /**
     * 关闭socket连接等
     */
    public void shutdown(){
        if(!closed.get()){
            // If the socket is already closed, this returns without setting closed or removing the
            // entry from server.clients.
            if(client == null || client.isClosed()){
                return;
            }

            try{
                // closed is set before the streams are closed. The blocked read in run then throws
                // and calls shutdown again, and that second call returns at once.
                closed.set(true);
                sender.interrupt();
                inputStream.close();
                output.close();
                client.close();

                if(heartbeat != null){
                    heartbeat.cancel();
                    heartbeat = null;
                }
                if(sender != null){
                    sender.interrupt();
                }

                // The entry is removed by ip, the same key ServerThread used when it registered
                // the thread.
                synchronized(server.clients){
                    server.clients.remove(ip);
                }
                notifyClosed();
            } catch(IOException e){
                e.getMessage();
            }
        }
    }

    /**
     * 主循环
     */
    @Override
    public void run(){
        try{
            setUp();
            while(!closed.get()){
                // A dead socket only sets the flag, so the read below still runs once in this
                // pass.
                if(client == null || client.isClosed() || !client.isConnected()){
                    closed.set(true);
                }
                // The connected field takes the result of the full check on every loop pass.
                this.connected = isServerFull();

                // 收到消息则重新计数
                SendAble received = analyzer.readPacket(inputStream);
                if(received != null){
                    heartbeatCount.set(0);
                }

                // dispatch is also called when readPacket returned null.
                dispatch(received);
            }
        } catch(IOException e){
            new StringBuilder("客户端停止！").append(e.getMessage());
            // Any IOException from setUp or from a read ends the loop and the connection.
            shutdown();
        }
    }

    @Override
    public String toString(){
        // The queue is read under its lock, as the sender thread takes packets from it meanwhile.
        String queue;
        synchronized (messageQuene){
            queue = messageQuene.toString();
        }
        return "ClientThread {" + server.clients.size() + "}[" + "mClientSocket="
                + client + ", mIp=" + ip + ", mMessageQuene=" + queue + ", mIsClientClosed="
                + closed + ", hbcount=" + heartbeatCount + "]";
    }

}
