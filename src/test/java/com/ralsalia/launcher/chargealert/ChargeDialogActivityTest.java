package com.ralsalia.launcher.chargealert;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsalia.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charge alert dialog, started through the manifest: it shows the charging advice, keeps the
 * "do not show again" choice and closes on OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeDialogActivityTest {

    @Test
    public void showsAdviceStoresOptOutAndClosesOnOk() {
        Application app = RuntimeEnvironment.getApplication();
        ChargeDialogActivity a = Robolectric.buildActivity(ChargeDialogActivity.class).setup().get();
        assertEquals(app.getString(R.string.charge_alert_dialog_msg),
                ((TextView) a.findViewById(R.id.dialog_message)).getText().toString());

        ((CheckBox) a.findViewById(R.id.checkbox_show_again)).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("charge_alert_do_not_show_again", false));
        ((CheckBox) a.findViewById(R.id.checkbox_show_again)).setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("charge_alert_do_not_show_again", true));

        a.findViewById(R.id.button_ok).performClick();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
