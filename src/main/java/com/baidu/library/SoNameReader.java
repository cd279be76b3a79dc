/*
 * Reads the DT_SONAME entries of an ELF shared library through ElfReader. It logs each one and
 * returns the first, or null when there are none.
 */
package com.baidu.library;

import elf.parser.core.reader.ElfReader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class SoNameReader {
	private static String readFirstSoName(File file) throws IOException {
		ElfReader reader = new ElfReader(file);
		try {
			List<String> sonames = reader.getSoNames();
			for (String soname : sonames) {
				Logger.log("soname:" + soname);
			}
			return sonames.isEmpty() ? null : sonames.get(0);
		} finally {
			// The reader is closed in finally, even when getSoNames throws, and the IOException
			// still reaches the caller.
			reader.close();
		}
	}

	/**
	 * Canonicalizing first resolves relative parts and symbolic links, so ElfReader opens the real
	 * file.
	 */
	public final String getSoName(String path) throws IOException {
		return readFirstSoName(new File(path).getCanonicalFile());
	}
}
