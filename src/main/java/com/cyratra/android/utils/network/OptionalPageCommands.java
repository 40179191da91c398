/*
 * Holds key/value parameters inherited from UrlParameters and renders them in one of two forms,
 * chosen by a mutable online-template flag. In online mode the result is the parent's string form,
 * which getCommandString also Base64-encodes. In local mode the result is a script statement that
 * pushes an object literal. toString skips both the Base64 step and the empty check, so toString
 * and getCommandString can return different strings for the same state. setOnlineTemplate may
 * switch modes between calls.
 */
package com.cyratra.android.utils.network;

import android.util.Base64;

import com.cyratra.android.global_components.network.url_components.UrlParameter;
import com.cyratra.android.global_components.network.url_components.UrlParameters;
import com.cyratra.android.utils.Logger;

import java.io.UnsupportedEncodingException;

public class OptionalPageCommands extends UrlParameters {

    private static final String TAG = "OptionalPageCommands";

    private boolean mIsOnlineTemplate;

    public OptionalPageCommands(boolean isOnlineTemplate) {
        super();
        mIsOnlineTemplate = isOnlineTemplate;
    }

    @Override
    public String toString() {
        // Both branches below overwrite this initial empty value.
        String commandsString = "";
        if (mIsOnlineTemplate) {
            commandsString = super.toString();

        } else {
            commandsString = getLocalTemplateCommandString();
        }
        return commandsString;
    }

    public void setOnlineTemplate(boolean isOnlineTemplate) {
        mIsOnlineTemplate = isOnlineTemplate;
    }

    public String getCommandString() {
        // With no parameters this returns "" in either mode. By contrast, toString in local mode
        // still returns a push call with an empty object.
        if (!mParameters.isEmpty()) {
            if (mIsOnlineTemplate) {
                return getOnlineTemplateCommandString();
            }
            return getLocalTemplateCommandString();
        }
        return "";
    }

    private String getOnlineTemplateCommandString() {
        String commandsString = "";
        try {
            commandsString = super.toString();
            Logger.d(TAG, "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + commandsString);
            // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline.
            commandsString = Base64.encodeToString(commandsString.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.d(TAG, "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");
            // On an encoding failure the caller gets an empty string rather than a partial result.
            commandsString = "";
        }
        return commandsString;
    }

    private String getLocalTemplateCommandString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The parameter a=1 becomes _taboola.push({a:'1'}); in full.
        stringBuilder.append("_taboola.push(");
        stringBuilder.append(commandToLocalString());
        stringBuilder.append(");");
        Logger.d(TAG, "getCommandsString  " + stringBuilder.toString());
        return stringBuilder.toString();
    }


    private String commandToLocalString() {
        StringBuilder paramsOptionCommand = new StringBuilder();
        boolean isFirstToAppend = true;
        for (UrlParameter param : mParameters) {
            // A comma goes before every pair except the first, so the object has no trailing
            // comma.
            if (!isFirstToAppend) {
                paramsOptionCommand.append(",");
            } else {
                isFirstToAppend = false;
            }
            // Values are wrapped in single quotes, with backslashes and apostrophes escaped. Pairs a=1 and b=2 give {a:'1',b:'2'}.
            paramsOptionCommand.append(param.key).append(":'").append(escapeForSingleQuotedLiteral(String.valueOf(param.value))).append("'");
        }
        Logger.d(TAG, " commandToLocalString   {" + paramsOptionCommand.toString() + "}");
        return "{" + paramsOptionCommand.toString() + "}";
    }

    /**
     * Backslashes are escaped before apostrophes, so the backslash added in front of an apostrophe
     * is not doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
     */
    private static String escapeForSingleQuotedLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
