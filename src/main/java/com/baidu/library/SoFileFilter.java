/*
 * Accepts file names starting with "p2psdk_" in any directory. cleanOldSo uses it to list
 * candidate libraries beside a newly downloaded one.
 */
package com.baidu.library;

import java.io.File;
import java.io.FilenameFilter;

final class SoFileFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String name) {
		return name.startsWith("p2psdk_");
	}

}
