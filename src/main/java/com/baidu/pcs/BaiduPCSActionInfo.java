package com.baidu.pcs;

/**
 * Holds no members; the PCS response classes below carry its name as a prefix.
 */
public final class BaiduPCSActionInfo
{
}
