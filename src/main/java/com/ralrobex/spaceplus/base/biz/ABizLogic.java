package com.ralrobex.spaceplus.base.biz;

import com.ralrobex.spaceplus.base.bean.BaseBean;

/**
 * Base of the calls to the cleaner's own server: where the server is, and how its answers are
 * checked. The system property "cleaner.server.url" points the calls at another server (tests use
 * a loopback one).
 */
public abstract class ABizLogic {

    public static final String BASE_URL_PROPERTY = "cleaner.server.url";
    public static final String BASE_URL = "http://cleaner-api.example/";

    /** The code the server sends with an answer it could serve. */
    public static final String CODE_SUCCESS = "200";

    /**
     * The server's base URLs, the one to use first at index 0.
     */
    protected String[] getCleanBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        return new String[]{url == null || url.length() == 0 ? BASE_URL : url};
    }

    /**
     * Returns the answer when the server served it; throws with the server's message otherwise.
     */
    protected <T extends BaseBean> T checkResult(T result) throws Exception {
        if (result == null) {
            return null;
        }
        if (!CODE_SUCCESS.equals(result.code)) {
            throw new IllegalStateException("server answered " + result.code + ": " + result.message);
        }
        return result;
    }
}
