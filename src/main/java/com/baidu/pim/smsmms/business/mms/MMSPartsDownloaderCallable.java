/*
 * Downloads the binary parts of one MMS in parallel and attaches them to the message's pack.
 * call() submits one MMSPartDownloadCallable for each part that is not untyped, text/plain or
 * application/smil. It then waits on the futures in submission order and adds a BinaryPart for
 * each result. The first null result cancels unfinished downloads and gives PART_ERROR; otherwise
 * the summed byte count is returned.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.mms.BinaryPart;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.bean.mms.MMSPack;
import com.baidu.pim.smsmms.bean.mms.MMSPartCell;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 彩信附件下载线程处理实现
 */
class MMSPartsDownloaderCallable implements Callable<Long> {
    private static final String TAG = "MMSPartsDownloaderCallable";
    private MMSDataBean mBean;
    private ExecutorService mService;
    /**
     * MMSHandler compares against this value to decide whether to save; a real total is a sum of
     * lengths and so cannot be negative.
     */
    public static final Long PART_ERROR = -1L;
    
    public MMSPartsDownloaderCallable(MMSDataBean msgBean, ExecutorService service) {
        super();
        mBean = msgBean;
        this.mService = service;
    }

    /**
     * 根据msg消息进行彩信附件的下载，这里有一种情况是当有一个下载失败时，需要取消全部下载任务 
     * 
     * @return 返回MMS附件正文大小
     */
    @Override
    public Long call() throws InterruptedException, ExecutionException {
         MMSPack pack = mBean.getMmsPack();
         if (pack != null) {
             List<MMSPartCell> content = pack.getContent();
             int contentSize = content.size();
             long totalBytes = 0;
             long downBegin = System.currentTimeMillis();
             Logger.debug(TAG, "Down MMS part begin----------------");
             ArrayList<Future<byte[]>> resultList = new ArrayList<Future<byte[]>>();
             // cells whose data is downloaded, in the same order as resultList
             ArrayList<MMSPartCell> partCells = new ArrayList<MMSPartCell>();
             
             for (int i = 0; i < contentSize; i++) {
                 MMSPartCell cell = (MMSPartCell)content.get(i);
                 String type = cell.getType();
                 // These parts stay in the pack unchanged and get no download task.
                 if ((type == null) || ("text/plain".equals(type)) || ("application/smil".equals(type)))
                     continue;
                 // The cell's data string is used as the download URL.
                 Callable<byte[]> downloadCallable = new MMSPartDownloadCallable(cell.getData());
                 Future<byte[]> future = mService.submit(downloadCallable);
                 resultList.add(future);
                 partCells.add(cell);
             }
             
             boolean partError = false;
             int size = resultList.size();
             for (int i = 0; i < size; i++) {
                 Logger.debug(TAG, "Down MMS part call--");
                 // get() is called in order, so a part that finished early waits until the earlier
                 // ones are read; an exception inside a part task leaves call() as an
                 // ExecutionException.
                 byte[] data = (byte[])((Future<byte[]>)resultList.get(i)).get();
                 if (data == null) {
                     partError = true;
                     Logger.debug(TAG, "partError = true------");
                     break;
                 }
                 totalBytes += data.length;
                 // Parts read before a failing one are already added to the pack when PART_ERROR
                 // is returned.
                 if ((i >= 0) && (i < partCells.size())) {
                     MMSPartCell cell = partCells.get(i);
                     pack.addPart(new BinaryPart(cell.getName(), data));
                 }
             }
             if (partError) {
                 for (int i = 0; i < size; i++) {
                     Logger.debug(TAG, "parterror cancel other task--");
                     Future<byte[]> f = (Future<byte[]>)resultList.get(i);
                     // Only futures that are not done are cancelled, with interruption: with parts
                     // 0 to 3 and part 1 null, parts 2 and 3 are cancelled if still running.
                     if (!f.isDone()) {
                         f.cancel(true);
                     }
                 }
                 return PART_ERROR;
             }
             long downCost = System.currentTimeMillis() - downBegin;
             Logger.debug(TAG, "Down MMS end------ cost" + downCost 
                     + " part count:" + contentSize + " content bytes size" + totalBytes);     
             return totalBytes;
         }
         Logger.error(TAG, "mmsPack is null");
         return PART_ERROR;
    }
}
