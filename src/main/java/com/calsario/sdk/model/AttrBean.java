/*
 * One user-defined key/value pair of an event, serialized as {"k":…,"v":…}; EventBean carries a
 * list of them.
 */
package com.calsario.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 事件自定义属性实体对象 事件属性是一系列的键值对，用户自己定义
 */
public class AttrBean  {

    @Expose
    @SerializedName("k")
    public String key;
    @Expose
    @SerializedName("v")
    public String value;
    public AttrBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
