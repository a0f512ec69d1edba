package com.belvilix.wecsee.callback;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Receives the day picked in the calendar.
 */
public interface DateCallback {
    void resultDate(CalendarDay calendarDay);
}
