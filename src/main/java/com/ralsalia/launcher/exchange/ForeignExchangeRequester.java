/*
 * Fetches live exchange rates for a base currency against a list of target currencies over HTTP,
 * and parses the JSON reply with Gson into a ForeignExchangBean. getForeignExchang builds a new
 * OkHttp client with 10-second timeouts, assembles the query URL, runs the call synchronously and
 * keeps it in the call field. It returns null on bad input, after a cancel, on a non-success
 * status or on an I/O error. cancel aborts that stored call and sets a flag that stops this
 * instance from sending later requests.
 */
package com.ralsalia.launcher.exchange;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsalia.launcher.commonset.utils.DelegatingSocketFactory;
import com.ralsalia.launcher.exchange.model.ForeignExchangBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ForeignExchangeRequester {

    private static final String XECD_URL = "https://apilayer.net/api/live";
    private static final String REQUEST_APP_KEY = "YOUR_ACCESS_KEY";
    private boolean isCancel = false;
    private Call call;

    /**
     * Cancelling a running call makes execute throw an IOException, which getForeignExchang
     * catches, so it returns null.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }

        isCancel = true;
    }

    public ForeignExchangBean getForeignExchang(String baseCrrency, String[] queryCurrencies) {
        if (TextUtils.isEmpty(baseCrrency) || queryCurrencies == null || baseCrrency.isEmpty()) {
            return null;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.socketFactory(new DelegatingSocketFactory(SocketFactory.getDefault()));
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();  // create a httpclient instance
        okHttpClient.dispatcher();

        StringBuilder urlBuilder = new StringBuilder();
        // Each code is trimmed and followed by a comma, so {" EUR", "GBP "} gives "EUR,GBP,", and
        // the next step drops the final comma to leave "EUR,GBP".
        for (String c : queryCurrencies) {
            urlBuilder.append(c.trim());
            urlBuilder.append(",");
        }
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        // The "launcher.exchange.url" system property points the request at another server (tests run
        // a local one).
        String url = System.getProperty("launcher.exchange.url", XECD_URL) + "?access_key=" + REQUEST_APP_KEY + "&source=" + baseCrrency.trim() + "&currencies=" + urlBuilder.toString() + "&format=1";

        // For base "USD" the query ends in "&source=USD&currencies=EUR,GBP&format=1".
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);

        Request request = request_builder.build();

        call = okHttpClient.newCall(request);

        ResponseBody body = null;
        String bodyStr = null;
        ForeignExchangBean mForeignExchangBean = null;
        try {
            // Checked after the call is created, so a cancel that came before this point skips the
            // network entirely.
            if (isCancel) {
                return null;
            }
            Response response = call.execute();
            if (response.isSuccessful()) {
                body = response.body();
                bodyStr = body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the response even when reading the body string throws.
            if (body != null) {
                body.close();
            }
        }
        // A null or empty body, from a failure or a non-success status, skips parsing and the
        // method returns null.
        if (!TextUtils.isEmpty(bodyStr)) {
            Gson gson = new Gson();
            mForeignExchangBean = gson.fromJson(bodyStr, ForeignExchangBean.class);
        }
        return mForeignExchangBean;
    }

}
