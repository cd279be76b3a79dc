package com.baidu.netdisA;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.kernel.job.Job;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's way to the service's job scheduler. It binds to the service class it is
 * given; jobs submitted before the binding is made wait and go to the scheduler once it is.
 * Foreground jobs run at middle priority, background jobs at low priority.
 */
public class SchedulerManager {

    /**
     * What the service's binder offers: its job scheduler and its managers by interface name.
     */
    public interface ISchedulerBinder {
        PriorityJobScheduler getRunner();

        <T> T getService(String className);
    }

    private final Object lock = new Object();
    private final List<PendingJob> pendingJobs = new ArrayList<PendingJob>();
    private ISchedulerBinder binder;

    public SchedulerManager(Context context, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        context.bindService(intent, new Connection(), Context.BIND_AUTO_CREATE);
    }

    public void submit(Job job) {
        add(job, false);
    }

    public void submitJob(Job job) {
        add(job, false);
    }

    public void execute(Job job) {
        add(job, false);
    }

    public void schedule(Job job) {
        add(job, false);
    }

    public void addJob(Job job) {
        add(job, false);
    }

    public void submitBackgroundJob(Job job) {
        add(job, true);
    }

    /**
     * The service's manager for the interface simpleName, e.g. "IVip"; null while unbound.
     */
    public <T> T getService(String simpleName) {
        ISchedulerBinder current;
        synchronized (lock) {
            current = binder;
        }
        return current == null ? null : current.<T>getService(simpleName);
    }

    private void add(Job job, boolean background) {
        if (job == null) {
            return;
        }
        PriorityJobScheduler runner = null;
        synchronized (lock) {
            if (binder == null) {
                pendingJobs.add(new PendingJob(job, background));
                return;
            }
            runner = binder.getRunner();
        }
        run(runner, job, background);
    }

    private static void run(PriorityJobScheduler runner, Job job, boolean background) {
        if (background) {
            runner.addLowPriorityJob(job);
        } else {
            runner.addMiddlePriorityJob(job);
        }
    }

    private static class PendingJob {
        final Job job;
        final boolean background;

        PendingJob(Job job, boolean background) {
            this.job = job;
            this.background = background;
        }
    }

    private class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof ISchedulerBinder)) {
                return;
            }
            List<PendingJob> jobs;
            PriorityJobScheduler runner;
            synchronized (lock) {
                binder = (ISchedulerBinder) service;
                runner = binder.getRunner();
                jobs = new ArrayList<PendingJob>(pendingJobs);
                pendingJobs.clear();
            }
            for (PendingJob pending : jobs) {
                run(runner, pending.job, pending.background);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                binder = null;
            }
        }
    }
}
