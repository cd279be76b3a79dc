package com.baidu.netdisA.p2pshare.socket;

public interface CommandAble$ICommandAbleClose {

        public void onClose();
    }
