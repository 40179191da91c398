/*
 * Callback contract through which recommendation events are handed to an outside reporter.
 */
package com.ralsadex.mibc.recomendads.report;

import java.util.HashMap;

public interface IRecommendReportPoxy {
	void onEvent(String key);

	void onEvent(String key, HashMap params);
}
