package com.ralledor;

/**
 * What the app hands to NovaAPI.init: the kind of news, whether the online server is used and
 * where statistics go.
 */
public class NovaConfig {
    /**
     * online: statistics go to the online log endpoint only; test: to the test (form) endpoint
     * only, with each log printed; both: to both.
     */
    public enum StatStrategy {
        online,
        test,
        both
    }

    public NovaType type = NovaType.all;
    public boolean useOnlineServer = true;
    public StatStrategy statStrategy = StatStrategy.online;
}
