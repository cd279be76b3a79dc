package com.baidu.netdisA.transfer.task.util;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.UploadItem;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.task.IUploadProcessorFactory;
import com.baidu.netdisA.transfer.task.LoadingKeyListener;

import java.io.File;

/**
 * Helpers for adding transfer tasks.
 */
public class TransferTaskUtils {

    /**
     * The account an upload request is added for; makes the processor that adds one upload task.
     */
    public static class TransferTaskParams implements IUploadProcessorFactory {

        private final String bduss;

        private final String uid;

        private final Processor.OnAddTaskListener addTaskListener;

        public TransferTaskParams(String bduss, String uid, Processor.OnAddTaskListener addTaskListener) {
            this.bduss = bduss;
            this.uid = uid;
            this.addTaskListener = addTaskListener;
        }

        @Override
        public Processor createProcessor(UploadItem item, LoadingKeyListener existing, boolean notInTransaction) {
            Processor processor = new AddUploadTaskProcessor(bduss, item, existing, notInTransaction);
            processor.setAddTaskListener(addTaskListener);
            return processor;
        }
    }

    /**
     * Adds a waiting upload task for the item, unless the cloud file at its server path already
     * has the local file's size and modification time (then it was uploaded before).
     */
    static class AddUploadTaskProcessor extends Processor {

        private final String bduss;

        private final UploadItem item;

        private final LoadingKeyListener existing;

        private final boolean notify;

        AddUploadTaskProcessor(String bduss, UploadItem item, LoadingKeyListener existing, boolean notify) {
            this.bduss = bduss;
            this.item = item;
            this.existing = existing;
            this.notify = notify;
        }

        @Override
        public void process() {
            File file = new File(item.getLocalPath());
            if (existing != null && existing.fileSize == file.length()
                    && existing.clientMtime == file.lastModified() / 1000) {
                return;
            }
            if (addTaskListener != null) {
                addTaskListener.onAddTask();
            }
            ContentValues values = new ContentValues(8);
            values.put("local_url", item.getLocalPath());
            values.put("remote_url", item.getServerPath());
            values.put("size", file.length());
            values.put("type", item.getType());
            values.put("state", 100);
            values.put("need_override", item.isOverwrite() ? 0 : 1);
            values.put("date", System.currentTimeMillis());
            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            // Rows go in through the processing list, the only upload URI the provider inserts
            // on; with notify it tells the list and, for a waiting task, the scheduler.
            resolver.insert(UploadTasks.processingUriWithNotify(bduss, notify), values);
        }
    }
}
