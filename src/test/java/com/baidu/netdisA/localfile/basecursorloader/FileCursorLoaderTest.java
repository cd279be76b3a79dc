/*
 * Tests a loader that lists one folder of the file system and returns a cursor of entries paired
 * with a FileTypeCount summary. The first test expects a hidden folder to be left out, folders to
 * come before files, each group to be sorted by name, and counts of entries, folders and
 * selectable entries. The second test checks that a filter narrows the list and that a folder that
 * does not exist gives a null result.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;
import android.util.Pair;

import com.baidu.netdisA.localfile.filter.DirectoryFilter;
import com.baidu.netdisA.localfile.model.FileTypeCount;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCursorLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsFoldersFirstByNameAndCountsWhatCanBeSelected() throws Exception {
        File root = tmp.getRoot();
        new File(root, "b").mkdir();
        new File(root, "A").mkdir();
        // Made only to show that a dot-named entry is not among the four listed.
        new File(root, ".hidden").mkdir();
        new File(root, "z.txt").createNewFile();
        new File(root, "c.txt").createNewFile();

        Pair<MatrixCursor, FileTypeCount> result = new FileCursorLoader(RuntimeEnvironment.getApplication(),
                root.getAbsolutePath()).loadInBackground();

        MatrixCursor cursor = result.first;
        assertEquals(4, cursor.getCount());
        // A and b both sort before the files, so folders come first whatever their names.
        String[] names = {"A", "b", "c.txt", "z.txt"};
        int[] dirs = {1, 1, 0, 0};
        for (int i = 0; i < names.length; i++) {
            cursor.moveToPosition(i);
            assertEquals(names[i], cursor.getString(cursor.getColumnIndex("FILE_NAME")));
            assertEquals(dirs[i], cursor.getInt(cursor.getColumnIndex("IS_DIR")));
        }
        // count is 4 and directoryCount 2; selectableCount 2 matches the two files, so folders are
        // not counted as selectable.
        assertEquals(4, result.second.count);
        assertEquals(2, result.second.directoryCount);
        assertEquals(2, result.second.selectableCount);
    }

    @Test
    public void filterPicksEntriesAndMissingFolderGivesNothing() throws Exception {
        File root = tmp.getRoot();
        new File(root, "dir").mkdir();
        new File(root, "file.txt").createNewFile();

        Pair<MatrixCursor, FileTypeCount> result = new FileCursorLoader(RuntimeEnvironment.getApplication(),
                root.getAbsolutePath(), new DirectoryFilter()).loadInBackground();
        // DirectoryFilter keeps only the folder, and with no file listed selectableCount is 0.
        assertEquals(1, result.first.getCount());
        assertEquals(0, result.second.selectableCount);

        // A path that does not exist gives null rather than an empty result.
        assertNull(new FileCursorLoader(RuntimeEnvironment.getApplication(),
                new File(root, "missing").getAbsolutePath()).loadInBackground());
    }
}
