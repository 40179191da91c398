/*
 * A lazily created singleton forwards event keys, with or without a parameter map, to the reporter
 * installed through setPoxy. Events sent before a reporter is set, or after it is set to null, are
 * dropped silently.
 */
package com.ralsadex.mibc.recomendads.report;

import java.util.HashMap;

public class RecommendReportManager {
	private static RecommendReportManager instance;
	private static IRecommendReportPoxy poxy;
	private RecommendReportManager() {

	}

	public static RecommendReportManager getInstance() {
		if (instance == null) {
			instance = new RecommendReportManager();
		}
		return instance;
	}

	public void onEvent(String eventKey) {
		if (poxy != null) {
			poxy.onEvent(eventKey);
		}
	}

	public void setPoxy(IRecommendReportPoxy p) {
		poxy = p;
	}

	public void onEvent(String eventKey, HashMap map) {
		if (poxy != null) {
			poxy.onEvent(eventKey, map);
		}
	}
}
