package com.ralsadex.settings.feedback;

import android.text.TextUtils;
import android.util.Patterns;

class FeedBackUtils {

    static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
