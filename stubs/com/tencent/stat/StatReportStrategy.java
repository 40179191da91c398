// Stand-in for the Tencent MTA statistics SDK: events are dropped; nothing is sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, APP_LAUNCH
}
