/*
 * Reports one overall int status and an int status per index.
 */
package app.protocol;

public interface ChannelStatus {
    int getStatus();

    int getStatusAt(int index);
}
