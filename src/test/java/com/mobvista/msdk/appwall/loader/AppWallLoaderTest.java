package com.mobvista.msdk.appwall.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobvista.msdk.base.controller.MVSDKContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWallLoaderTest {
    private final List<String> events = new ArrayList<>();

    private final AppWallResponseHandler handler = new AppWallResponseHandler() {
        @Override
        public void onSuccess(JSONObject response) {
            events.add("success");
        }

        @Override
        public void onFailed(String message) {
            events.add("failed");
        }
    };

    @Test
    public void load_sendsRequestOnlyForAUnitId() {
        MVSDKContext.getInstance().set("app1", "key1", RuntimeEnvironment.getApplication().getPackageName());
        AppWallLoader loader = new AppWallLoader(RuntimeEnvironment.getApplication());

        loader.load("", handler);
        loader.load(null, handler);
        assertTrue(events.isEmpty());

        // with a unit id the request is made; this build has no wall service, so it fails
        loader.load("unit7", handler);
        assertEquals(1, events.size());
        assertEquals("failed", events.get(0));
    }
}
