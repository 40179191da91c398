package com.ralsadex.support.lscreen.module.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.lscreen.LScreenManager;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.exchange.ExchangeData;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side screen's exchange card: its title's refresh button loads the rates (loopback server). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCardTest {

    private LauncherServer server;
    private LauncherHost host;

    @After
    public void tearDown() {
        System.setProperty("launcher.exchange.url", "http://127.0.0.1:9"); // back to the build's loopback setting
        if (server != null) {
            server.stop();
        }
        if (host != null) {
            host.stop();
        }
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().release();
        }
        SingletonBase.destroy(ExchangeData.getInstanc());
    }

    @Test
    public void titleRefreshLoadsTheRatesIntoTheCard() throws Exception {
        server = new LauncherServer().start();
        String[] codes = {"MXN", "EUR", "CNY", "RUB", "CLP", "HKD", "BRL", "GBP", "CAD", "JPY", "KRW", "USD"};
        for (int i = 0; i < codes.length; i++) {
            server.setUsdRate(codes[i], codes[i].equals("MXN") ? 25.0 : 1.0);
        }
        System.setProperty("launcher.exchange.url", server.url() + "api/live");
        // the cloud control's defaults switch the exchange card on
        com.ralsalia.launcher.cloud_controll.CloudService.fecthRemoteData(RuntimeEnvironment.getApplication());
        host = new LauncherHost();
        host.leftPage();
        ExchangeCard card = null;
        for (CardInfo info : ((CardListAdapter) LScreenManager.getInstance().getListView().getAdapter()).getItems()) {
            if (info instanceof ExchangeCard) {
                card = (ExchangeCard) info;
            }
        }
        View row = LScreenManager.getInstance().getListView().findViewWithTag(card);
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_refresh).getVisibility());

        row.findViewById(R.id.card_refresh_icon).performClick();
        TextView status = row.findViewById(R.id.card_refresh_time);
        String updated = host.launcher.getString(R.string.update_time);
        for (int i = 0; i < 200 && !status.getText().toString().startsWith(updated); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests().contains("/api/live"));
        assertTrue(status.getText().toString().startsWith(updated));
        // default pair US dollar to Mexican peso: 100 USD is 2500 MXN at the served rate
        EditText target = row.findViewById(com.example.exchange.R.id.target_curreny_input);
        assertEquals("2500.00", target.getHint().toString());
    }
}
