package app.protocol;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A counter that starts at 1 and is shared safely across threads.
 */
public class RequestIdGenerator implements RidSource {
    private Logger log = LoggerFactory.getLogger(RequestIdGenerator.class);

    private AtomicLong counter = new AtomicLong(1);

    @Override
    public long getRid() {
        long n = counter.get();
        log.debug("getRid :{}", n);
        return n;
    }

    @Override
    public long getRidAndIncrement() {
        // Returns the value, then advances it. For example, at 3 it returns 3 and leaves 4.
        long r = counter.getAndIncrement();
        log.debug("getRidAndIncrement :{}", r);
        return r;
    }

    @Override
    public void reset() {
        counter.set(1);
    }

    @Override
    public void decrement(long amount) {
        log.debug("decrement :{}", amount);
        // Subtracts the argument. For example, 5 with argument 2 becomes 3.
        counter.addAndGet(0-amount);
    }
}
