/*
 * Pairs one event key with its string parameter map, and both public fields start out null.
 */
package com.ralsadex.tw.core.common.statistics.mibc;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.util.HashMap;

public class MIBCStatisticsData implements NoNeedProguard{
    public String key;
	public HashMap<String, String> values;
}
