package com.ralsadex.hawk.framework.network.http;

import java.net.InetSocketAddress;

/**
 * Provides network info, normally you don't need to modify this class.
 */
public interface NetworkSensor {
    /**
     * Sentinel string that getAccessPoint returns when there is no access point; compare it with
     * equals, since it is an ordinary string.
     */
    String INVALID_ACCESS_POINT = "None";

    /**
     * Check if the current network status is available
     */
    boolean hasAvailableNetwork();

    /**
     * Get current network APN(access point), may return {@link #INVALID_ACCESS_POINT}
     */
    String getAccessPoint();

    /**
     * Get current network type
     */
    String getNetworkType();

    /**
     * Get current network proxy info if exists, or {@code null} if proxy not set.
     */
    InetSocketAddress getProxy();
}
