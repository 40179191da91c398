/*
 * Chooses the Message class from the payload's protocolVersion and then runs its parse. A missing
 * or unknown version throws IllegalArgumentException carrying the whole JSON, so callers never
 * receive an unparsed or null message.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory
{

    /**
     * parse message from json
     */
    @NonNull
    public static Message message(Context context, @NonNull JSONObject jsonObject) throws JSONException, IllegalArgumentException
    {

        Message message = null;
        // The -1 default sends a payload without protocolVersion to the throwing default case.
        int version = jsonObject.optInt("protocolVersion", -1);

        switch (version)
        {
            case MessageV2.MESSAGE_VERSION:
            {
                message = new MessageV2();
            }
            break;

            case Message.MESSAGE_VERSION:
            {
                message = new Message();
            }
            break;

            default:
                throw new IllegalArgumentException("unsupported message version : " + jsonObject.toString());
        }

        message.parse(context, jsonObject);
        return message;
    }
}
