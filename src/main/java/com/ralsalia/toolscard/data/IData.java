/*
 * Contract for reading mobile data state, requesting changes and releasing resources.
 */
package com.ralsalia.toolscard.data;

public interface IData {
    boolean isTurnOn();
    void turnOffData();
    void turnOnData();
    void release();
}
