package com.baidu.netdisA.transfer.task;

public abstract class TransferTask3 {
}
