/*
 * Uploads one local file on the transmitter thread. Each try hashes every BLOCK_SIZE block and
 * calls precreate. Precreate either reports that the server already has the content or lists the
 * blocks still needed, and only those are read and sent before create. An IOException turns into
 * Retry, which the loop in transmit repeats until onRetry throws. Server, JSON and security errors
 * stop the task at once. A new upload id from precreate is written to the task row through the
 * ContentResolver, so a later start can reuse it.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisA.cloudfile.io.model.CreateFileResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.transfer.io.UploadFileApi;
import com.baidu.netdisA.transfer.io.model.PreCreateFileResponse;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 上传一个本地文件: precreate, then each block the server still needs, then create. The upload id
 * is kept in the task row (upload_id), so a restarted task only sends the missing blocks.
 */
public class UploadTransmitter extends Transmitter {

    /**
     * Size of one uploaded block.
     */
    protected static final int BLOCK_SIZE = 4 * 1024 * 1024;

    /**
     * Status codes for UploadStatusCallback.onStatusChanged.
     */
    protected static final int STATUS_NETWORK_RETRY = 101;

    protected static final int STATUS_FILE_NOT_EXIST = 2000;

    /**
     * precreate return_type: the server already has the content, nothing has to be sent.
     */
    private static final int RETURN_TYPE_EXISTS = 2;

    protected final String localPath;

    protected final String serverPath;

    protected final String fileName;

    protected final ContentResolver resolver;

    protected final Uri uri;

    protected final String bduss;

    protected final String uid;

    protected final int flags;

    /**
     * Starts as the id from the task row and is replaced by saveUploadId when precreate hands out
     * a different one.
     */
    protected String uploadId;

    protected boolean override;

    /**
     * The server's reply to the precreate or create call that ended the upload; the status callback
     * hears of the completion with it.
     */
    private String reply;

    public UploadTransmitter(int taskId, String localPath, String serverPath, String fileName,
            TransmitConfig config, ContentResolver resolver, Uri uri, String bduss, String uid, int flags,
            String uploadId) {
        super(taskId, config);
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.fileName = fileName;
        this.resolver = resolver;
        this.uri = uri;
        this.bduss = bduss;
        this.uid = uid;
        this.flags = flags;
        this.uploadId = uploadId;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    @Override
    public void start() {
        startTransmit();
    }

    public void startTransmit() {
        super.start();
    }

    @Override
    protected void transmit(TransmitBlock block) {
        // Without a TransmitConfig or status callback, the upload still runs but nobody is told
        // its outcome.
        IStatusCallback callback = transmitConfig == null ? null : transmitConfig.getStatusCallback();
        File file = new File(localPath);
        // A missing file is reported once and never retried.
        if (!file.isFile()) {
            if (callback != null) {
                callback.onStatusChanged(STATUS_FILE_NOT_EXIST);
            }
            return;
        }
        try {
            // Each pass is one full attempt that starts again from hashing; a Retry only loops
            // back here, and the StopRequestException that onRetry throws once MAX_RETRY_COUNT
            // attempts have failed ends it.
            while (true) {
                try {
                    String createdPath = upload(file);
                    onUploadComplete(createdPath);
                    if (callback != null) {
                        callback.onComplete(reply);
                    }
                    return;
                } catch (Retry e) {
                    onRetry(e);
                }
            }
        } catch (StopRequestException e) {
            // A pause or cancel has already written the task state.
            if (!stopped && callback != null) {
                callback.onStatusChanged(e.errorCode);
            }
        }
    }

    /**
     * Called when the server has created the file, before the status callback hears of it; a
     * subclass throws Retry to send the file again.
     */
    protected void onUploadComplete(String createdPath) throws Retry {
    }

    /**
     * Returns the path the server stored the file under.
     */
    private String upload(File file) throws Retry, StopRequestException {
        final long size = file.length();
        final UploadFileApi api = new UploadFileApi(bduss, uid);
        final long start = System.currentTimeMillis();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The hashes are computed before precreate because precreate sends the whole list.
            List<String> blockMd5s = computeBlockMd5s(raf, size);
            checkStop();
            PreCreateFileResponse pre = api.preCreate(serverPath, size, blockMd5s, uploadId, override);
            // When the content is already there, offsetSize is set to 0 and then raised by size,
            // so progress reports exactly the file size; rate -1 keeps the last measured rate and
            // reports 0.
            if (pre.returnType == RETURN_TYPE_EXISTS) {
                offsetSize = 0;
                updateOffset(size, -1);
                reply = pre.mRawString;
                return serverPath;
            }
            // Saved before any block is sent, so an interrupted upload can resume under the same
            // id.
            saveUploadId(pre.uploadId);
            List<Integer> needed = pre.blockList;
            // With no list from the server, every block counts as needed, one index for each hash.
            if (needed == null) {
                needed = new ArrayList<Integer>();
                for (int i = 0; i < blockMd5s.size(); i++) {
                    needed.add(i);
                }
            }
            long neededBytes = 0;
            for (Integer index : needed) {
                // Bytes in block index: the full BLOCK_SIZE except for the last block. For a 10
                // MiB file (10485760) with needed [1,2], this gives 4194304 + 2097152 = 6291456,
                // so offsetSize starts at 4194304; an index past the end adds 0.
                neededBytes += Math.max(0L, Math.min(BLOCK_SIZE, size - (long) index * BLOCK_SIZE));
            }
            offsetSize = Math.max(0L, size - neededBytes);
            // The buffer holds one block, or the whole file when that is smaller; for an empty
            // file it holds 1 byte.
            byte[] buffer = new byte[(int) Math.min(BLOCK_SIZE, Math.max(size, 1))];
            for (Integer index : needed) {
                checkStop();
                long partOffset = (long) index * BLOCK_SIZE;
                // For the last block this is the remaining tail, for example 2097152 bytes for
                // block 2 of a 10 MiB file.
                int length = (int) Math.min(BLOCK_SIZE, size - partOffset);
                raf.seek(partOffset);
                raf.readFully(buffer, 0, length);
                // The block is sent under the id saved above; if that send throws an IOException,
                // the next attempt hashes again and asks precreate afresh.
                api.uploadBlock(serverPath, uploadId, index, partOffset, buffer, length);
                downloadedBytes += length;
                updateOffset(length, -1);
            }
            checkStop();
            CreateFileResponse created = api.create(serverPath, size, blockMd5s, uploadId, override);
            reply = created.mRawString;
            // Time is added only when the attempt reaches create, so the speed log counts just
            // finished uploads.
            elapsedTime += System.currentTimeMillis() - start;
            // Uses serverPath when the create reply has no path.
            return created.path == null ? serverPath : created.path;
        } catch (IOException e) {
            // Also covers a file that shrank while hashing, a failed MD5 lookup and a short
            // readFully, so those are retried as network errors.
            throw new Retry(STATUS_NETWORK_RETRY, e.getMessage());
        } catch (RemoteException e) {
            // Server errors stop the task with the server's own code; they are not retried.
            throw new StopRequestException(e.getErrorCode(), e.getMessage(), e);
        } catch (JSONException e) {
            throw new StopRequestException(0, e.getMessage(), e);
        } catch (GeneralSecurityException e) {
            throw new StopRequestException(0, e.getMessage(), e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void saveUploadId(String newUploadId) {
        // A null id or the one already held skips the database write.
        if (newUploadId == null || newUploadId.equals(uploadId)) {
            return;
        }
        uploadId = newUploadId;
        if (resolver != null && uri != null) {
            ContentValues values = new ContentValues(1);
            values.put("upload_id", newUploadId);
            // Only the row whose _id is this task gets the new upload_id.
            resolver.update(uri, values, "_id=?", new String[]{String.valueOf(taskId)});
        }
    }

    /**
     * Lower-case hex md5 of each BLOCK_SIZE block; an empty file has the md5 of no bytes as its
     * one block.
     */
    static List<String> computeBlockMd5s(RandomAccessFile raf, long size) throws IOException {
        List<String> md5s = new ArrayList<String>();
        byte[] buffer = new byte[64 * 1024];
        long offset = 0;
        raf.seek(0);
        // The do-while makes at least one hash, so a 0-byte file gets one block; a 10 MiB file
        // gets three.
        do {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e.getMessage());
            }
            // Caps each block at the file size, so the last block stops exactly at the end.
            long blockEnd = Math.min(size, offset + BLOCK_SIZE);
            while (offset < blockEnd) {
                // Reads at most 64 KiB at a time and never past the block's end.
                int read = raf.read(buffer, 0, (int) Math.min(buffer.length, blockEnd - offset));
                if (read < 0) {
                    throw new IOException("file shrank while reading");
                }
                digest.update(buffer, 0, read);
                offset += read;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits for each byte; masking avoids sign extension, so 32 characters
                // make each hash.
                hex.append(String.format("%02x", b & 0xff));
            }
            md5s.add(hex.toString());
        } while (offset < size);
        return md5s;
    }
}
