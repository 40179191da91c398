/*
 * Generic holder that pairs a mutable value of type T with an integer priority, which starts at 0
 * and is read through protected fields.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

public abstract class AdPoolBase<T> {

    protected int priority = 0;

    protected T value;

    public AdPoolBase(T value) {
        this.value = value;
    }

    public void setValue(T value){
        this.value = value;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public T getValue() {
        return value;
    }

    public int getPriority(){
        return priority;
    }
}
