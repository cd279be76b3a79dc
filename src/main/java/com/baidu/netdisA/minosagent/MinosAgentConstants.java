/*
 * Two strings read from native code when this interface is first initialized; LogTask prepends
 * RUNNING_TAG_PREFIX to every tag.
 */
package com.baidu.netdisA.minosagent;

public interface MinosAgentConstants
{
    public final static java.lang.String RUNNING_LOG_SEPARATOR = MinosAgentJNI.CLIENT_RUNNING_LOG_SEPERATOR_get();
    public final static java.lang.String RUNNING_TAG_PREFIX = MinosAgentJNI.CLIENT_RUNNING_TAG_PREFIX_get();
}
