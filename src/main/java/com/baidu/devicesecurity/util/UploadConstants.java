package com.baidu.devicesecurity.util;

/**
 * Values shared by the command uploads: the id each new command envelope carries, and the message
 * of the error raised for a missing command.
 */
public class UploadConstants {

    public static final String errorMessage = "command must not be null";

    private static long lastCommandId;

    /**
     * A new command id: the current time in milliseconds, moved past the last id handed out so two
     * commands in the same millisecond still differ.
     */
    public static synchronized String resetCounter() {
        long now = System.currentTimeMillis();
        lastCommandId = now > lastCommandId ? now : lastCommandId + 1;
        return String.valueOf(lastCommandId);
    }
}
