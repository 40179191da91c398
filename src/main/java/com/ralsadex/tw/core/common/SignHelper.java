package com.ralsadex.tw.core.common;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.util.List;

/**
 * Signs a request: the MD5 hex of the given values joined in list order. The order is part of the
 * sign, so the same values in another order sign differently.
 */
public class SignHelper implements NoNeedProguard {

    public static String sign(List<String> params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            builder.append(param == null ? "" : param);
        }
        return DigestUtils.md5Hex(builder.toString());
    }
}
