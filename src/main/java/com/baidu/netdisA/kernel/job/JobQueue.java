/*
 * Runs one queue's jobs in order on the thread that calls run(), taking turns with other queues
 * through a shared semaphore. After a job, once continueCount jobs have run (if it is nonzero) or
 * nothing is waiting, a queue with a semaphore pauses itself and releases one permit so the
 * dispatcher can wake a queue. The paused thread waits on a condition until wakeUp(), and whatever
 * is still queued is cleared when the loop ends.
 */
package com.baidu.netdisA.kernel.job;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * 顺序执行的工作队列，由调度器通过信号量控制暂停与唤醒。
 * </p>
 */

public final class JobQueue {

	/**
	 * 已经执行的多少任务后暂停此队列
	 */
	private int continueCount = 0;
	/**
	 * 暂停时等待唤醒所用的锁
	 */
	private final Lock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();

	private final AtomicBoolean paused = new AtomicBoolean(false);
	private volatile AtomicBoolean stopped = new AtomicBoolean(false);
	private volatile AtomicBoolean running = new AtomicBoolean(false);
	private volatile AtomicBoolean finished = new AtomicBoolean(false);
	private String name;
	private final Semaphore semaphore;
	private final LinkedBlockingQueue<Job> jobs;

	/**
	 * With no semaphore this queue never pauses itself, and a continueCount of 0 sets no batch
	 * limit.
	 */
	public JobQueue() {
		this(null, 0, null);
	}

	/**
	 * @param name
	 * @param continueCount
	 * @param semaphore
	 */
	JobQueue(String name, int continueCount, Semaphore semaphore) {
		if (continueCount < 0)
			throw new IllegalArgumentException("if continueCount < 0");
		this.name = name;
		this.continueCount = continueCount;
		this.semaphore = semaphore;
		jobs = new LinkedBlockingQueue<Job>();
	}

	private void processJobs() throws Exception {
		Job job = null;
		int count = 0;
		while (!isStopped() && !Thread.currentThread().isInterrupted()) {
			if (isPaused()) {
				lock.lock();
				try {
					while (isPaused()) {
						notEmpty.await();
					}
				} catch (InterruptedException e) {
					if(e != null)
						e.getMessage();
					Thread.currentThread().interrupt();
					break;
				} finally {
					lock.unlock();
				}
				// Each wakeup starts a fresh batch.
				count = 0;
			}
			if (isStopped() || Thread.currentThread().isInterrupted()) {
				break;
			}
			try {
				// Blocks while the queue is empty; setting stopped alone does not end this wait.
				job = jobs.take();
			} catch (InterruptedException e) {
				if(e != null){
					e.getMessage();
				}
				Thread.currentThread().interrupt();
				break;
			}
			if(job != null && !isStopped()){
				job.call();
				count++;
				// Example: with continueCount 2 the queue yields after its second job even if more
				// are waiting; with 0 it yields only once the queue is empty.
				if (((count == continueCount) && (continueCount != 0))
						|| jobs.isEmpty()) {
					if (semaphore != null){
						pause();
						semaphore.release();
						job = null;
						continue;
					}
				}
				job = null;
			}
		}
		if (isStopped() && job != null)
			job.cancel();
		jobs.clear();
	}

	void wakeUp() {
		paused.set(false);
		lock.lock();
		try {
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}

	public boolean addJob(Job job) {
		boolean result = true;
		if (job != null) {
			result = jobs.add(job);
			// While this queue's thread runs, each add gives the dispatcher a permit; queues with
			// a continueCount of 0 add none.
			if ((continueCount != 0) && (semaphore != null) && (!isStopped())
					&& isRunning()) {
				semaphore.release();
			}
		}
		return result;
	}

	/**
	 * Cancels and removes each waiting job with that name; returns the last remove() result, or
	 * true if none matched.
	 */
	public boolean removeJobs(String jobName) {
		boolean result = true;
		if (jobName != null) {
			for (Job job : jobs) {
				if (job.getName().equals(jobName)) {
					result = jobs.remove(job);
					job.cancel();
				}
			}
		}
		return result;
	}

	void pause() {
		paused.set(true);
	}

	boolean isPaused() {
		return paused.get();
	}

	LinkedBlockingQueue<Job> getJobs() {
		return jobs;
	}

	/**
	 * Sets stopped, not paused; the signal lets a thread waiting while paused recheck the flags
	 * and leave the loop.
	 */
	public void resume() {
		stopped.set(true);
		if (isPaused() || jobs.isEmpty()) {
			wakeUp();
		}
	}

	public boolean isIdle() {
		return finished.get() || jobs.isEmpty();
	}

	public void run() {
		stopped.set(false);
		running.set(true);
		try {
			processJobs();
		} catch (Exception e) {
			e.getMessage();
		} finally {
			running.set(false);
			finished.set(true);
		}
	}

	/**
	 * @return the stopped
	 */
	public boolean isStopped() {
		return stopped.get();
	}

	/**
	 * @return the running
	 */
	public boolean isRunning() {
		return running.get();
	}
}
