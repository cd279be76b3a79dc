/*
 * Coordinates three sequential queues (high, middle, low), each on its own worker thread, plus a
 * parallel queue. start() launches the workers with every queue paused, then the QueueDispatcher
 * thread, which wakes one non-idle queue at a time, and the parallel queue's dispatch thread. The
 * queues and the dispatcher share workAvailable: a queue releases a permit when it yields, and the
 * dispatcher acquires one before choosing again.
 */
package com.baidu.netdisA.kernel.job;

import java.util.concurrent.Semaphore;

public final class PriorityJobScheduler {
	private final JobQueue highQueue;
	private final JobQueue middleQueue;
	private final JobQueue lowQueue;
	
	final JobQueue[] queues;
	final ConcurrentJobQueue concurrentQueue;
	
	private final Thread[] queueThreads;
	private final Thread schedulerThread; 
	private final Thread concurrentQueueThread;
	
	private volatile boolean stopped = false;
	
	/**
	 * Starts with no permits, so the dispatcher blocks after its first pass until a queue yields
	 * or a job is added.
	 */
	final Semaphore workAvailable = new Semaphore(0);
	
	public PriorityJobScheduler(){
		// Defaults: high yields after 4 jobs, middle after 2, low after 1; the parallel queue uses
		// 2 threads.
		this(4, 2, 1, 2);
	}
	
	public PriorityJobScheduler(int highSize, int middleSize, int lowSize, int concurrentSize){
		schedulerThread = new Thread(new QueueDispatcher(this));
		schedulerThread.setName("PriorityScheduleThread");
		highQueue = new JobQueue("HighQueue",highSize,workAvailable);
		middleQueue = new JobQueue("MiddleQueue",middleSize,workAvailable);
		lowQueue = new JobQueue("LowQueue",lowSize,workAvailable);
		queues = new JobQueue[]{highQueue,middleQueue,lowQueue};
		queueThreads =new Thread[3];
		concurrentQueue = new ConcurrentJobQueue("ConcurrentQueue",concurrentSize);
		concurrentQueueThread = new Thread(new ConcurrentQueueRunner(this));
	}
	
	public void start(){
		// Only stop() sets stopped, so a stopped scheduler cannot start again. Repeated calls skip
		// worker threads already created.
		if(stopped) throw new IllegalStateException("Can NOT restart after scheduler stopped");
			
		for(int i = 0; i < queueThreads.length; i++){
			if(queueThreads[i] == null){
				queueThreads[i] = new Thread(new QueueWorker(queues[i]));
				// Paused before its thread starts, so the queue waits for the dispatcher instead
				// of running at once.
				queues[i].pause();
				queueThreads[i].start();
			}	
		}
		if (!schedulerThread.isAlive())
			schedulerThread.start();
		if (!concurrentQueueThread.isAlive()) 
			concurrentQueueThread.start();
	}
	
	public void addHighPriorityJob(Job job) {
		if (job != null) {
			highQueue.addJob(job);
			StringBuilder sb = new StringBuilder();
			sb.append("highQueue:").append(
					highQueue.getJobs().toString());
		}
	}
	
	public void addMiddlePriorityJob(Job job) {
		if (job != null) {
			middleQueue.addJob(job);
		}
	}
	
	public void addLowPriorityJob(Job job) {
		if (job != null) {
			lowQueue.addJob(job);
		}
	}
	
	public void addConcurrentJob(Job job){
		if (job != null) {
			concurrentQueue.addJob(job);
		}
	}
	
	/**
	 * Removes and cancels waiting jobs with this name in all four queues; jobs already running are
	 * not touched.
	 */
	public void removeJobs(String jobName) {
		if (jobName != null) {
			for(JobQueue q:queues){
				q.removeJobs(jobName);
			}
			concurrentQueue.removeJobsByName(jobName);
		}
	}
	
	/**
	 * <p>
	 * 停止优先队列调度器
	 * </p>
	 */
	public void stop() {
		// Sets the flag start() checks, then marks every queue stopped and wakes paused ones so
		// they leave their loop.
		stopped = true;
		for( int i = 0; i < queues.length ; i ++ ){
			queues[i].resume();
		}
		concurrentQueue.shutdown();
		// Ends the dispatcher, which is blocked in acquire().
		schedulerThread.interrupt();
		concurrentQueueThread.interrupt();
	}
}
