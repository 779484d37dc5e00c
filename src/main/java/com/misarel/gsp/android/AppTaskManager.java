/*
 * Runs a periodic TimerTask on a shared Timer that pauses while the app is in the background and
 * restarts when it comes back. schdule builds a fresh task from the factory only when none is
 * active. cancel optionally runs the task once more, then cancels it, drops it and purges the
 * timer. addApplicationEventListener wires these two calls to the background and resume events
 * from ApplicationLifeCycle.
 */
package com.misarel.gsp.android;

import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

public class AppTaskManager {

    public interface TaskFactory {
        TimerTask createTask();
    }

    private boolean executeOnCancel;
    private TaskFactory factory;
    private long period;
    private long start;
    private TimerTask task;
    private Timer timer;

    public AppTaskManager(Timer timer, TaskFactory factory, long start, long period, boolean executeOnCancel) {
        this.timer = timer;
        this.factory = factory;
        this.start = start;
        this.period = period;
        this.executeOnCancel = executeOnCancel;
    }

    public void addApplicationEventListener() {
        // BasicEnvironment only creates the ApplicationLifeCycle from ICE_CREAM_SANDWICH up, so
        // below that no listener is attached and the task never pauses on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ApplicationLifeCycle.getInstance().addApplicationEventListener(
                    new ApplicationLifeCycle.ApplicationEventListener() {
                        @Override
                        public void onBackground() {
                            AppTaskManager.this.cancel();
                        }

                        @Override
                        public void onResume() {
                            AppTaskManager.this.schdule();
                        }
                    });
        }
    }

    public void cancel() {
        if (this.task != null) {
            if (this.executeOnCancel)
                this.task.run();
            this.task.cancel();
            this.task = null;
            // purge removes the cancelled task from the timer's queue.
            this.timer.purge();
        }
    }

    public void schdule() {
        if (this.task == null) {
            // A new task is needed each time because java.util.Timer rejects a TimerTask that has
            // already been cancelled.
            this.task = this.factory.createTask();
            this.timer.schedule(this.task, this.start, this.period);
        }
    }
}
