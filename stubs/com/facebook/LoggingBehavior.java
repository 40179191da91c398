/*
 * Stand-in for the Facebook core SDK's LoggingBehavior enum (only the value the code names).
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
