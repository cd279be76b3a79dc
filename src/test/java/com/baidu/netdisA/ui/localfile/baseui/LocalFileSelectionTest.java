/*
 * Checks how two local-file adapters keep a selection of cursor positions and turn it into file
 * items. Each adapter is given an in-memory cursor built on the app's own column projection, and
 * each row supplies one value per column, in projection order. The document adapter returns its
 * selection in list order and gives a null item for a file that no longer exists. The storage
 * adapter selects nothing until it has file type counts, and it never selects a folder.
 */
package com.baidu.netdisA.ui.localfile.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;

import com.baidu.netdisA.localfile.FileInfoColumns;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.localfile.model.FileTypeCount;
import com.baidu.netdisA.ui.localfile.cloudp2p.SDCardAdapter;
import com.baidu.netdisA.ui.localfile.upload.UploadFileDocumnetAdapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalFileSelectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses the adapters' own projection, so the columns they look up by name are present.
     */
    private static MatrixCursor rows(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(FileInfoColumns.PROJECTION);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Test
    public void selectedFilesComeInListOrderAndDeletedFilesGiveNoItem() throws Exception {
        File a = tmp.newFile("a.doc");
        File b = tmp.newFile("b.pdf");
        String gone = new File(tmp.getRoot(), "gone.txt").getAbsolutePath();
        Context context = RuntimeEnvironment.getApplication();
        UploadFileDocumnetAdapter adapter = new UploadFileDocumnetAdapter(context);
        adapter.swapCursor(rows(
                new Object[]{0, "a.doc", a.getAbsolutePath(), 0, 1},
                new Object[]{1, "gone.txt", gone, 0, 1},
                new Object[]{2, "b.pdf", b.getAbsolutePath(), 0, 1}));

        // Positions are added out of list order and one is removed again, so the checks cover both
        // ordering and removal.
        adapter.addSelectedPosition(2);
        adapter.addSelectedPosition(0);
        adapter.addSelectedPosition(1);
        adapter.removeSelectedPosition(1);
        assertEquals(2, adapter.getSelectedFilesCount());
        assertFalse(adapter.isSelected(1));

        // Items come back by list position: a at 0 before b at 2, even though 2 was picked first.
        ArrayList<FileItem> files = adapter.getSelectedFiles();
        assertEquals(a.getAbsolutePath(), files.get(0).getFilePath());
        assertEquals(b.getAbsolutePath(), files.get(1).getFilePath());

        // Position 1's file was never created, so selecting it again gives a null item between a
        // and b.
        adapter.addSelectedPosition(1);
        assertNull(adapter.getSelectedFiles().get(1));
        adapter.removeAllSelectedPositions();
        assertEquals(0, adapter.getSelectedFilesCount());
    }

    @Test
    public void sdcardFoldersCannotBeSelected() {
        Context context = RuntimeEnvironment.getApplication();
        SDCardAdapter adapter = new SDCardAdapter(context);
        adapter.swapCursor(rows(
                new Object[]{0, "Music", "/sdcard/Music", 1, 0},
                new Object[]{1, "a.txt", "/sdcard/a.txt", 0, 3},
                new Object[]{2, "b.txt", "/sdcard/b.txt", 0, 5}));

        // nothing is selectable before the loader hands on the counts
        adapter.addSelectedPosition(1);
        assertEquals(0, adapter.getSelectedFilesCount());
        assertEquals(0, adapter.getSelectableCount());

        // Once counts are set, the folder at 0 is still refused while the file at 2 is taken; the
        // selectable count of 2 matches the two file rows.
        adapter.setFileTypeCount(new FileTypeCount(3, 1));
        adapter.addSelectedPosition(0);
        adapter.addSelectedPosition(2);
        assertFalse(adapter.isSelected(0));
        assertTrue(adapter.isSelected(2));
        assertEquals(1, adapter.getSelectedFilesCount());
        assertEquals(2, adapter.getSelectableCount());
        assertEquals("/sdcard/b.txt", adapter.getSelectedFiles().get(0).getFilePath());
    }
}
