/*
 * Each pass wakes the first non-idle queue, scanning round-robin from just after the last queue
 * woken, then blocks on workAvailable; an interrupt ends the loop. Example: with three queues and
 * idx 2, the scan order is 2, 0, 1.
 */
package com.baidu.netdisA.kernel.job;

class QueueDispatcher implements Runnable {
	final PriorityJobScheduler scheduler;
	
	QueueDispatcher(PriorityJobScheduler scheduler){
		this.scheduler = scheduler;
	}
	
	@Override
	public void run() {
		// 略高于默认优先级
		android.os.Process.setThreadPriority(-3);
		int idx = 0;
		while (true) {
			try {
				
				int len = scheduler.queues.length;
				for(int i = 0 ; i < len; i ++ ){
					int tidx = (idx + i) % len;
					if(! scheduler.queues[tidx].isIdle()){
						scheduler.queues[tidx].wakeUp();
						idx = tidx + 1;
						if(idx >= len)
							idx = 0;
						break;
					}
				}
				/* Block indefinitely until work is available. */
				scheduler.workAvailable.acquire();
			} catch (InterruptedException e) {
				if(e != null){
					e.getMessage();
				}
				break;
			}
		}
	}
}
