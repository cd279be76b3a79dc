/*
 * One TransferGroup entry: a session id in path and an index as text in value.
 */
package com.baidu.netdisA.p2pshare.transmit;

public class GroupEntry {

    public String path;
    public String value;

}
