/*
 * Implements the report sink with empty method bodies, so events passed to either method produce
 * no effect and nothing is stored or sent.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import com.ralrobex.spaceplus.base.utils.analytics.Event;

import java.util.List;

public class StatisticsAgentAdapter implements IDataReportTarget {

	public void putEvent(com.ralrobex.spaceplus.base.utils.analytics.Event event) {
	}

	public void putEvents(List<Event> events, boolean ignoreDuplicated) {

	}
}
