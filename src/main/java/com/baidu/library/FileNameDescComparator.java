/*
 * Sorts File objects by name in descending order by swapping the arguments of String.compareTo.
 */
package com.baidu.library;

import java.io.File;
import java.util.Comparator;

final class FileNameDescComparator implements Comparator{
	final public int compare(Object o1, Object o2) {
		return ((File)o2).getName().compareTo(((File)o1).getName());
	}
}
