/*
 * Mutable holder pairing an integer event type with an arbitrary payload; EventDispatcher.emit
 * fills one for each event it dispatches.
 */
package com.zalvilor.android.adsdk.ads.mediator.event;

public class EventData {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
