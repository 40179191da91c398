/*
 * Stand-in for the MobVista app-wall star view: a small square, filled when its state is on.
 */
package com.mobvista.msdk.appwall.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class StarLevelView extends View {
    private boolean state;

    public StarLevelView(Context context) {
        super(context);
        setState(false);
    }

    public void setState(boolean on) {
        state = on;
        setBackgroundColor(on ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
    }

    public boolean getState() {
        return state;
    }
}
