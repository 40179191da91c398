/*
 * Lifecycle callbacks that mirror an activity's: create, start, resume, pause, stop, destroy,
 * permission results and new intents. Also slide-in, slide-out and back-press events, shared by
 * cards and the card list.
 */
package com.ralsadex.support.cardlist.interfaces;

import android.content.Intent;
import android.os.Bundle;

public interface ICardLifeCallBack {
    void onCreate( Bundle savedInstanceState);
    public void onStart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onRequestPermissionsResult( int requestCode, String[] permissions,
                                     int[] grantResults );

    void onSlideOut();

    void onSlideIn();

    void onBackPressed();

    void onNewIntent( Intent intent );
}
