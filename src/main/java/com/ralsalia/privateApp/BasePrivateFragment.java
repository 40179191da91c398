package com.ralsalia.privateApp;

import android.support.v4.app.Fragment;

public abstract class BasePrivateFragment extends Fragment {


    /**
     * Back key monitoring
     * @return False for destroying activity
     */
    public boolean onBackPressed() {
        // Returning false lets the host activity go on with its own back handling.
        return false;
    }
}
