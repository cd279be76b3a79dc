/*
 * Orders files by name, putting the name returned by LocalFileHelper.getTopDirectoryName first and
 * sorting the rest with a Chinese-locale Collator on lower-cased names.
 */
package com.baidu.netdisA.localfile.utility;

import com.baidu.netdisA.localfile.LocalFileHelper;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileNameComparator implements Comparator {
    public Collator collator;

    public FileNameComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    public int compareFiles(File leftFile, File rightFile) {
        String topDir = LocalFileHelper.getTopDirectoryName();
        String leftFileName = leftFile.getName();
        String rightFileName = rightFile.getName();

        // Names are trimmed only for the top-directory test; if both or neither match it, the
        // collator decides, so "b" versus "A" compares "b" with "a".
        if (leftFileName.trim().equals(topDir) && !rightFileName.trim().equals(topDir))
            return -1;
        else if (!leftFileName.trim().equals(topDir) && rightFileName.trim().equals(topDir))
            return 1;

        return collator.compare(leftFileName.toLowerCase(), rightFileName.toLowerCase());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareFiles((File) object1, (File) object2);
    }
}
