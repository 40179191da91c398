/*
 * Two-valued on or off state for mobile data.
 */
package com.ralsalia.toolscard.data;

public enum EnableDataMode {
    ON, OFF;
    private  EnableDataMode(){

    }
}
