/*
 * Bridges a web page and the launcher. The page pushes a sign id, which is kept in mSignId and
 * broadcast to registered receivers. When the page reads the id, it is reloaded from the shared
 * data store on every call, so the store, not this object, holds the lasting value.
 */
package com.ralsalia.launcher.sign.js;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsalia.launcher.sign.SignDataUtil;

public class GetSignIdFromJs implements IGetSignIdFromJs{
    public static String SING_ID="SING_ID";
    public static String JS_CHANGE_SIGN_ID_BROADCAST="JS_CHANGE_SIGN_ID_BROADCAST";
    public int mSignId=1;
    private Context context;
    public GetSignIdFromJs(Context context) {
        this.context=context;
    }
    /*
   从js获取星座id
     */
    @Override
    @JavascriptInterface
    public void getSignIdFromJs(int signId) {
        mSignId=signId;
        Log.d("sign", "hello: ~~~~~~~~ getSignIdFromJs="+mSignId);
        //发送广播通知星座id变化
        Intent intent=new Intent(JS_CHANGE_SIGN_ID_BROADCAST);
        // The literal key matches SING_ID's initial value, so receivers that read the extra by
        // SING_ID get this id.
        intent.putExtra("SING_ID",mSignId);
        context.sendBroadcast(intent);
    }
    /*
    发送星座id
     */
    @Override
    @JavascriptInterface
    public int sendSignIdToJs() {
        Log.d("sign", "hello: ~~~~~~~~ 1 sendSignIdToJs="+mSignId);
        // The field is overwritten with the store's value, so the log above shows the id from
        // before this call.
        mSignId= SignDataUtil.getInstance().getSignId();
        return mSignId;
    }
}
