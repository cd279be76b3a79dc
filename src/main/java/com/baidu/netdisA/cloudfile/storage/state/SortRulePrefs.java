/*
 * Maps a stored integer sort type to a CloudFiles sort key. 0 gives name order, 1 gives the
 * default order and -1 gives modification time. Any other value makes getSortRuleName throw
 * IllegalArgumentException. getSortType and setSortType read and write the raw integer under
 * sortRuleKey.
 */
package com.baidu.netdisA.cloudfile.storage.state;

import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 排序规则
 *
 */
public class SortRulePrefs {
    /**
     * Protected, so a subclass can reuse this logic with another preference key.
     */
    protected String sortRuleKey = "sort_rule";

    /**
     * @return 排序规则, 排序的键名.
     */
    public String getSortRule() {
        // Uses the one-argument getInt; the name lookup runs before the -1 check, so an
        // unsupported stored value throws before anything is written.
        int type = PersonalConfigStore.getInstance().getInt(sortRuleKey);
        String sortRule = getSortRuleName(type);
        // A stored -1 still returns the modification-time key for this call, but 1 is saved, so
        // later calls return DEFAULT_SORT_ORDER.
        if (type == -1) {
            PersonalConfigStore.getInstance().putInt(sortRuleKey, 1);
            PersonalConfigStore.getInstance().commit();
        }
        return sortRule;
    }

    public String getSortRuleName(int type) {
        String sortRule = null;
        switch (type) {
            case 0:
                sortRule = CloudFiles.SORT_BY_NAME;
                break;
            case 1:
                sortRule = CloudFiles.DEFAULT_SORT_ORDER;
                break;
            case -1:
                sortRule = CloudFiles.SORT_BY_MTIME;
                break;
            default:
                throw new IllegalArgumentException("不支持的排序参数");
        }
        return sortRule;
    }

    /**
     * @return 排序规则, 默认为1
     */
    public int getSortType() {
        // Defaults to 1, the type that maps to DEFAULT_SORT_ORDER.
        return PersonalConfigStore.getInstance().getInt(sortRuleKey, 1);
    }

    public void setSortType(int type) {
        PersonalConfigStore.getInstance().putInt(sortRuleKey, type);
        PersonalConfigStore.getInstance().apply();
    }
}
