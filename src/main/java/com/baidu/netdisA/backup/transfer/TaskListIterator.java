/*
 * ListIterator over a TaskList's backing list that mirrors add, set and remove on the list's
 * TaskStateCounter, so tasks edited during iteration stay counted.
 */
package com.baidu.netdisA.backup.transfer;

import java.util.ListIterator;

public class TaskListIterator implements ListIterator{
	private ListIterator<AbstractBackupTask> iterator;
	final TaskList list;
	
	public TaskListIterator(TaskList list, ListIterator iterator){
		this.list = list;
		this.iterator = iterator;
	}
	
	public AbstractBackupTask nextTask(){
		return iterator.next();
	}
	
	public void addTask(AbstractBackupTask t){
		iterator.add(t);
		list.counter.registerTask(t);
	}

	public AbstractBackupTask previousTask(){
		return iterator.previous();
	}


	public void setTask(AbstractBackupTask t){
		// previousIndex names the element last returned when the last move was next(). The old
		// task is unregistered and stops reporting to the counter's listener before the new one is
		// registered.
		int i = previousIndex();
		AbstractBackupTask previous = list.tasks.get(i);
		list.counter.unregisterTask(previous);
		previous.removeOnTaskStateChangedListener(list.counter.getListener());
		list.counter.registerTask(t);
		iterator.set(t);
	}


	@Override
	public void add(Object obj) {
		addTask((AbstractBackupTask)obj);
	}


	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}


	@Override
	public boolean hasPrevious() {
		return iterator.hasPrevious();
	}


	@Override
	public Object next() {
		return nextTask();
	}


	@Override
	public int nextIndex() {
		return iterator.nextIndex();
	}


	@Override
	public Object previous() {
		return previousTask();
	}


	@Override
	public int previousIndex() {
		return iterator.previousIndex();
	}


	@Override
	public void remove() {
		// Same lookup as setTask: the task is read before the underlying remove so that it can be
		// unregistered.
		int i = previousIndex();
		AbstractBackupTask t = list.tasks.get(i);
		list.counter.unregisterTask(t);
		iterator.remove();
	}


	@Override
	public void set(Object obj) {
		setTask((AbstractBackupTask)obj);	
	}
}
