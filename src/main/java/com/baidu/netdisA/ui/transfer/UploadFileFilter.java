/*
 * Classifies shared file URIs for upload and builds a toast explaining any rejections. Each
 * isUploadable call puts a non-null URI into exactly one of four counters and returns true only
 * for accepted files. showRejectedMessage then picks a message by comparing those counters with
 * expectedCount. The counters are zeroed only in the constructor, so an instance keeps counting
 * across all of its calls.
 */
package com.baidu.netdisA.ui.transfer;

import android.net.Uri;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.transfer.base.IUploadFilterable;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;

/**
 * 上传文件过滤器<br/>
 * 
 */
public class UploadFileFilter implements IUploadFilterable {
    /**
     * 预期的文件个数
     */
    private final int expectedCount;

    /**
     * 无效的文件个数
     */
    private int invalidCount = 0;

    /**
     * 过大的文件个数
     */
    private int tooLargeCount = 0;

    /**
     * 接受的文件个数
     */
    private int acceptedCount = 0;

    /**
     * 文件夹的个数
     */
    private int directoryCount = 0;

    /**
     * 构造方法
     * 
     * @param expectedCount
     *            <code>int</code> The expected number of files.
     */
    public UploadFileFilter(final int expectedCount) {
        super();
        this.expectedCount = expectedCount;
        resetCounters();
    }

    /**
     * 重置计数器
     */
    private void resetCounters() {
        invalidCount = 0;
        tooLargeCount = 0;
        acceptedCount = 0;
        directoryCount = 0;
    }

    /**
     * 根据不同的统计结果生成不同的文案
     * 
     * @return 要显示的文案
     */
    private String buildResultMessage() {
        // This default is kept when acceptedCount equals expectedCount, or when no branch below
        // matches, for example when only null URIs were skipped, leaving all three reject counts
        // at zero.
        int messageId = R.string.msg_traffic_upload_fail;
        if (acceptedCount != expectedCount) {
            // No file was accepted. The first four branches cover the mixes of two or three reject
            // kinds. A single reject kind picks its message only if its count equals
            // expectedCount: with 3 expected, three directories give msg_dir_cant_upload, but two
            // directories plus one null URI keep the default.
            if (acceptedCount == 0) {
                if (invalidCount != 0 && tooLargeCount != 0
                        && directoryCount != 0) {
                    // 包含失效文件(包含空文件), 过大文件及文件夹
                    messageId = R.string.msg_file_contain_overdue_or_null_or_more_40g_or_dir_cant_upload;
                } else if (invalidCount != 0 && tooLargeCount != 0
                        && directoryCount == 0) {
                    // 仅包含失效文件(包含空文件), 过大文件
                    messageId = R.string.msg_file_contain_overdue_or_null_or_more_40g_cant_upload;
                } else if (invalidCount != 0 && tooLargeCount == 0
                        && directoryCount != 0) {
                    // 仅包含失效文件(包含空文件), 文件夹
                    messageId = R.string.msg_file_contain_overdue_or_null_or_dir_cant_upload;
                } else if (invalidCount == 0 && tooLargeCount != 0
                        && directoryCount != 0) {
                    // 仅包含过大文件, 文件夹
                    messageId = R.string.msg_file_contain_more_40g_or_dir_cant_upload;
                } else {
                    // 只包含一种不能上传文件的情况
                    if (invalidCount == expectedCount) {
                        messageId = R.string.msg_file_invalid_or_null_cant_upload;
                    }
                    if (tooLargeCount == expectedCount) {
                        messageId = R.string.msg_file_more_40g_cant_upload;
                    }
                    if (directoryCount == expectedCount) {
                        messageId = R.string.msg_dir_cant_upload;
                    }
                }
            } else {
                // Some files were accepted. The seven branches cover every non-empty combination
                // of reject kinds; for example, 5 expected with 3 accepted, 1 invalid and 1
                // directory picks the partial invalid-or-directory message.
                if (invalidCount != 0 && tooLargeCount != 0
                        && directoryCount != 0) {
                    // 包含失效文件(包含空文件), 过大文件及文件夹
                    messageId = R.string.msg_a_part_file_contain_overdue_or_null_or_more_40g_or_dir_cant_upload;
                } else if (invalidCount != 0 && tooLargeCount != 0
                        && directoryCount == 0) {
                    // 仅包含失效文件(包含空文件), 过大文件
                    messageId = R.string.msg_a_part_file_contain_overdue_or_null_or_more_40g_cant_upload;
                } else if (invalidCount != 0 && tooLargeCount == 0
                        && directoryCount != 0) {
                    // 仅包含失效文件(包含空文件), 文件夹
                    messageId = R.string.msg_a_part_file_contain_overdue_or_null_or_dir_cant_upload;
                } else if (invalidCount == 0 && tooLargeCount != 0
                        && directoryCount != 0) {
                    // 仅包含过大文件, 文件夹
                    messageId = R.string.msg_a_part_file_contain_more_40g_or_dir_cant_upload;
                } else if (invalidCount == 0 && tooLargeCount == 0
                        && directoryCount != 0) {
                    // 仅包含文件夹
                    messageId = R.string.msg_a_part_dir_cant_upload;
                } else if (invalidCount == 0 && tooLargeCount != 0
                        && directoryCount == 0) {
                    // 仅包含过大文件
                    messageId = R.string.msg_a_part_file_contain_more_40g_cant_upload;
                } else if (invalidCount != 0 && tooLargeCount == 0
                        && directoryCount == 0) {
                    // 仅包含失效文件(包含空文件)
                    messageId = R.string.msg_a_part_file_contain_overdue_or_null_cant_upload;
                }
            }
        }

        // 要显示的文案
        return NetDiskApplication.appContext.getString(messageId);
    }

    @Override
    public void showRejectedMessage() {
        // The text is built from whatever the counters hold at this moment.
        ToastHelper.showLongToast(buildResultMessage());
    }

    @Override
    public boolean isUploadable(final Uri uri) {
        // A null URI increments no counter and returns false.
        boolean uploadable = false;
        // 分享过来的参数不能为空
        if (null != uri) {
            // The checks run in order and the first one that fails decides the counter: a scheme
            // other than "file", then a null path or a path without '/', then a file that does not
            // exist.
            if (null != uri && !"file".equals(uri.getScheme())) {
                // 获取分享过来的文件uri后，判断其URI，如果其URI中的scheme节点不为"file"，则提示无效
                ++invalidCount;
            } else if (null == uri
                    || null == uri.getPath()
                    || -1 == uri.getPath().lastIndexOf('/')) {
                // 获取分享过来的文件uri后，判断其URI，如果URI.getPath()中无"/"，则提示无效
                ++invalidCount;
            } else {
                final File uriFile = new File(uri.getPath());
                if (!uriFile.exists()) {
                    // 获取分享过来的文件uri后，判断其URI的文件是否存在，如果不存在，提示无效
                    ++invalidCount;
                } else if (uriFile.isDirectory()) {
                    // 判断uri对应的文件是否是一个文件夹
                    ++directoryCount;
                } else {
                    // Existing regular files are split by size: zero length counts as invalid, and
                    // more than 4294967296 bytes (2^32) counts as too large.
                    if (0L == uriFile.length()) {
                        // 判断uri对应的文件是否是一个空文件，如果是则判定为
                        // invalide
                        ++invalidCount;
                    } else if (uriFile.length() > 4294967296L) {
                        // 文件大小超过4G则不能上传
                        ++tooLargeCount;
                    } else {
                        // A file of exactly 4294967296 bytes is still accepted, because the size
                        // check above uses a strict greater-than.
                        ++acceptedCount;
                        uploadable = true;
                    }
                }
            }
        }
        return uploadable;
    }
}
