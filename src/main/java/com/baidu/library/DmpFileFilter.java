/*
 * Accepts only file names ending in lower-case .dmp; the directory argument is ignored.
 */
package com.baidu.library;

import java.io.File;
import java.io.FilenameFilter;

final class DmpFileFilter implements FilenameFilter{
	final public boolean accept(File dir, String name){
		return name.endsWith(".dmp");
	}
}
