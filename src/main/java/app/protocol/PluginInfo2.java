package app.protocol;

/**
 * A request that carries the listener its response goes to.
 */
public interface PluginInfo2 extends Account2 {
    void setDetail(ResponseListener listener);
}
