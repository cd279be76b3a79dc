/*
 * Runnable that runs one JobQueue's loop on its thread; a null queue does nothing.
 */
package com.baidu.netdisA.kernel.job;

class QueueWorker implements Runnable {
	private final JobQueue queue;
	
	public QueueWorker(JobQueue q){
		this.queue = q;
	}
	
	@Override
	public void run() {
		if (queue != null)
			queue.run();
	}
}
