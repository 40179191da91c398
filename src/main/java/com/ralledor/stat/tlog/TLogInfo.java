/*
 * Pairs a log with the strategy that decides which TLogManager queue it joins.
 */
package com.ralledor.stat.tlog;

import com.ralledor.stat.LogMessage;

public class TLogInfo {

	LogMessage log;
    LogStrategy strategy;
	
	public TLogInfo(LogMessage log, LogStrategy strategy) {
		super();
		this.log = log;
		this.strategy = strategy;
	}
	
	
}
