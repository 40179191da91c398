/*
 * Holds one ad configuration entry as a key and a string value.
 */
package com.ralsadex.configure;

public class AdConfigureBean {
    public String key;
    public String value;//value对应的true或者false
}
