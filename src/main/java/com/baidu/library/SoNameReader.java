package com.baidu.library;

import elf.parser.core.reader.ElfReader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class SoNameReader {
	private static String readFirstSoName(File file) throws IOException {
		ElfReader reader = new ElfReader(file);
		List<String> sonames = reader.getSoNames();
		for (String soname : sonames) {
			Logger.log("soname:" + soname);
		}
		reader.close();
		return sonames.get(0);
	}

	public final String getSoName(String path) throws IOException {
		return readFirstSoName(new File(path).getCanonicalFile());
	}
}
