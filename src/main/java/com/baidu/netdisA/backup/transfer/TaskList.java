/*
 * Raw List over a synchronized LinkedList of backup tasks that keeps a TaskStateCounter in step.
 * Adds register tasks, removals and replacements unregister them, and clear resets the counts. The
 * finished and failed counts the scheduler reports come from that counter.
 */
package com.baidu.netdisA.backup.transfer;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class TaskList implements List{
	List<AbstractBackupTask> tasks;
	TaskStateCounter counter;
	
	public TaskList(){
		// The wrapper synchronizes each single call but not sequences of calls, so callers that
		// iterate or combine calls hold the shared scheduler lock, as BackupScheduler and
		// TransferThread do.
		tasks = Collections.synchronizedList(new LinkedList<AbstractBackupTask>());
		counter = new TaskStateCounter();
	}
	
	public int getFinishedCount(){
		return counter.getFinishedCount().get();
	}
	
    public AbstractBackupTask getTask(int index) {
        return tasks.get(index);
    }
    
    public void addTaskAt(int index, AbstractBackupTask task) {
        // registerTask runs unconditionally because List.add(int, E) either inserts or throws.
        tasks.add(index, task);
        counter.registerTask(task);
    }
    
    public boolean addTask(AbstractBackupTask task) {
        if(tasks.add(task)){
        	counter.registerTask(task);
        	return true;
        }
        return false;
    }
	
	public int getIdleCount(){
		// Returns the counter's failed count, under the name BackupScheduler.getPendingCount uses.
		return counter.getFailedCount().get();
	}
	
	public AbstractBackupTask removeTaskAt(int location) {
        AbstractBackupTask task = tasks.remove(location);
        counter.unregisterTask(task);
        return task;
    }
    
    public AbstractBackupTask setTaskAt(int location, AbstractBackupTask task){
    	// The old task is unregistered and the new one registered before the slot is replaced; the
    	// return value is the task that was there before.
    	AbstractBackupTask previous = getTask(location);
    	counter.unregisterTask(previous);
        counter.registerTask(task);
        return tasks.set(location, task);
    }

	
	@Override
	public void add(int location, Object obj) {
		addTaskAt(location, (AbstractBackupTask) obj);
	}

	@Override
	public boolean add(Object obj) {
		return addTask((AbstractBackupTask) obj);
	}

	@Override
	public boolean addAll(int location, Collection collection) {
		// Counts change only when the list changed, and then every element of the collection is
		// registered.
		if(tasks.addAll(location, collection)){
			counter.registerTasks(collection);
			return true;
		}
		return false;
    }

	@Override
	public boolean addAll(Collection collection) {
        if(tasks.addAll(collection)){
        	counter.registerTasks(collection);
        	return true;
        }
        return false;
    }

	@Override
	public void clear() {
		for(Object o : tasks){
        };
        tasks.clear();
        // Counts are reset all at once instead of unregistering each task.
        counter.resetCounts();
	}

	@Override
	public boolean contains(Object object) {
		return tasks.contains(object);
		
	}

	@Override
	public boolean containsAll(Collection collection) {
		return tasks.containsAll(collection);
	}

	@Override
	public Object get(int location) {
		return getTask(location);
	}


	@Override
	public int indexOf(Object object) {
		return tasks.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return tasks.isEmpty();
	}

	@Override
	public Iterator<AbstractBackupTask> iterator() {
		return tasks.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return tasks.lastIndexOf(object);
		
	}

	@Override
	public ListIterator<AbstractBackupTask> listIterator() {
		// Hands out a TaskListIterator so removals and replacements made through it update the
		// counter; iterator() above returns the plain iterator.
		return new TaskListIterator(this, tasks.listIterator());
		
	}

	@Override
	public ListIterator<AbstractBackupTask> listIterator(int location) {
		return new TaskListIterator(this, tasks.listIterator(location));
	}

	@Override
	public Object remove(int location) {
        return removeTaskAt(location);
    }

	@Override
	public boolean remove(Object object) {
		if(tasks.remove(object)){
			counter.unregisterTask((AbstractBackupTask)object);
			return true;
		}
		return false;
    }

	@Override
	public boolean removeAll(Collection collection) {
		if(tasks.removeAll(collection)){
			counter.unregisterTasks(collection);
			return true;
		}
		return false;
		
	}

	@Override
	public boolean retainAll(Collection collection) {
		// Tasks that retainAll will drop are unregistered first, using the same contains test that
		// retainAll applies.
		Iterator<AbstractBackupTask> iterator = tasks.iterator();
		while(iterator.hasNext()){
			AbstractBackupTask item = iterator.next();
			if(!collection.contains(item)){
				counter.unregisterTask(item);
			}
		}
		return tasks.retainAll(collection);
	}

	@Override
	public Object set(int location, Object object) {
		return setTaskAt(location, (AbstractBackupTask)object);
		
	}

	@Override
	public int size() {
		return tasks.size();
	}

	@Override
	public List<AbstractBackupTask> subList(int start, int end) {
		return tasks.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return tasks.toArray();
	}

	@Override
	public Object[] toArray(Object[] array) {
		return tasks.toArray(array);
	}

}
