/*
 * Wrapper holding the event list of a batch, which starts empty.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import java.util.ArrayList;
import java.util.List;

public class LogDataEventArray {
    public List<LogDataEvent> et = new ArrayList();
}
