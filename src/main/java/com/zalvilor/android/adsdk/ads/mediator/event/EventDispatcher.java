/*
 * Wraps each emit call's type and payload in a new EventData and passes it through dispatch to the
 * subclass's onEvent, synchronously on the calling thread, with no queue or listener list in
 * between.
 */
package com.zalvilor.android.adsdk.ads.mediator.event;

public abstract class EventDispatcher {


    public void emit(int type, Object data) {
        EventData eventData = new EventData();
        eventData.setType(type);
        eventData.setData(data);
        dispatch(eventData);
    }

    public void dispatch(EventData eventData) {
        onEvent(eventData);
    }

    /**
     * 扩展点：外部进行事件处理
     */
    public abstract void onEvent(EventData eventData);
}
