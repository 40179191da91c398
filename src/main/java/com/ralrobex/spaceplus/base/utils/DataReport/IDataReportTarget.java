/*
 * Declares a sink that takes analytics events either singly or as a list with a flag for ignoring
 * duplicates.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import com.ralrobex.spaceplus.base.utils.analytics.Event;

import java.util.List;

public interface IDataReportTarget {
	void putEvent(Event event);
	void putEvents(List<Event> events, boolean ignoreDuplicated);
}
