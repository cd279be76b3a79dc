/*
 * Consumer thread that takes event names from the owner's queue and sends each to StatService at
 * most once per calendar day, keeping the last send time for each name in ConfigStore under the
 * name itself. All work, including the send and the commit, happens while holding the queue's
 * monitor, so other code synchronizing on the queue waits for it. The loop never ends; an
 * interrupt is caught and the thread goes back to waiting.
 */
package com.baidu.netdisA.stats;

import com.baidu.mobstat.StatService;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.util.Calendar;
import java.util.Date;

class EventUploadThread extends Thread {
    final CancelBackupListener owner;

    EventUploadThread(CancelBackupListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try {
                synchronized (owner.queue) {
                    if (owner.queue.size() == 0) {
                        owner.queue.wait();
                    }
                    // Checked again because wait can return while the queue is still empty.
                    if (owner.queue.size() > 0) {
                        boolean needLog = false;
                        String product = owner.queue.removeFirst();
                        long logTime = ConfigStore.getInstance().getLong(product);
                        // A stored time of zero or less counts as never sent, so the event goes
                        // out.
                        if (logTime > 0) {
                            Date d = new Date(logTime);
                            Calendar logCalendar = Calendar.getInstance();
                            logCalendar.setTime(d);

                            Date date = new Date();
                            Calendar currentCalendar = Calendar.getInstance();
                            currentCalendar.setTime(date);
                            // Compares the year first, then the day of year: last sent on day 120
                            // and now day 121 of the same year sends; now still day 120 skips.
                            if (currentCalendar.get(Calendar.YEAR) > logCalendar
                                    .get(Calendar.YEAR)) {
                                needLog = true;
                            } else if (currentCalendar.get(Calendar.DAY_OF_YEAR) > logCalendar
                                    .get(Calendar.DAY_OF_YEAR)) {
                                needLog = true;
                            } else {
                                needLog = false;
                            }
                        } else {
                            needLog = true;
                        }
                        if (needLog) {
                            StatService.onEvent(BaseApplication.getAppContext(),
                                    product, "");
                            long logTime2 = System.currentTimeMillis();
                            StringBuilder sb = new StringBuilder();
                            sb.append("移动统计logtime [");
                            sb.append(product);
                            sb.append("]: ");
                            sb.append(logTime2);
                            ConfigStore.getInstance().putLong(product, logTime2);
                            ConfigStore.getInstance().commit();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.getMessage();
            }
        }
    }
}
