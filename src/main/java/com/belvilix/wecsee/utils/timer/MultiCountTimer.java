package com.belvilix.wecsee.utils.timer;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs several CountTimerTasks on the main thread, each started, paused, resumed and cancelled by
 * its id. A started (or resumed) task ticks for the first time after the timer's delay, then every
 * interval of the task, until it is paused or cancelled. Adding a task with an id in use replaces
 * the old one.
 */
public class MultiCountTimer {

    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<CountTimerTask> tasks = new SparseArray<>();
    private final SparseArray<Runnable> runners = new SparseArray<>();

    /**
     * @param delay milliseconds from start or resume to a task's first tick
     */
    public MultiCountTimer(long delay) {
        this.delay = delay;
    }

    public MultiCountTimer add(CountTimerTask task) {
        cancel(task.getId());
        tasks.put(task.getId(), task);
        return this;
    }

    public void start(int id) {
        final CountTimerTask task = tasks.get(id);
        if (task == null || task.state == State.TIMER_RUNNING) {
            return;
        }
        task.state = State.TIMER_RUNNING;
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (task.state != State.TIMER_RUNNING) {
                    return;
                }
                handler.postDelayed(this, task.getInterval());
                task.onTick(task.getInterval());
            }
        };
        runners.put(id, runner);
        handler.postDelayed(runner, delay);
    }

    public void pause(int id) {
        CountTimerTask task = tasks.get(id);
        if (task != null && task.state == State.TIMER_RUNNING) {
            task.state = State.TIMER_PAUSED;
            removeRunner(id);
        }
    }

    public void resume(int id) {
        CountTimerTask task = tasks.get(id);
        if (task != null && task.state == State.TIMER_PAUSED) {
            start(id);
        }
    }

    public void cancel(int id) {
        CountTimerTask task = tasks.get(id);
        if (task != null) {
            task.state = State.TIMER_NOT_START;
            removeRunner(id);
            tasks.remove(id);
        }
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < tasks.size(); i++) {
            tasks.valueAt(i).state = State.TIMER_NOT_START;
        }
        tasks.clear();
        runners.clear();
    }

    private void removeRunner(int id) {
        Runnable runner = runners.get(id);
        if (runner != null) {
            handler.removeCallbacks(runner);
            runners.remove(id);
        }
    }
}
