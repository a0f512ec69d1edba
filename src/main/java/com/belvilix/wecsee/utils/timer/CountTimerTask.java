package com.belvilix.wecsee.utils.timer;

/**
 * A repeating task of MultiCountTimer, known by its id: onTick runs on the main thread every
 * interval milliseconds while the task runs.
 */
public class CountTimerTask {

    private final int id;
    private final long interval;
    int state = State.TIMER_NOT_START;

    public CountTimerTask(int id, long interval) {
        this.id = id;
        this.interval = interval;
    }

    public int getId() {
        return id;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * @param millisUntilFinished time until the next tick
     */
    protected void onTick(long millisUntilFinished) {
    }
}
