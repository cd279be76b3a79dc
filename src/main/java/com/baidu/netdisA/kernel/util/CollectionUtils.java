/*
 * Null-or-empty checks for collections, plus splitting a list into fixed-size chunks. Each chunk
 * is copied into a new ArrayList.
 */
package com.baidu.netdisA.kernel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合处理工具类
 *
 */
public class CollectionUtils {
    /**
     * 是否是空集合
     *
     * @param collection 需要判断的集合
     * @return true:空
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * 将大集合拆分成指定上限的子集
     *
     * @param originalList 待拆分的原集合
     * @param itemCountMax 子集包含数目上限
     * @return 拆分后的子集数组
     */
    public static List[] splitList(List originalList, int itemCountMax) {
        // Stays null when the list is null or empty, or when itemCountMax is zero or negative.
        List[] listArray = null;

        if (isNotEmpty(originalList) && itemCountMax > 0) {
            // Rounds up. With size 10 and max 3, remainder is 1, so there are 4 pieces: [0,3),
            // [3,6), [6,9) and [9,10).
            int remainder = originalList.size() % itemCountMax == 0 ? 0 : 1;
            int numberOfPieces = originalList.size() / itemCountMax + remainder;
            listArray = new ArrayList[numberOfPieces];
            for (int count = 0; count < numberOfPieces; count++) {
                int from = itemCountMax * count;
                int to = itemCountMax * (count + 1);
                // The last piece ends at the list size, so a short tail is not read past the end.
                if (count + 1 == numberOfPieces) {
                    to = originalList.size();
                }
                // The subList view is copied, so each piece does not depend on the original list
                // later.
                listArray[count] = new ArrayList(originalList.subList(from, to));
            }
        }
        return listArray;
    }

    /**
     * 是否是非空集合
     *
     * @param collection 需要判断的集合
     * @return true:非空
     */
    public static boolean isNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }
}
