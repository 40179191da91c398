/*
 * Holds the logs sent in one request together with the queue strategy they came from, so that on
 * completion they can be removed from the matching queue.
 */
package com.ralledor.stat.tlog;

import com.ralledor.stat.LogMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发送的Log
 */
public class BatchLog {

	public List<LogMessage> logs;
	public LogStrategy strategy;
	
	public BatchLog(List<LogMessage> logMessages, LogStrategy strategy) {
		super();
		this.logs = logMessages;
		this.strategy = strategy;
	}

	public BatchLog(LogMessage log, LogStrategy strategy) {
		super();
		this.logs = new ArrayList<LogMessage>();
		this.logs.add(log);
		this.strategy = strategy;
	}

}
