/*
 * Declares an empty final class with no members; being final, it cannot be subclassed.
 */
package com.baidu.netdisA.resources;

public final class Placeholder {
}
