/*
 * Plain key/value record whose value is kept as a string, with classType naming the intended type;
 * toString formats all three fields.
 */
package com.ralsalia.launcher.cloud_controll.data;

public class CloudEntry  {

    public String key = null;

    /**
     * Defaults to "String", so an entry with no type set is treated as a plain string value.
     */
    public String classType = "String";

    public String value = null;


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CloudEntry {")
                .append("key = " + key)
                .append(", classType = " + classType)
                .append(", value = " + value)
                .append("}");
        return buffer.toString();
    }
}
