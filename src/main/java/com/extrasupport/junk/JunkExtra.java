package com.extrasupport.junk;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.junk.JunkActivity;

/**
 * Entry from the side screen into the cleaner's junk screen.
 */
public class JunkExtra {

    private JunkExtra() {
    }

    /** Opens the junk screen, marked as started from the boost card. */
    public static void startJunkActivity(Context context) {
        Intent intent = new Intent(context, JunkActivity.class);
        intent.putExtra(BaseActivity.FORMTYPE, BaseActivity.KEY_FROM_BOOST);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
