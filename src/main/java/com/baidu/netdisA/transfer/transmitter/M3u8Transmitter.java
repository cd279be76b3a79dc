/*
 * Downloads a segmented video playlist block by block and piece by piece, saving each piece to its
 * own local .ts file and appending a local playlist that points at those files. downloadBlocks
 * walks store.m3u8Blocks and hands each piece to downloadPieces, which streams the data through
 * the shared store into a file opened by openFile. The *BreakPoint fields track live progress and
 * saveRecord persists them. The *Record fields are filled by loadRecord and tell the next run
 * which blocks, pieces and bytes to skip, so loadRecord must run before downloadBlocks. Once the
 * first new piece finishes, resetProgress zeroes the records so later work is no longer skipped.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.RetryDownloadSmoothVideo;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 处理m3u8文件的下载, 按block/piece下载并记录断点
 */
class M3u8Transmitter extends BaseVideoTransmitter {
    // 文件下载的中断点,目前中断点的范围是一个piece
    private int blockBreakPoint = 0;
    /**
     * fileBreakPoint counts pieces handled in the current block, pieceBreakPoint counts pieces
     * finished in the current downloadPieces call, and offsetBreakPoint is the local file length
     * after the last one.
     */
    private int fileBreakPoint = 0;
    private int pieceBreakPoint = 0;
    private long offsetBreakPoint = 0;

    // 存在本地的记录,用于断点续传
    // 初始化的时候读取这里的值来判断是否需要重新下载
    private int blockRecord = 0;
    /**
     * Values of the saved breakpoints read by loadRecord; while any is nonzero, hasBreakPoint
     * reports a resume in progress.
     */
    private int fileRecord = 0;
    private int pieceRecord = 0;
    private long offsetRecord = 0;

    M3u8Transmitter(int retryDelay, SmoothVideoTransmitter store,
                    ContentResolver resolver, Uri uri) {
        super(retryDelay, store, resolver, uri);
    }

    /**
     * Returns the piece file opened for read/write at the write position. A missing file is
     * created along with its parent directories and written from byte 0. An existing file is
     * deleted and recreated empty when offsetRecord is 0; otherwise it is kept and the pointer
     * moves to offsetRecord. Either exception becomes Retry code 1001.
     */
    private RandomAccessFile openFile(String filePath)
            throws Retry {
        File f = new File(filePath);
        RandomAccessFile fp = null;
        try {
            if (!f.exists()) {
                File parent = new File(FileUtils.getParentPath(filePath));
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                fp = new RandomAccessFile(filePath, "rw");
                fp.seek(0);
            } else {
                if (offsetRecord == 0) {
                    // when offset point is set to 0 ,to delete the origin file
                    // and restart
                    f.delete();
                }
                fp = new RandomAccessFile(filePath, "rw");
                fp.seek(offsetRecord);
            }
            return fp;
        } catch (FileNotFoundException e) {
            e.getMessage();
            throw new Retry(1001, TransferMessages
                    .getMessage(1001) + e.getMessage());
        } catch (IOException e) {
            if (fp != null) {
                try {
                    fp.close();
                } catch (IOException e1) {
                }
            }
            e.getMessage();
            throw new Retry(1001, TransferMessages
                    .getMessage(1001) + e.getMessage());
        }
    }

    /**
     * Returns true only when the record shows the pieces were finished in an earlier run, telling
     * the caller not to write their playlist lines again. False means the list was null or empty,
     * or that the pieces were just downloaded. downloadBlocks passes one piece at a time, so
     * pieceSize is 1 there.
     */
    private boolean downloadPieces(ArrayList<M3u8Piece> pieces, String filePath)
            throws StopRequestException, IOException, Retry, RetryDownloadSmoothVideo {
        new StringBuilder(" BR DBG downVideoByPieces filePath:").append(
                filePath).append(" pieces:").append(pieces);
        if (pieces == null || pieces.size() == 0) {
            return false;
        }

        // just keep the value that the record value
        // then we will reset to 0 when download completed
        pieceBreakPoint = 0;
        offsetBreakPoint = 0;

        int pieceSize = pieces.size();
        // Example: pieceRecord 1 with one piece means that piece finished before the interruption.
        // The records are cleared so later pieces are not skipped, and no connection is opened.
        if (pieceRecord >= pieceSize) {
            // this file has been download ,and the pieces has been add to the
            // file
            if (hasBreakPoint()) {
                resetProgress();
            }
            return true;
        }

        RandomAccessFile randomAccessFile = null;
        BufferedInputStream inputStream = null;
        HttpURLConnection getConn = null;
        int index = 0;
        try {
            // 检查前置条件
            store.checkPreconditions();
            // Preconditions are checked before openFile, so if the check throws, the local file is
            // not opened or deleted.
            randomAccessFile = openFile(filePath);
            for (M3u8Piece piece : pieces) {
                index++;
                // if current piece is be downloaded
                // we need to jump to next piece
                if (pieceRecord > pieceBreakPoint) {
                    pieceBreakPoint++;
                    continue;
                }
                new StringBuilder("download url: ").append(piece.urlLine);

                getConn = store.openConnection(piece.urlLine, false);
                store.handleVideoErrorResponse(getConn, piece.urlLine);
                store.checkPcsHeaders(getConn);
                inputStream = store.openInputStream(getConn);
                store.transferVideoData(randomAccessFile, inputStream, false);
                // we don't close the randomfile until download file completed
                offsetBreakPoint = randomAccessFile.length();
                pieceBreakPoint = index;
                new StringBuilder("download mBlockBreakPoint: ").append(blockBreakPoint)
                        .append(" mFileBreakPoint: ").append(fileBreakPoint)
                        .append(" mPieceBreakPoint: ").append(pieceBreakPoint)
                        .append(" mOffsetBreakPoint: ").append(offsetBreakPoint);
                // write the breakpoint to the record store
                if (hasBreakPoint()) {
                    // reset status
                    resetProgress();
                }
                // Records are cleared before saving, so from this piece on nothing more is
                // skipped. The saved breakpoints mark this piece as complete at offsetBreakPoint.
                saveRecord(store.config);

                // reset the smooth transmit retry count by success
                store.smoothRetryCount = 0;
            }
        } finally {
            // Closes the file, then the stream, then the connection; a failing close is reported
            // as Retry code -20013.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (getConn != null) {
                    getConn.disconnect();
                }
            } catch (IOException e) {
                e.getLocalizedMessage();
                throw new Retry(-20013, "IOException " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Clears only the loaded records, not the live breakpoints, which ends resume mode for the
     * rest of the run.
     */
    private void resetProgress() {
        blockRecord = 0;
        fileRecord = 0;
        pieceRecord = 0;
        offsetRecord = 0;
    }

    /**
     * Sets each block's size and duration from the sums over its pieces, and returns the total,
     * which is also stored in the task row. Example: a block with pieces of 100 and 250 bytes gets
     * size 350, adding 350 to the total.
     */
    @Override
    public long calcVideoSize() throws Retry {
        // calucate the file size by add bloack size
        // block size is calucate by piece's size
        long totalSize = 0;
        for (M3u8Block block : store.m3u8Blocks) {
            long size = 0;
            int duration = 0;
            for (M3u8Piece piece : block.pieces) {
                size += piece.contentLength;
                duration += piece.durationSeconds;
            }
            block.size = size;
            block.duration = duration;
            totalSize += block.size;
            new StringBuilder("block video index: ").append(block.index)
                    .append(" time: ").append(duration);
        }
        // A zero total is treated as retryable rather than as a finished empty download.
        if (totalSize == 0) {
            throw new Retry(-20010, "smooth size 0");
        }

        ContentValues updateValues = new ContentValues(1);
        updateValues.put("size", totalSize);
        // Updates the row whose _id equals taskIndex; the processing list is notified only when a
        // row actually changed.
        int updateRows = contentResolver.update(tasksUri, updateValues,
                "_id=?", new String[] {
                    String.valueOf(taskIndex)
                });
        if (updateRows > 0)
            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);

        return totalSize;
    }

    /**
     * Missing keys default to 0, which reads as a fresh start with no breakpoint. store.offsetSize
     * is restored as well.
     */
    @Override
    public void loadRecord(RecordEditor pref) {
        blockRecord = pref.getInt("m3u8file_block_point", 0);
        fileRecord = pref.getInt("m3u8file_file_point", 0);
        pieceRecord = pref.getInt("m3u8file_piece_point", 0);
        offsetRecord = pref.getLong("m3u8file_offset_point", 0);
        store.offsetSize = pref.getLong("m3u8file_download_file_size", 0);
        new StringBuilder(" BR DBG init mBlockRecord: ").append(blockRecord)
                .append(" mFileRecord: ").append(fileRecord)
                .append(" mPieceRecord: ").append(pieceRecord)
                .append(" mOffsetRecord: ").append(offsetRecord)
                .append(" mDownloadFileSize: ").append(store.offsetSize);
    }

    /**
     * For each block, appends its tag line to m3u8File, then each piece's raw line followed by
     * that piece's local .ts path. Append mode lets a resumed run continue the existing playlist
     * instead of overwriting it.
     */
    @Override
    public void downloadBlocks(File m3u8File) throws StopRequestException, IOException, Retry,
            RetryDownloadSmoothVideo {
        int size = store.m3u8Blocks.size();
        if (size == 0) {
            return;
        }

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(m3u8File, true));
            int blockIndex = 0;
            for (M3u8Block block : store.m3u8Blocks) {
                new StringBuilder(" BR DBG doDownBlockVideo mBlockRecord:")
                        .append(blockRecord).append("  mBlockBreakPoint:").append(blockBreakPoint)
                        .append("   blockIndex:").append(blockIndex);
                // Blocks before blockRecord finished earlier, but blockBreakPoint still advances
                // so that any later save keeps them marked done.
                if (blockRecord > blockIndex) {
                    // we jump to next block ,so just continue
                    blockBreakPoint = ++blockIndex;
                    continue;
                }

                fileBreakPoint = 0;

                // During a resume the current block's tag line is already in the playlist, so it
                // is written only when no record remains. The save then marks the block as started
                // with file, piece and offset all 0.
                if (!hasBreakPoint()) {
                    // no breakpoint, so write the block line
                    bufferedWriter.write(block.tagLine);
                    bufferedWriter.write("\n");
                    bufferedWriter.flush();
                    // record that this block's line is written before its first piece starts
                    pieceBreakPoint = 0;
                    offsetBreakPoint = 0;
                    saveRecord(store.config);
                }
                int pieceIndex = 0;
                ArrayList<M3u8Piece> pieces = new ArrayList<M3u8Piece>();
                for (M3u8Piece piece : block.pieces) {
                    pieceIndex++;
                    // Skips the first fileRecord pieces of the resumed block. resetProgress clears
                    // fileRecord once the next piece completes, so later blocks skip nothing.
                    if (fileRecord > fileBreakPoint) {
                        // we jump to next piece ,so just continue

                        fileBreakPoint++;
                        pieces.clear(); // be sure the pieces is empty
                        continue;
                    }
                    pieces.add(piece);

                    // Each piece gets its own file: the result of getPathWithoutExtension for the
                    // block path, plus "_", the 1-based piece number and ".ts", for example
                    // "_3.ts" for the third piece.
                    String videoLocalPath = FileUtils.getPathWithoutExtension(block.filePath)
                            + "_" + pieceIndex + ".ts";
                    // download to local file
                    if (downloadPieces(pieces, videoLocalPath)) {
                        fileBreakPoint = pieceIndex;
                        pieces.clear();
                        continue;
                    }

                    // The lines are written only after the piece's data is saved, so a download
                    // that throws adds no lines for that piece.
                    bufferedWriter.write(piece.rawLine);
                    bufferedWriter.write("\n");
                    bufferedWriter.write(videoLocalPath);
                    bufferedWriter.write("\n");
                    bufferedWriter.flush();
                    fileBreakPoint = pieceIndex;
                    pieces.clear();
                }
                // this block has been download completed
                blockBreakPoint = ++blockIndex;
            }
        } finally {
            if (bufferedWriter != null)
                bufferedWriter.close();
        }
    }

    /**
     * Persists the live breakpoints under the same five keys that loadRecord reads and clearRecord
     * removes.
     */
    @Override
    public void saveRecord(RecordEditor pref) {
        pref.put("m3u8file_block_point", blockBreakPoint);
        pref.put("m3u8file_file_point", fileBreakPoint);
        pref.put("m3u8file_piece_point", pieceBreakPoint);
        pref.put("m3u8file_offset_point", offsetBreakPoint);
        pref.put("m3u8file_download_file_size", store.offsetSize);
        pref.apply();
        new StringBuilder(" BR DBG save mBlockRecord: ")
                .append(blockBreakPoint).append(" mFileRecord: ").append(fileBreakPoint)
                .append(" mPieceRecord: ").append(pieceBreakPoint)
                .append(" mOffseRecord: ").append(offsetBreakPoint)
                .append(" mDownloadFileSize: ").append(store.offsetSize);
    }

    /**
     * True while any loaded record is nonzero, meaning the run is still catching up to a saved
     * position.
     */
    @Override
    public boolean hasBreakPoint() {
        return blockRecord != 0 || fileRecord != 0 || pieceRecord != 0 || offsetRecord != 0;
    }

    @Override
    public String describeState() {
        return "mBlockRecord:" + blockRecord + "  mBlockBreakPoint:" + blockBreakPoint;
    }

    /**
     * Removes all five resume keys, so the next loadRecord starts from zero.
     */
    @Override
    public void clearRecord(RecordEditor pref) {
        pref.remove("m3u8file_block_point");
        pref.remove("m3u8file_file_point");
        pref.remove("m3u8file_piece_point");
        pref.remove("m3u8file_offset_point");
        pref.remove("m3u8file_download_file_size");
        pref.apply();
    }

}
