package com.daltedex.smartdialer.gamecenter.sign.model;

/**
 * Posted on RxBus to offer the calendar reminder.
 */
public class ShowCalendarEvent {
    public int source;

    public static ShowCalendarEvent newInstance(int source) {
        ShowCalendarEvent event = new ShowCalendarEvent();
        event.source = source;
        return event;
    }
}
