/*
 * Streams an HTTP response body into a local file and returns a result holding the HTTP code,
 * content length, result code and path. If a Handler is set, it gets a message with what=2 and the
 * total length before copying. When progress is enabled, it also gets what=3 with the running byte
 * count after each read. Result code 0 means exactly the announced length was written. Code 2
 * marks local file creation or write failures, and code 1 marks other I/O failures, including a
 * short download.
 */
package com.baidu.netdisA.io.parser.filesystem;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadResult;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载文件解析类
 *
 */
public class GetFileParser implements IApiResultParseable {

    private static final String TAG = "GetFileParser";

    /**
     * Any existing file at this path is deleted and recreated on each parse.
     */
    private String mFilePath;

    private Handler mHandler;

    /**
     * Gates only the what=3 progress messages; the what=2 total-length message is sent whenever a
     * handler exists.
     */
    private boolean mIsNeedNotifyProgress;

    public GetFileParser(String filePath, Handler handler, boolean isNeedNotifyProgress){
        mFilePath = filePath;
        mHandler = handler;
        mIsNeedNotifyProgress = isNeedNotifyProgress;
    }

    /**
     * The count is cumulative: reads of 10240 and then 500 bytes send 10240 and then 10740.
     */
    private void sendDownloadSchedule (long downloadLen) {
        if (mHandler != null && mIsNeedNotifyProgress) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.obj = Long.valueOf(downloadLen);
            mHandler.sendMessage(msg);
        }
    }

	@Override
    public VideoPluginDownloadResult parse(HttpResponseReader reader) throws IOException {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        File file = null;
        VideoPluginDownloadResult result = new VideoPluginDownloadResult();
        long len = reader.getContentLength();
        result.httpCode = reader.getResponseCode();
        result.contentLength = len;
        long downloadLen = 0;
        // A length of zero or below skips the whole copy, and the result carries only httpCode and
        // contentLength.
        if (len > 0) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = Long.valueOf(len);
                mHandler.sendMessage(msg);
            }

            try {
                bis = new BufferedInputStream(reader.getInputStream());
                file = new File(mFilePath);
                // 如果本地已经存在该文件，需要先删除该文件
                if (file.exists()) {
                    // The delete result is ignored; if deletion fails the file still exists,
                    // creation is skipped and the output stream below truncates it instead.
                    file.delete();
                }

                if (!file.exists()) {
                    // 创建文件失败按本地错误处理
                    try {
                        file.createNewFile();
                    } catch (IOException ex) {
                        file.delete();
                        // Rethrown as FileNotFoundException so the outer handler reports local
                        // error code 2 rather than 1.
                        throw new FileNotFoundException(ex.getMessage());
                    }
                }
                fos = new FileOutputStream(file);

                // 10 KB buffer; each read may return fewer bytes, so only the first read bytes are
                // written.
                byte[] bufBytes = new byte[1024 * 10];
                int read = -1;
                read = bis.read(bufBytes);

                while (read != -1) {
                    // 直到没有更多字节可供此输入流读取为止
                    downloadLen += read;
                    sendDownloadSchedule(downloadLen);

                    // 将文件写入文件
                    try {
                        fos.write(bufBytes, 0, read);
                    } catch (IOException ex) {
                        // Write failures are also mapped to code 2, while read failures from the
                        // network stay IOException and give code 1.
                        throw new FileNotFoundException(ex.getMessage());
                    }

                    read = bis.read(bufBytes);
                }

                // For example, a content length of 20000 with a stream that ends at 15000 throws
                // here, which gives result code 1.
                if (downloadLen != len) {
                    throw new IOException("File download not complete length=" + len + ",downloadLen=" + downloadLen);
                }

                // 设置结果
                result.resultCode = 0;
                result.path = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.getMessage();
                // This catch must precede the IOException one because FileNotFoundException is its
                // subclass; the requested path is reported even on failure.
                result.resultCode = 2;
                result.path = mFilePath;
                result.setErrorMsg(e);
            } catch (IOException e) {
                e.getMessage();
                result.resultCode = 1;
                result.setErrorMsg(e);
            } finally {
                // Both streams are closed whether or not copying succeeded, and close errors are
                // ignored so they cannot replace the result.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exception) {
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException exception) {
                    }
                }
            }
        }

        return result;
    }
}
