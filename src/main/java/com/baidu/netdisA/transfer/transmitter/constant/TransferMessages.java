package com.baidu.netdisA.transfer.transmitter.constant;

/**
 * Log text for the stop and retry codes of the transmitters; it goes into exception messages and
 * transfer logs, never onto the screen.
 */
public final class TransferMessages {

    private TransferMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case 101:
                return "wifi only, no wifi connection ";
            case 102:
                return "network not connected ";
            case 103:
                return "task stopped ";
            case 104:
                return "task removed ";
            case 1000:
                return "not enough free space ";
            case 1001:
                return "local file cannot be opened ";
            default:
                return "transfer error " + code + " ";
        }
    }
}
