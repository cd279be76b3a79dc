/*
 * Holds only an empty nested interface; neither type declares members yet.
 */
package com.baidu.netdisA.p2pshare.pcdataline;

public class UDPMananger {



    /**
     * With no methods, implementing this interface requires no code.
     */
    public interface UDPMessagerReceiver {

    }

}
