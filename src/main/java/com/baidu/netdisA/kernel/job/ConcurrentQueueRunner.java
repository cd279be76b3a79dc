/*
 * Runnable that runs the scheduler's concurrent queue dispatch loop on whichever thread executes
 * it.
 */
package com.baidu.netdisA.kernel.job;

class ConcurrentQueueRunner implements Runnable {
	final PriorityJobScheduler scheduler;

	ConcurrentQueueRunner(PriorityJobScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.concurrentQueue.dispatch();
	}
}
