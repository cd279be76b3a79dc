package com.baidu.netdisA.cloudp2p.provider;

/**
 * Declares no members; implementing it adds only the type.
 */
public interface CloudP2PContract$PeopleColumns {
}
