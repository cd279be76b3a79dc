/*
 * Orders the in-memory search rows before the provider's query on match 300 builds its cursor.
 * Rows of the same kind fall back to the provider's locale-aware file-name comparison.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.content.ContentValues;

import java.util.Comparator;

/**
 * Comparator for sorting files: files before directories, then by name, case ignored.
 */
class DirectoryFirstComparator implements Comparator
{
    /**
     * Kept so compareFileNames, a package-private provider method, can be reached.
     */
    final CloudFileProvider provider;
    
    DirectoryFirstComparator(CloudFileProvider cloudFileProvider)
    {
        provider = cloudFileProvider;
    }
    
    public int compareDirectoryFirst(ContentValues lhs, ContentValues rhs)
    {
        boolean lisdir = lhs.getAsBoolean("isdir");
        boolean risdir = rhs.getAsBoolean("isdir");
        if (lisdir && !risdir)
        {
            // A positive result sorts the directory after the file.
            return 1;
        }
        else if (!lisdir && risdir)
        {
            return -1;
        }
        else
        {
            return provider.compareFileNames(lhs, rhs);
        }
    }
    
    @Override
    public int compare(Object object, Object object2)
    {
        ContentValues lhs = (ContentValues)object;
        ContentValues rhs = (ContentValues)object2;
        return compareDirectoryFirst(lhs, rhs);
    }
}
