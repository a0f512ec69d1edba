package com.belvilix.wecsee.utils.timer;

/**
 * 
 * @desc 枚举
 */
public final class State {
	/** 定时器没有启动 */
	public static final int TIMER_NOT_START = 0;
	/** 定时器开始启动计时 */
	public static final int TIMER_RUNNING = 1;
	/** 定时器暂停计时 */
	public static final int TIMER_PAUSED = 2;
}
