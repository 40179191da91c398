/*
 * Sends HTTP requests through one client. The constructor builds that client once, and every send
 * method reuses it. Server certificates go through a trust manager that rejects an empty chain or
 * auth type. It then checks that the first certificate is within its validity dates and hands the
 * rest of the decision to the platform's default trust manager. Host names are checked by the
 * default HTTPS verifier. Each send method rejects URLs that do not start with "http", copies the
 * params map into the request as strings, treats only status 200 as success and closes any
 * response it reaches. Each method catches every Exception, logs it through Logger.e and reports
 * the failure by its return value instead of rethrowing.
 */
package com.ralsalia.newsflow.delail.cloudcontrol;

import com.ralsalia.newsflow.delail.util.log.Logger;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {

    private final String tag = HttpUtils.class.getSimpleName();
    /**
     * Used only by sendPost, where it is paired with sendData when the body is created.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Assigned once at the end of the constructor's try block; any failure before that makes the
     * constructor throw, so a constructed instance never holds null here.
     */
    private OkHttpClient client = null;

    public HttpUtils() {
        try{

            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager returned and casts it; a manager of another type would raise
            // ClassCastException, which the catch at the end of the constructor wraps.
            final X509TrustManager defaultTrustManager =
                    (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain,
                                                       String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain,
                                                       String authType)
                                throws CertificateException {
                            // A null or empty chain, or a missing auth type, is rejected with
                            // IllegalArgumentException rather than CertificateException, before
                            // any certificate is examined.
                            if (chain == null || chain.length == 0){
                                throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
                            }

                            if (authType == null || authType.length() == 0){
                                throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
                            }
                            try {
                                // Checks only the first certificate's validity dates against the
                                // current time; an expired or not-yet-valid one becomes a
                                // CertificateException with a generic message that does not carry
                                // the original exception.
                                chain[0].checkValidity();
                            } catch (Exception e) {
                                throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
                            }
                            // Chain building and CA trust are decided by the platform manager, and
                            // only after the date check has passed.
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The manager defined above is the only trust manager given to the context, so every
            // server chain goes through its checks.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with the trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Reads the JVM-wide default verifier on every call, so a later change to that
                    // default also changes this client's host checks.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });

            client = builder.retryOnConnectionFailure(true)
                    .followSslRedirects(false)
                    .followRedirects(false)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            // Any setup failure aborts construction with an unchecked exception that wraps the
            // cause.
            throw new RuntimeException(e);
        }
    }


    /***
     * post data to remote server
     */
    public String sendPost(String URL,
                           Map<String, Object> params,
                           String sendData) {
        // Returns the body text on status 200, an empty string for any other status, and null when
        // the URL is rejected, no response comes back or an exception is thrown. For example, a
        // 201 reply yields "".
        try {

            // Logging happens before validation, so rejected URLs and their payloads are logged
            // too.
            Logger.e( "url = " + URL);
            Logger.e( "sendDataPost params==" + sendData);

            // A prefix test only: both http and https URLs pass, and a null URL returns null
            // before any request is built.
            if (URL == null || !URL.startsWith("http")) {
                return null;
            }

            Request.Builder builder = new Request.Builder();

            if (params != null && params.size() > 0) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    // String.valueOf turns a null map value into the text "null" rather than
                    // skipping the entry.
                    builder.addHeader(key, String.valueOf(params.get(key)));
                }
            }

            // The body step runs only for non-empty sendData; with null or "" the request is built
            // without it.
            if (sendData != null && sendData.length() > 0) {
                builder.post(RequestBody.create(JSON, sendData));
            }


            Request request = builder.url(URL).build();

            Response response = client.newCall(request).execute();

            if (response != null) {
                int resCode = response.code();
                Logger.e( "statusCode: " + resCode);
                // Any status other than exactly 200, including other 2xx codes, closes the
                // response and returns "".
                if (resCode != 200) {
                    response.close();
                    return "";
                }

                // The body is read fully into a String, and this read must come before the close
                // below.
                String result = response.body().string();
                Logger.e("response data:" + result);

                response.close();

                return result;
            }

            return null;
        } catch (Exception e) {
            Logger.e("Exception = " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public int sendPostToRemote(String URL,
                                Map<String, Object> params,
                                long date,
                                int type) {
        // Returns 200 only when the server answers exactly 200. It returns -1 for a rejected URL,
        // any other status or any exception, so -1 is the single failure value.
        try {

            Logger.e( "url = " + URL);

            if (URL == null || !URL.startsWith("http")) {
                return -1;
            }


            // The date is sent as its decimal text under the name ids, e.g. 42L becomes "42", and
            // type likewise, e.g. 3 becomes "3".
            FormBody body = new FormBody.Builder()
                    .add("ids", String.valueOf(date))
                    .add("type", String.valueOf(type))
                    .build();

            Request.Builder builder = new Request.Builder()
                    .post(body)
                    .url(URL);

            if (params != null && params.size() > 0) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    // Values pass through String.valueOf, so a null value becomes "null", and each
                    // entry is also written to the log.
                    builder.addHeader(key, String.valueOf(params.get(key)));
                    Logger.e("header key: " + key + " :  value: " + params.get(key));
                }
            }

            Request request = builder.build();
            Response response = client.newCall(request).execute();

            if (response != null) {

                int statusCode = response.code();
                Logger.e( "status Code: " + statusCode);
                if (statusCode != 200) {
                    response.close();
                    return -1;
                }
                // The body is read only to log it, and the close must follow this read.
                Logger.e("response data: " + response.body().string());
                response.close();
                return statusCode;
            }

        } catch (Exception e) {
            Logger.e("Exception = " + e.toString());
            e.printStackTrace();
        }
        return -1;
    }


    public int sendPostToRemote(String URL,
                                Map<String, Object> params,
                                String deletedItems,
                                int type) {
        // Same flow and return convention as the overload above; only the ids value differs, taken
        // from deletedItems without conversion.
        try {

            Logger.e("url = " + URL);

            if (URL == null || !URL.startsWith("http")) {
                return -1;
            }


            FormBody body = new FormBody.Builder()
                    .add("ids", deletedItems)
                    .add("type", String.valueOf(type))
                    .build();

            Request.Builder builder = new Request.Builder()
                    .post(body)
                    .url(URL);

            if (params != null && params.size() > 0) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    builder.addHeader(key, String.valueOf(params.get(key)));
                    Logger.e("header key: " + key + " :  value: " + params.get(key));
                }
            }

            Request request = builder.build();
            Response response = client.newCall(request).execute();

            if (response != null) {

                int statusCode = response.code();
                Logger.e( "status Code: " + statusCode);
                if (statusCode != 200) {
                    response.close();
                    return -1;
                }
                Logger.e( "response data: " + response.body().string());
                response.close();
                return statusCode;
            }

        } catch (Exception e) {
            Logger.e("Exception = " + e.toString());
            e.printStackTrace();
        }
        return -1;
    }



    public String sendGet( String URL,
                           Map<String, Object> params){

        // Declared outside the try so that the finally block can close it on every path, including
        // the successful return and any exception.
        Response response = null;
        try {

            Logger.e("get url = " + URL);

            Request.Builder builder = new Request.Builder();

            // For a rejected URL, response is still null here, so the finally block has nothing to
            // close.
            if (URL == null || !URL.startsWith("http")) {
                return null;
            }

            if (params != null && params.size() > 0) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    builder.addHeader(key, String.valueOf(params.get(key)));
                }
            }

            // No body is attached; the request carries only the URL and the params entries.
            Request request = builder.url(URL).build();
            response = client.newCall(request).execute();

            if (response != null) {
                int resCode = response.code();
                Logger.e("http resp code = " + resCode);
                // Unlike sendPost, a non-200 status yields null here rather than "", so a bad
                // status and a failure look the same to the caller.
                if (resCode == 200) {
                    String result = response.body().string();
                    Logger.e( "get result: " + result);
                    // The body is read into a String before finally closes the response, so the
                    // returned text is complete.
                    return result;
                }
            }
        } catch (Exception e) {
            Logger.e("Exception = " + e.toString());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

}
