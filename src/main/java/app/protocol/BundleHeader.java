/*
 * Adapts a Bundle holding "name" and "value" strings to the Apache HTTP Header interface;
 * RemoteHeaders builds one per header entry. getElements always returns an empty array, and a
 * missing key makes getName or getValue return null.
 */
package app.protocol;

import android.os.Bundle;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

class BundleHeader implements Header {
    final Bundle bundle;
    final RemoteHeaders remoteHeaders;

    BundleHeader(RemoteHeaders remoteHeaders, Bundle bundle) {
        this.remoteHeaders = remoteHeaders;
        this.bundle = bundle;
    }

    @Override
    public HeaderElement[] getElements() {
        return new HeaderElement[0];
    }

    @Override
    public String getName() {
        String key = bundle.getString("name");
        return key;
    }

    @Override
    public String getValue() {
        return bundle.getString("value");
    }

}
