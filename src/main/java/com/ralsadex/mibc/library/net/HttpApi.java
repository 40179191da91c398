package com.ralsadex.mibc.library.net;

import com.ralsadex.mibc.library.TclPusher;

class HttpApi {
    private static final	String	DOMAIN_APP_SERVER							=	"https://push.example";
    private static final String	TEST_DOMAIN_APP_SERVER							=	"https://push-test.example";

    private static final	String	PATH_FIREBASE_CONFIG_V1						=	"/api/v1/app/config";
    private static final	String	PATH_FCM_TOKEN_REGISTER_V1					=	"/api/v1/push/registration/savenew";
    static final	String	PATH_PUSH_LOG_REPORT_V1					=	"/api/v1/log/save";

    /**
     * The property wins over DEBUG; a call made before TclPusher.init sees DEBUG as false and gets
     * the production host.
     */
    private static String   getDomian(){
        // A set "mibc.push.server" system property (e.g. a local test server) replaces both hosts.
        String server = System.getProperty("mibc.push.server");
        if (server != null) {
            return server;
        }
        return TclPusher.DEBUG ?TEST_DOMAIN_APP_SERVER : DOMAIN_APP_SERVER;
    }
    static String getPushConfigUrl(){
        return  getDomian() + PATH_FIREBASE_CONFIG_V1;
    }
    static String getRegisterUrl(){
        return  getDomian() + PATH_FCM_TOKEN_REGISTER_V1;
    }
    static String getPushStateUrl(){
        return getDomian() + PATH_PUSH_LOG_REPORT_V1;
    }
}
