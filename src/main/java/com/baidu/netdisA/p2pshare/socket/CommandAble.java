/*
 * Base for message endpoints. It holds the DataAnalyzer used for framing and routes decoded
 * messages in dispatch() either to an IParser or to a MessageReceiver, depending on useParser.
 * Subclasses supply send and getName, and a close listener is told through notifyClosed.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.MessageReceiver;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.dispenser.IParser;

/**
 * 能够处理数据收发的接口
 */

public abstract class CommandAble {

    /**
     * Starts false; isConnected simply returns it.
     */
    protected boolean connected = false;

    protected DataAnalyzer analyzer;

    /**
     * 是否使用 IParser 分发消息
     */
    private boolean useParser = true;

    private ICommandAbleClose closeListener;

    private IParser parser;

    private MessageReceiver receiver;

    public void setReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    public abstract void send(SendAble bean);

    public abstract String getName() ;

    public void setCloseListener(ICommandAbleClose closeListener) {
        this.closeListener = closeListener;
    }

    public void setAnalyzer(DataAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    protected void setParser(IParser parser) {
        this.parser = parser;
    }

    public void setUseParser(boolean useParser) {
        this.useParser = useParser;
    }

    public void reset() {

    };

    /**
     * Null messages are dropped, and so are messages whose chosen target is unset. The flag picks
     * exactly one route and never falls back to the other.
     */
    protected void dispatch(SendAble message) {
        if (message == null) {
            return;
        }

        if (useParser) {
            if (parser != null) {
                parser.parse(message);
            }
        } else {
            if (receiver != null) {
                receiver.receiveMessage(message);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing when no close listener was registered.
     */
    protected void notifyClosed() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public interface ICommandAbleClose {

        public void onClose();
    }
}
