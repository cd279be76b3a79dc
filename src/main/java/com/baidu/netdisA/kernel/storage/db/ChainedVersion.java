/*
 * Defines one upgrade step whose apply() runs its own doUpgrade and then hands the same database
 * to the step linked by setNext, so linked steps run in link order.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 每次数据库版本升级时的处理步骤。
 * <p/>
 * 支持不同升级步骤的链接，以实现更灵活性的组合。
 */
public abstract class ChainedVersion implements IVersion {
    private IVersion next;

    public void setNext(IVersion next) {
        this.next = next;
    }

    @Override
    public final void apply(SQLiteDatabase db) {
        doUpgrade(db);
        if (next != null) {
            next.apply(db);
        }
    }

    public abstract void doUpgrade(SQLiteDatabase db);
}
