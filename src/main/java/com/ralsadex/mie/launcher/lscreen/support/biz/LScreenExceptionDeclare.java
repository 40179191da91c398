/*
 * Maps numeric TaskException codes to localized strings taken from the LScreenManager context.
 * Codes -2 and -6 become the network-unavailable text, and -1, -3, -4 and -5 become the
 * request-failure text. Any other code, a non-numeric code or a missing manager yields null.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz;

import android.content.Context;
import android.content.res.Resources;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.IExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

public class LScreenExceptionDeclare implements IExceptionDeclare {

    @Override
    public String declareMessage(String messageCode) {
        String message = null;

        // Without a manager instance there is no context for resources, so the method returns
        // null.
        if (LScreenManager.getInstance() != null) {
            Context context = LScreenManager.getInstance().getContext();
            Resources res = context.getResources();

            try {
                // A non-numeric code such as "404" parses fine and falls to default; "abc" throws
                // and is swallowed, so both give null.
                int c = Integer.parseInt(messageCode);
                switch (c) {
                    case -6:
                    case -2:
                        message = res.getString(R.string.txt_network_not_available);
                        break;
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        message = res.getString(R.string.txt_request_failure);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
        return message;
    }
}
