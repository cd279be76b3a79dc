/*
 * Downloads a segmented (m3u8) video for SmoothVideoTransmitter. downloadBlocks walks
 * store.m3u8Blocks and downloads each piece not yet marked done into its block's local file. It
 * also appends the block tag, the piece lines and the local path to an index file. Resume state is
 * a block count: saveRecord stores blockBreakPoint and store.offsetSize after each downloaded
 * piece, and loadRecord reads that count into blockRecord. On the next run, blocks before the
 * count are skipped, and the first piece fetched or found complete sets blockRecord back to 0.
 * calcVideoSize fills block sizes and durations and writes the total to the task row.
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

class M3u8VideoTransmitter extends BaseVideoTransmitter {

    /**
     * Set by loadRecord; nonzero means a resume is pending, and downVideoByPiece clears it once
     * the first piece is handled.
     */
    private int blockRecord;//下载分块序号数

    /**
     * Incremented for every block passed in downloadBlocks, skipped blocks included; saveRecord
     * stores this value.
     */
    private int blockBreakPoint;//记录本次有多少block
    /**
     * Range for the next request, for example bytes=500- when 500 bytes are on disk; null asks for
     * the whole piece.
     */
    private String rangeHeader;//http参数

    M3u8VideoTransmitter(int taskIndex, SmoothVideoTransmitter smoothTransmitter, ContentResolver resolver, Uri tasksUri) {
        super(taskIndex, smoothTransmitter, resolver, tasksUri);
    }

    /**
     * 获得本地文件的写入流RandomAccessFile，文件已存在且是断点时从文件末尾续写
     *
     * @param localFilePath 本地路径
     * @throws Retry
     */
    private RandomAccessFile setupVideoFile(String localFilePath) throws Retry {
        File file = null;
        RandomAccessFile outputStream = null;
        long recordFileSize;
        file = new File(localFilePath);
        recordFileSize = 0;
        try {
            //断点重传
            if (!file.exists()) {
                // New file: missing parent folders are created and writing starts at byte 0.
                File parentFile = new File(FileUtils.getParentPath(localFilePath));
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                outputStream = new RandomAccessFile(localFilePath, "rw");
                outputStream.seek(0);
            } else {
                // An existing file is kept only while blockBreakPoint equals blockRecord, for
                // example block 3 on a run resumed at 3, or block 0 on a fresh run; otherwise it
                // is deleted and rewritten from byte 0.
                if (blockBreakPoint != blockRecord) {
                    new StringBuilder(" BR DBG setupVideoFile filePath:").append(localFilePath).append(" mBlockBreakPoint != mBlockRecord ");
                    file.delete();
                } else {
                    recordFileSize = file.length();
                }
                new StringBuilder(" BR DBG setupVideoFile filePath:").append(localFilePath).append(" exists size:").append(recordFileSize);
                outputStream = new RandomAccessFile(localFilePath, "rw");
                // Seeks to the kept length so new bytes are appended after the data already there.
                outputStream.seek(recordFileSize);
            }
            return outputStream;
        } catch (FileNotFoundException e) {
            e.getMessage();
            throw new Retry(1001, TransferMessages.getMessage(1001) + e.getMessage());
        } catch (IOException e) {
            // Closed here because the caller never gets the stream on this path.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                }
            }
            e.getMessage();
            throw new Retry(1001, TransferMessages.getMessage(1001) + e.getMessage());
        }
    }

    /**
     * 下载文件分块，每块的片段下载
     *
     * @param mainPiece 要下载的片段
     * @param localPath 本地路径
     * @throws StopRequestException
     * @throws IOException
     */
    private void downVideoByPiece(M3u8Piece mainPiece, String localPath)
            throws StopRequestException, IOException, Retry, RetryDownloadSmoothVideo {
        if (mainPiece == null) {
            return;
        }
        RandomAccessFile outputStream = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream inputStream = null;
        try {
            // Lets a stop request end the piece before any file or network work.
            store.checkStop();
            outputStream = setupVideoFile(localPath);
            // The length after setupVideoFile: the kept byte count on resume, or 0 for a new or
            // reset file.
            long size = outputStream.length();
            //本地已有的长度达到片段长度时，跳过该片段的下载
            new StringBuilder("download url: ").append(mainPiece.urlLine);
            if (size > 0) {//判定是断点，根据长度确定跳过下载或续传
                // For example, 800 bytes on disk and a piece length of 800: nothing is fetched,
                // and the resume marker is cleared.
                if (size >= mainPiece.contentLength) {//已经下完的分块，不需要下载
                    if (hasBreakPoint()) {
                        resetBlockRecord();
                    }
                    rangeHeader = null;
                    return;
                } else {
                    // For example, 300 of 800 bytes: the request asks for bytes=300- and writing
                    // continues at offset 300.
                    rangeHeader = "bytes=" + size + "-";
                    new StringBuilder(" BR DBG downVideoByPiece rangeHeader:").append(localPath).append(" Range:").append(rangeHeader);
                }
            } else {
                rangeHeader = null;
            }
            //开始下载分块
            urlConnection = store.openConnection(mainPiece.urlLine, false);
            store.handleVideoErrorResponse(urlConnection, mainPiece.urlLine);
            store.checkPcsHeaders(urlConnection);
            inputStream = store.openInputStream(urlConnection);
            store.transferVideoData(outputStream, inputStream, true);
            // Clearing blockRecord ends resume mode, so later blocks write their tag lines and no
            // longer skip.
            if (hasBreakPoint()) {
                resetBlockRecord();
            }
            // Saves the block count and offset after each piece, so a later run resumes at the
            // current block.
            saveRecord(store.config);
            store.smoothRetryCount = 0;
        } finally {
            // A close failure becomes Retry -10018 and replaces any exception already thrown in
            // the try block.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.getLocalizedMessage();
                throw new Retry(-10018, "downVideoByPiece IOException:" + e.getMessage());
            }
        }
    }


    /**
     * Sets the Range value chosen in downVideoByPiece; a null value leaves the request without
     * Range.
     */
    @Override
    public void applyRequestHeaders(HttpURLConnection urlConnection) {
        if (rangeHeader != null) {
            urlConnection.setRequestProperty("Range", rangeHeader);
        }
    }


    private void resetBlockRecord() {
        blockRecord = 0;
    }

    @Override
    public void saveRecord(RecordEditor editor) {
        // Stores blockBreakPoint, not blockRecord; loadRecord reads it back into blockRecord.
        editor.put("m3u8file_block_point", blockBreakPoint);
        editor.put("m3u8file_download_file_size", store.offsetSize);
        editor.apply();
        new StringBuilder(" BR DBG save mBlockRecord: ").append(blockBreakPoint).append(" mDownloadFileSize: ").append(store.offsetSize);
    }

    @Override
    public void clearRecord(RecordEditor editor) {
        // Removes both resume keys, so the next loadRecord yields 0 for each.
        editor.remove("m3u8file_block_point");
        editor.remove("m3u8file_download_file_size");
        editor.apply();
    }

    @Override
    public boolean hasBreakPoint() {
        return blockRecord != 0;
    }

    @Override
    public String describeState() {
        return "mBlockRecord:" + blockRecord +
                "  mBlockBreakPoint:" + blockBreakPoint;
    }


    /**
     * 以分块形式下载视频，并把分块索引写入文件
     *
     * @throws StopRequestException
     * @throws IOException
     */
    @Override
    public void downloadBlocks(File file) throws StopRequestException, IOException, Retry,
            RetryDownloadSmoothVideo {
        // With no blocks, the index file is not opened and nothing is written.
        if (store.m3u8Blocks.size() == 0) {
            return;
        }

        BufferedWriter mediaSmoothBufferedWriter = null;
        try {
            // Opened in append mode, so a resumed run adds to the index written earlier.
            mediaSmoothBufferedWriter = new BufferedWriter(new FileWriter(file, true));
            //m3u8Blocks为文件分块索引列表
            for (M3u8Block block : store.m3u8Blocks) {
                // With blockRecord 3, blocks 0 to 2 only advance blockBreakPoint (0, 1, 2 to 3),
                // and block 3 onward is processed.
                if (blockRecord <= blockBreakPoint) {
                    // The tag line is skipped while resuming, because the earlier run wrote it
                    // before that block's pieces.
                    if (!hasBreakPoint()) {
                        mediaSmoothBufferedWriter.write(block.tagLine);
                        mediaSmoothBufferedWriter.write("\n");
                        mediaSmoothBufferedWriter.flush();
                    }
                    for (M3u8Piece piece : block.pieces) {
                        //块中的分段列表
                        if (piece.downloadState == 0) {
                            // Only pieces with downloadState 0 are fetched; the others still get
                            // their index lines.
                            downVideoByPiece(piece, block.filePath);
                        }
                        // Each piece adds its raw line, an optional byte-range line and the
                        // block's local path, flushed so a stop keeps what was written.
                        mediaSmoothBufferedWriter.write(piece.rawLine);
                        mediaSmoothBufferedWriter.write("\n");
                        if (piece.byteRangeLine != null) {
                            mediaSmoothBufferedWriter.write(piece.byteRangeLine);
                            mediaSmoothBufferedWriter.write("\n");
                        }
                        mediaSmoothBufferedWriter.write(block.filePath);
                        mediaSmoothBufferedWriter.write("\n");
                        mediaSmoothBufferedWriter.flush();
                        new StringBuilder(" BR DBG  doDownBlockVideo localPath:").append(block.filePath);
                    }
                    // Counts the block as passed; this is the value saveRecord stores.
                    blockBreakPoint++;
                } else {
                    blockBreakPoint++;
                }
            }

        } finally {
            if (mediaSmoothBufferedWriter != null) {
                mediaSmoothBufferedWriter.close();
            }
        }
    }

    /**
     * 记录分块索引时长计算文件总长
     *
     * @return 文件总长
     */
    @Override
    public long calcVideoSize() {
        // Sums piece.contentLength. For example, pieces of size 100 and 250 give a block
        // size of 350, and block sizes add up to the total.
        long totalVideoSize = 0;
        for (M3u8Block selectBlock : store.m3u8Blocks) {
            long totalBlockSize = 0;
            int totalBlockTime = 0;
            for (M3u8Piece piece : selectBlock.pieces) {
                totalBlockSize += piece.contentLength;
                totalBlockTime += piece.durationSeconds;
                new StringBuilder(" BR DBG doCalVideoSize piece.len :").append(piece.contentLength);
            }
            // Each block's size and duration are stored on the block itself.
            selectBlock.size = totalBlockSize;
            selectBlock.duration = totalBlockTime;
            totalVideoSize += selectBlock.size;

            StringBuilder builder = new StringBuilder();
            builder.append(" BR DBG doCalVideoSize index: ").append(selectBlock.index);
            builder.append(" time: ").append(totalBlockTime);
            builder.append(" size:").append(totalBlockSize);
        }
        if (totalVideoSize == 0) {
            // 该方法未声明Retry，需绕过受检异常的检查抛出
            throw sneakyThrow(new Retry(-20010, "smooth size 0"));
        }

        // Writes the total into the size column of this task's row, matched by _id.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("size"
                , totalVideoSize);
        int i = contentResolver.update(tasksUri, contentValues
                , "_id=?", new String[]{String.valueOf(taskIndex)});

        // Observers of the processing list are told only when a row changed.
        if (i > 0) {
            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
        }

        return totalVideoSize;
    }

    @Override
    public void loadRecord(RecordEditor editor) {
        // Missing keys give 0, meaning no resume point and no downloaded bytes.
        blockRecord = editor.getInt("m3u8file_block_point", 0);
        store.offsetSize = editor.getLong("m3u8file_download_file_size", 0);
        new StringBuilder(" BR DBG init mBlockRecord: ").append(blockRecord).append(" mDownloadFileSize: ").append(store.offsetSize);
    }

    /**
     * 不经受检异常声明直接抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the checked Retry is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
