/*
 * Runs jobs in parallel: addJob() puts jobs on an unbounded blocking queue, and dispatch(),
 * looping on its own thread, takes each job and submits it to a fixed pool of 2 to 10 threads.
 * shutdown() stops the pool and interrupts the thread recorded by dispatch(), so the loop ends and
 * queued jobs are no longer submitted.
 */
package com.baidu.netdisA.kernel.job;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * 并行工作队列，需要注意的是，use shutdown() to stop execution of Job s.
 * </p>
 */
public final class ConcurrentJobQueue {
	private final LinkedBlockingQueue<Job> queue = new LinkedBlockingQueue<Job>();
	private String name;
	private final ExecutorService executor;
	private volatile Thread dispatchThread;
	/**
	 * Default: an unnamed queue with two worker threads.
	 */
	public ConcurrentJobQueue(){
		this(null, 2);
	}
	/**
	 * @param name
	 *            队列名称
	 * @param concurrentSize
	 *            并发工作的限制（2到10之间）
	 */
	public ConcurrentJobQueue(String name, int concurrentSize) {
		if (concurrentSize < 2) {
			throw new IllegalArgumentException("ConcurrentSize MUST >=2");
		}
		if(concurrentSize > 10){
			throw new IllegalArgumentException("ConcurrentSize MUST <=10");
		}
		this.name = name;
		executor = Executors.newFixedThreadPool(concurrentSize);
	}
	
	/**
	 * <p>
	 * 分发工作，死循环，请在一个单独线程中调用
	 * </p>
	 */
	public void dispatch() {
		Future<Job> future = null;
		// Recorded so shutdown() can interrupt this thread while it blocks in queue.take().
		dispatchThread = Thread.currentThread();
		while (!Thread.currentThread().isInterrupted() && !executor.isShutdown()) {
			try {
				// Blocks until a job arrives; once the pool is shut down, submit() throws
				// RejectedExecutionException, which ends the loop.
				executor.submit(queue.take());
			} catch(NullPointerException e){
				if(e != null)
					e.getMessage();
			} catch (InterruptedException e) {
				if (future != null) {
					future.cancel(true);
					try {
						Job job = future.get(500, TimeUnit.MILLISECONDS);
						if(job != null) {
							job.cancel();
						}
					} catch (InterruptedException e1) {
						e.getMessage();
					} catch (ExecutionException e1) {
						e.getMessage();
					} catch (TimeoutException e1) {
						e.getMessage();
					} 
				}
				e.getMessage();
				// Restores the interrupt status that the exception cleared, so the caller can
				// still see it.
				Thread.currentThread().interrupt();
				break;
			} catch (RejectedExecutionException e) {
				e.getMessage();
				Thread.currentThread().interrupt();
				break;
			}
		}
		dispatchThread = null;
	}
	
	/**
	 * <p>
	 * 将工作添加到工作队列中
	 * </p>
	 * @param job
	 * @return 是否添加成功，job为null时返回true
	 */
	public boolean addJob(Job job) {
		// A null job is ignored but reported as added.
		return job != null ? queue.add(job) : true;
	}
	
	/**
	 * Removes and cancels every waiting job whose name equals jobName; jobs already handed to the
	 * pool are not touched. Returns the last remove() result, or true when nothing matched or
	 * jobName is null.
	 */
	public boolean removeJobsByName(String jobName) {
		boolean result = true;
		if(jobName != null){
			for(Job job : queue) {
				if(job.getName().equals(jobName)){
					result = queue.remove(job);
					job.cancel();
				}
			}
		}
		return result;
	}
	
	/**
	 * <p>
	 * 停止所有Job的执行和ConcurrentQueue，通知 {@link #dispatch()} 跳出死循环
	 * </p>
	 * @see #dispatch()
	 */
	public boolean shutdown() {
		// Stops the pool, interrupts running jobs, and interrupts the thread blocked in dispatch()
		// so that it leaves its loop.
		executor.shutdownNow();
		Thread t = dispatchThread;
		if (t != null) {
			t.interrupt();
		}
		return true;
	}
}
