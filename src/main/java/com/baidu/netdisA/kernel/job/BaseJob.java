/*
 * Template for jobs: execute() clears the cancel flag and marks the job running. It then runs the
 * subclass's doRun() and, whatever happens, clears running, sets finished and returns the job
 * itself. call() routes to execute() so executors can run it, and cancel() only raises a flag that
 * doRun() has to poll through isCancelled().
 */
package com.baidu.netdisA.kernel.job;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public abstract class BaseJob implements Job {
	protected volatile AtomicBoolean cancelled = new AtomicBoolean(false);
	protected volatile AtomicBoolean running = new AtomicBoolean(false);
	protected volatile AtomicBoolean finished = new AtomicBoolean(false);
	protected String name;
	
	/**
	 * @param name
	 */
	public BaseJob(String name){
		this.name = name;
	}
	
	protected abstract void doRun() throws JSONException;
	
	@Override
	public final String getName() {
		return name;
	}
	
	public Job execute(){
		Job result = this;
		// Reset here, so a cancel() issued before execute() starts is lost.
		cancelled.set(false);
		running.set(true);
		try {
			doRun();
		} catch (Exception e) {
		} finally {
			running.set(false);
			finished.set(true);
		}
		return result;
	}
	
	@Override
	public void cancel() {
		cancelled.set(true);
	}

	public boolean isCancelled() {
		return cancelled.get();
	}
	
	@Override
	public Job call() {
		return execute();
	}
	
	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}
}
