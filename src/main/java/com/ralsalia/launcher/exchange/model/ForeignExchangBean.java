package com.ralsalia.launcher.exchange.model;

import java.util.HashMap;

/**
 * Gson shape of the live-rates reply: {"success", "timestamp", "source", "quotes": {"USDEUR": 0.9,
 * ...}}; each quote key is the source currency followed by the target currency.
 */
public class ForeignExchangBean {
    private boolean success;
    private long timestamp;
    private String source;
    private HashMap<String, Double> quotes;

    public boolean isSuccess() {
        return success;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public HashMap<String, Double> getQuotes() {
        return quotes;
    }
}
