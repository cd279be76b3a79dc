/*
 * Callback for creating an empty group and sharing its group link.
 */
package com.baidu.netdisA.ui.cloudp2p;

public interface IShareEmptyGroupLink {
    public void onCreatEmptyGroupOk(long uk, String nickName);

    public void onShareGroupLinkOk();
}
