/*
 * Marker interface with a type parameter and no methods; implementers share only the type.
 */
package com.baidu.netdisA.newsfeed;

public interface INewsFeedGenerator<T> {
}
