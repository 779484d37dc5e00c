/*
 * Registers itself with the Application for activity and component callbacks. It passes each
 * activity state change on to the ActivityEventListeners and works out foreground and background
 * changes for the ApplicationEventListeners. Going to background is detected only through certain
 * onTrimMemory levels, and the return is detected on the next onActivityResumed. The isBackground
 * flag makes each change fire once, however many callbacks arrive. Both listener queues are
 * concurrent queues, so a listener can be added while a callback is iterating.
 */
package com.misarel.gsp.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.misarel.gsp.android.utils.HeLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ApplicationLifeCycle implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    public interface ActivityEventListener
    {

        void onStateChanged(Activity activity, ActivityState state, Bundle bundle);
    }

    public enum ActivityState
    {
        Create,
        Resume,
        Pause,
        Destory,
        Start,
        Stop;
    }


    public interface ApplicationEventListener
    {

        void onBackground();

        void onResume();
    }

    private static final long DC_TIMER_PERIOD = 300000L;
    private static final String TAG = "ApplicationLifeCycle";
    private Queue<ActivityEventListener> activityEventListeners;
    private Queue<ApplicationEventListener> appEventListeners  =new ConcurrentLinkedQueue<ApplicationEventListener>();
    /**
     * Starts false, so the first resume after launch fires no onResume; only onTrimMemory sets it.
     */
    private boolean isBackground = false;

    public ApplicationLifeCycle(BasicEnvironment environment) {
        this.activityEventListeners = new ConcurrentLinkedQueue<ActivityEventListener>();
        Application application = environment.getApplication();
        // Registering in the constructor means callbacks start flowing as soon as BasicEnvironment
        // builds this object.
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    /**
     * Returns null below ICE_CREAM_SANDWICH, where BasicEnvironment never creates the instance.
     */
    public static ApplicationLifeCycle getInstance() {
        return BasicEnvironment.getInstance().getApplicationLifeCycle();
    }

    public static boolean isLaunchActivity(Activity activity) {
        String action = activity.getIntent().getAction();
        HeLog.i("ApplicationLifeCycle" + "   getIntent:" + action);
        // Comparing from the constant side means a null intent action gives false rather than an
        // exception.
        if ("android.intent.action.MAIN".equals(action)) {
            return true;
        }
        return false;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        this.activityEventListeners.add(listener);
    }

    public void addApplicationEventListener(ApplicationEventListener listener) {
        this.appEventListeners.add(listener);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (ActivityEventListener listener : this.activityEventListeners){
            listener.onStateChanged(activity, ActivityState.Create, bundle);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        for (ActivityEventListener listener : this.activityEventListeners){
            // Only the Create event carries a Bundle; every other state passes null.
            listener.onStateChanged(activity, ActivityState.Destory, null);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (ActivityEventListener listener : this.activityEventListeners){
            listener.onStateChanged(activity, ActivityState.Pause, null);
        }
    }

    public void onActivityResumed(Activity activity) {
        // The flag is cleared before the listeners run, and the application listeners are notified
        // before the activity listeners get Resume.
        if (this.isBackground) {
            HeLog.d("ApplicationLifeCycle" + "  " + "resumed from background");
            this.isBackground = false;
            for (ApplicationEventListener listener : this.appEventListeners){
                listener.onResume();
            }
        }
        for (ActivityEventListener listener : this.activityEventListeners){
            listener.onStateChanged(activity, ActivityState.Resume, null);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        for (ActivityEventListener listener : this.activityEventListeners){
            listener.onStateChanged(activity, ActivityState.Start, null);
        }
    }

    public void onActivityStopped(Activity activity) {
        for (ActivityEventListener listener : this.activityEventListeners){
            listener.onStateChanged(activity, ActivityState.Stop, null);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onLowMemory() {
    }

    /**
     * Levels UI_HIDDEN, BACKGROUND, MODERATE and COMPLETE mark the app as gone to background.
     */
    public void onTrimMemory(int level) {
        HeLog.d("ApplicationLifeCycle" + "  " + "onTrimMemory,level:" + level);
        // RUNNING_* levels and any other value are ignored. For example, level 40
        // (TRIM_MEMORY_BACKGROUND) while in the foreground fires onBackground once, and a later
        // level 80 does nothing until a resume clears the flag.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_MODERATE
                || level == TRIM_MEMORY_COMPLETE) {
            if (!this.isBackground) {
                this.isBackground = true;
                for (ApplicationEventListener listener : this.appEventListeners){
                    listener.onBackground();
                }
            }
        }
    }
}
