/*
 * Opens the ServerSocket on the given port, then accepts connections in a loop. Each accepted
 * socket is wrapped in a ClientThread, registered in server.clients under its IP and run on
 * server.workerPool. Both loops continue only while server.running is false.
 */
package com.baidu.netdisA.p2pshare.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *
 * socket中接受的主线程，注意这个角色还是扮演server的角色，只不过他的接受方，自己也要发送<br>
 * 因此在一个class中，p2p即是发送方，又是接受方
 *
 */
class ServerThread extends Thread {

    final SocketServer server;

    /**
     * 端口号
     */
    private int port = 0;

    public ServerThread(SocketServer server, int port){
        super("ServerThread");
        this.server = server;
        this.port = port;
        new StringBuilder("create [").append(port).append("]ServerThread");
    }

    @Override
    public void run(){
        // 初始化ServerSocket（只初始化一次）
        while(!server.running){
            try{
                // The backlog is 5; a null bind address accepts on all local addresses.
                server.serverSocket = new ServerSocket(port, 5, null);
                // If running turned true while binding, the new socket is closed and the thread
                // ends.
                if(server.running){
                    server.serverSocket.close();
                    return;
                }
                new StringBuilder("服务器建立[").append(port).append("]，等待连入！");
                break;
            } catch(IOException e){
                new StringBuilder().append(e.getMessage()).append("【端口被占用】");
                // With a listener, a bind failure is reported and the thread ends. Without one,
                // the loop retries the bind at once.
                if(null != server.listener){
                    server.listener.onStopped();
                    return;
                }

            }
        }
        // 启动ServerSocket的监听客户端socket事件
        while(!server.running){
            try{
                Socket client = server.serverSocket.accept();
                client.setKeepAlive(true);
                client.setTcpNoDelay(true);
                String ip = client.getInetAddress().getHostAddress();

                new StringBuilder("有client连入！[").append(ip).append("]");
                ClientThread clientThread = new ClientThread(server, client);

                synchronized(server.clients){
                    // The thread is registered before it runs, which is why
                    // ClientThread.isServerFull counts itself.
                    server.clients.put(ip, clientThread);
                    new StringBuilder("当前连接[").append(server.clients.size()).append("] ")
                            .append(server.clients.toString());
                }

                // 交给线程池执行
                server.workerPool.execute(clientThread);
            } catch(Exception e){
                // An exception seen while running is true ends the accept loop; otherwise the
                // listener is told and accepting continues.
                if(server.running){
                    // 如果是已经停止，则直接退出
                    break;
                }

                if(null != server.listener){
                    server.listener.onStopped();
                }
                e.getMessage();
            }
        }
    }
}
