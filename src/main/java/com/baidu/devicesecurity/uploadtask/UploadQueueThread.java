package com.baidu.devicesecurity.uploadtask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.devicesecurity.util.DsLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Runnable base for a single background uploader. Tasks wait in taskQueue, one is sent at a time,
 * and callers wake the thread through waitLock.
 */
public class UploadQueueThread implements Runnable {

	/**
	 * lock the upload thread waits on
	 */
	protected Object waitLock = new Object();

	/**
	 * application context
	 */
	protected Context appContext = null;

	/**
	 * upload thread,just one at the same time
	 */
	protected Thread thread = null;

	/**
	 * if force wait,can't upload now
	 */
	protected boolean forceWait = false;

	/**
	 * upload data tasks
	 */
	private ArrayList<DMUploadDataBase> taskQueue = new ArrayList<DMUploadDataBase>();

	/**
	 * count of failed upload attempts, -1 when none
	 */
	protected int failedRetries = -1;

	public UploadQueueThread(Context context) {
		DsLog.info("SecurityUploadThread", "SecurityUploadThread construct");
		appContext = context;
		initThread();
	}

	/**
	 * init data upload,clear tasks queue
	 */
	private void initThread() {
		DsLog.info("SecurityUploadThread", "initThread");

		clearTasks();

		assert appContext != null;

	}

	/**
	 * judge can upload data in Fact
	 * <p/>
	 *
	 * @return if can upload, second = 0; otherwise, second = -1
	 */
	private long canUploadNow() {
        long second = -1;

        DsLog.info("SecurityUploadThread", "canUploadData");
        boolean isConnected = isNetworkAvailable();
        DsLog.info("SecurityUploadThread", "canUploadData network connect:" + isConnected);
        if (!isConnected) {
            DsLog.debug("SecurityUploadThread",
                    "In canUploadData(), no available Network.");
        } else {
            synchronized (taskQueue) {

                DsLog.debug("SecurityUploadThread", "In canUploadData(), dataList=" + taskQueue.size()
                        + " forceWait:" + forceWait);
                // The forceWait flag set after a give-up makes this return -1 once. The thread
                // then blocks until the next notify, even if tasks remain.
                if (taskQueue.size() > 0 && !forceWait) {
                    second = 0;
                } else {
                    DsLog.debug("SecurityUploadThread", "In canUploadData(), no data.");
                }
            }
        }
		return second;
	}

	/**
	 * clear upload task queue
	 */
	private void clearTasks() {
		synchronized (taskQueue) {
			if (taskQueue != null) {
				taskQueue.clear();
			}
		}

	}

    /**
     * start upload thread, if thread is null,new upload thread and run
     */
	public void startThread() {
		DsLog.info("SecurityUploadThread", "startThread");
		// Not synchronized; later calls are ignored only once thread has been assigned.
		if (thread == null) {
			thread = new Thread(this);
			thread.start(); // Start thread when entering this method at first
							// time.
		}
	}

    /**
     * add upload task to upload queue
     *
     * @param task upload task
     */
    public void insertTask(final DMUploadDataBase task) {
        DsLog.info("SecurityUploadThread",
                "insertTask2Queue task == null:" + (task == null));
        if (task != null) {
            synchronized (taskQueue) {

                // New data should replace old ones.
                int size = taskQueue.size();
                // At 50 queued tasks the new task is dropped, though the thread is still notified.
                if (size < 50) {

                    for (DMUploadDataBase dataBase : taskQueue) {

                        // Only a matching task that is not uploading is replaced, and it gets
                        // cancel message 1003. Breaking right after remove keeps the for-each
                        // iterator from being used on the changed list.
                        if (task.isSameTask(dataBase) && !dataBase.isUploading()) {
                            dataBase.cancelTask(1003);
                            taskQueue.remove(dataBase);
                            break;
                        }
                    }


                    task.prepareUpload();
                    taskQueue.add(task);
                }
            }
            notifyUploadTask();
        }
    }

    /**
     * make sure network is available
     *
     * @return if network is available, return true; otherwise, return false
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // The active network wins. Without one, either a connected mobile or Wi-Fi network
            // counts.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            } else {
                NetworkInfo cn2gNetWork = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo cnWifiNetWork = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return cn2gNetWork != null && cn2gNetWork.isConnected() ||
                        cnWifiNetWork != null && cnWifiNetWork.isConnected();
            }
        }
    }

	/**
	 * notify upload task, do performance upload
	 */
	public void notifyUploadTask() {
		DsLog.info("SecurityUploadThread", "notifyUploadTask");
		try {
			synchronized (waitLock) {
				// notify wakes at most one waiter, which is enough for the single thread started
				// by startThread.
				waitLock.notify();
			}
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public void run() {

		DMUploadDataBase task = null;
		for (;;) {

			try {
				int second = (int)canUploadNow();

				if (second < 0) { // Request to wait for ever.

					synchronized (waitLock) {
						DsLog.debug("SecurityUploadThread",
								"second < 0, can not upload now, so enter wait()...");
						// looked at again under the lock, so a task queued and notified since the
						// look above is not slept through
						if (canUploadNow() < 0) {
							waitLock.wait();
						}
					}

					continue;

				} else if (second > 0) { //Request to wait for specific seconds.

                    synchronized (waitLock) {
                        DsLog.debug("SecurityUploadThread",
                                "second > 0, Still waiting for GPRS uploading gap, "
                                        + new Date(second).toString());
                        waitLock.wait(second);
                    }

					continue;

				}

			} catch (InterruptedException e) {
				DsLog.error("SecurityUploadThread", e.getMessage(), e);
			} finally {
				// Runs on every pass, including continue after a wait, so a forced wait lasts for
				// one wait only.
				forceWait = false;
			}

			// second==0 (or interrupted), can upload now

			// Start uploading
			DsLog.debug("SecurityUploadThread", "Can upload data now...");

            if (failedRetries <= 0) { // no failed data to retry, take new data
                DsLog.debug("SecurityUploadThread", "Upload new data");
                synchronized (taskQueue) {
                    if (taskQueue.size() > 0) {
                        // The head is not removed here. It leaves the queue only on success or
                        // after a second failure.
                        task = taskQueue.get(0);

                    } else {
                        DsLog.debug("SecurityUploadThread", "no Data, return beginning of loop");
                        continue;
                    }
                }
            } else { // Retransport failed data

                DsLog.debug("SecurityUploadThread", "Retransport failed data...");
            }

			// Do uploading
			DsLog.debug("SecurityUploadThread", "STAGE: UploadData...");
			boolean isUploadSuccess = false;
			if(task != null) {
				isUploadSuccess = task.doUpload();
			}
			if (isUploadSuccess) { // Uploading data successfully, delete data.
				DsLog.debug("SecurityUploadThread", "UploadData successfully!!!!!!");
				synchronized (taskQueue) {
					taskQueue.remove(task);
				}
				failedRetries = -1;

				task.onFinish(isUploadSuccess);
				task = null;
			} else {
				// The first failure keeps the same task for one retry. The second failure drops it
				// from the queue and reports failure.
				if (failedRetries <= 0) {
					failedRetries = 1;
				} else {
					failedRetries++;
				}
				DsLog.debug("SecurityUploadThread",
						"UploadData failed!!!!!! failed time is: " + failedRetries);
				if (failedRetries > 1) { // give up after repeated failures, delete data
					DsLog.debug("SecurityUploadThread", "failed time is reached 1");
					synchronized (taskQueue) {
						taskQueue.remove(task);
					}
					failedRetries = -1;

					if (task != null) {
						task.onFinish(isUploadSuccess);
					}
					forceWait = true;

					task = null;
				}
			}
		}
	}

    
}
