/*
 * Empty abstract base type that DatabaseOperator extends; it declares no members.
 */
package com.baidu.devicesecurity.database;

public abstract class BaseDatabase {
}
