package app.protocol;

import java.util.Timer;

/**
 * The timer of one scheduled task. Its thread is a daemon, so a pending timer never keeps the
 * process alive.
 */
public class SafeTimer extends Timer {
    public SafeTimer() {
        super("SelrorixTaskTimer", true);
    }
}
