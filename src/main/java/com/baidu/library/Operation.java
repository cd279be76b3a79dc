/*
 * Lists task control actions; P2P.controlTask passes each constant's code to the kernel.
 */
package com.baidu.library;

public enum Operation {
    BOTTOM(2),
    DELETE(3),
    DELETE_TASK_AND_FILES(4),
    START(5),
    STOP(6),
    PAUSE(7),
    TOP(8),
    UNRESOLVED(100);

    public int code;
    Operation(int code) {
        this.code = code;
    }
}
