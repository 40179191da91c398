package com.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.net.core.service.connect.Callback;
import com.net.core.service.connect.ServiceConnectInstance;
import com.net.core.stub.ConfigServer;
import com.net.core.unit.CloudControlUtil;
import com.net.core.unit.ServicesConfigurationConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * The remote configuration and request SDK (com.net.core) against its loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer();
        System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, server.url() + "/config");
    }

    @After
    public void tearDown() {
        System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void fetchedValuesDriveTheCloudSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceRemoteConfigInstance config = ServiceRemoteConfigInstance.getInstance(app);
        // before any fetch the defaults hold
        assertTrue(CloudControlUtil.isLoadAd());
        assertEquals(5, CloudControlUtil.getIntByCloudKey("lsreen_card_ads_list_index", 5));

        server.put(ServicesConfigurationConstant.OPEN_ADS, "0");
        server.put("lsreen_card_ads_list_index", "7");
        final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
        config.fetchValue(new com.net.core.service.config.Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                result.add(exception);
            }

            @Override
            public void onResponse(Call call, Map<String, String> map) {
                result.add(map);
            }
        });
        Object answer = result.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof Map);

        assertEquals("7", config.getString("lsreen_card_ads_list_index"));
        assertEquals(7, CloudControlUtil.getIntByCloudKey("lsreen_card_ads_list_index", 5));
        assertFalse(CloudControlUtil.isLoadAd());
        // a key the server does not know falls back to ""
        assertEquals("", config.getString("no_such_key"));
    }

    @Test
    public void cachedRequestIsAnsweredWithoutTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(2);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                answers.add("failure: " + exception);
            }

            @Override
            public void onResponse(Call call, String result) {
                answers.add(result);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("num", "3");
        ServiceConnectInstance connect = ServiceConnectInstance.getInstance(app);
        connect.fetchValueWithURLWithCa(callback, server.url() + "/ads", params, 60000L);
        String first = answers.poll(20, TimeUnit.SECONDS);
        assertEquals("3", new JSONObject(first).getJSONObject("data").getString("num"));

        connect.fetchValueWithURLWithCa(callback, server.url() + "/ads", params, 60000L);
        assertEquals(first, answers.poll(20, TimeUnit.SECONDS));
        assertEquals(1, server.requestCount());

        // other parameters are another request
        params.put("num", "4");
        connect.fetchValueWithURLWithCa(callback, server.url() + "/ads", params, 60000L);
        assertEquals("4", new JSONObject(answers.poll(20, TimeUnit.SECONDS)).getJSONObject("data").getString("num"));
        assertEquals(2, server.requestCount());
    }
}
