/*
 * Counts successes on a latch sized by expectedCount. Reaching zero sets c.q and passes c to c.l,
 * while failures go straight to c.l without counting down.
 */
package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

class f_2 implements k {
    final int b;
    final CountDownLatch a;
    final g c;

    f_2(final g owner, final int expectedCount) {
        this.c = owner;
        this.b = expectedCount;
        this.a = new CountDownLatch(this.b);
    }

    @Override
    public void a(final Object result) {
        this.a.countDown();
        // With expectedCount 2, the second success reaches zero. Later successes find zero again
        // and repeat this step, since countDown leaves zero unchanged.
        if (this.a.getCount() == 0L) {
            this.c.q.set(true);
            this.c.l.a(this.c);
        }
    }

    @Override
    public void a(final Exception ex) {
        this.c.l.a(ex);
    }
}
