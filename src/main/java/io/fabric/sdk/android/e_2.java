/*
 * Relays the activity created, started and resumed lifecycle events to the owner's a(Activity),
 * passing only the activity and dropping the bundle.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

class e_2 extends b_2.b_3 {
    final g a;

    e_2(final g owner) {
        this.a = owner;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle bundle) {
        this.a.a(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        this.a.a(activity);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        this.a.a(activity);
    }
}
