/*
 * Event object posted on EventBus: an integer code that subscribers branch on, plus optional data.
 */
package com.lorbera.framework.eventbus;

/**
 * EventBus 事件：事件码和可选数据
 */
public class EventCenter<T> {
    private final int eventCode;
    private T data;

    /**
     * Data stays null with this constructor, so subscribers must null-check getData.
     */
    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
