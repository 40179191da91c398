package com.ralsalia.launcher.exchange;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.exchange.R;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exchange card's view: its refresh loads live rates (from the loopback rates server),
 * converts between the chosen currencies and lets the user pick another currency.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private static final String[] CODES = {"MXN", "EUR", "CNY", "RUB", "CLP", "HKD", "BRL", "GBP", "CAD", "JPY", "KRW", "USD"};
    private static final double[] RATES = {20.0, 0.8, 7.0, 70.0, 700.0, 7.8, 4.0, 0.75, 1.25, 110.0, 1100.0, 1.0};

    private LauncherServer server;
    private ExchangeView view;
    private final List<Integer> refreshStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LauncherServer().start();
        System.setProperty("launcher.exchange.url", server.url() + "api/live");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        view = (ExchangeView) LayoutInflater.from(host).inflate(R.layout.exchange_layout, root, false);
        root.addView(view);
    }

    @After
    public void tearDown() {
        SingletonBase.destroy(ExchangeData.getInstanc());
        System.setProperty("launcher.exchange.url", "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private void refreshAndWait() throws InterruptedException {
        view.refreshData(new CardTitleRefreshView.RefreshListener() {
            @Override
            public void onRefreshFinish(int resultCode) {
                refreshStates.add(resultCode);
            }
        });
        for (int i = 0; i < 200 && !refreshStates.contains(0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(1, 0), refreshStates);
    }

    private static String hint(EditText e) {
        return e.getHint().toString();
    }

    @Test
    public void refreshLoadsRatesAndConverts() throws Exception {
        for (int i = 0; i < CODES.length; i++) {
            server.setUsdRate(CODES[i], RATES[i]);
        }
        refreshAndWait();
        assertEquals(12, ExchangeData.getInstanc().getRate().size());
        assertEquals(0.8, ExchangeData.getInstanc().getRate().get(1), 1e-9);

        // Defaults: US dollar to Mexican peso.
        assertEquals("USD", ((TextView) view.findViewById(R.id.source_currency_text)).getText().toString());
        assertEquals("MXN", ((TextView) view.findViewById(R.id.target_curreny_text)).getText().toString());
        EditText source = view.findViewById(R.id.soucre_currency_input);
        EditText target = view.findViewById(R.id.target_curreny_input);
        assertEquals("2000.00", hint(target));

        // Pick the euro as the source through the currency grid.
        view.findViewById(R.id.source_currency_text).performClick();
        RecyclerView grid = view.findViewById(R.id.choose_country_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.country_logo).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("EUR", ((TextView) view.findViewById(R.id.source_currency_text)).getText().toString());
        assertEquals("2500.00", hint(target));

        source.requestFocus();
        source.setText("10");
        assertEquals("250.00", hint(target));
        target.requestFocus();
        target.setText("50");
        assertEquals("2.00", hint(source));
    }

    @Test
    public void incompleteAnswerKeepsTheStoredRates() throws Exception {
        server.setUsdRate("USD", 1.0).setUsdRate("EUR", 0.5);
        refreshAndWait();
        assertEquals(0.8599155525, ExchangeData.getInstanc().getRate().get(1), 1e-9);
        assertTrue(server.requests().contains("/api/live"));
        assertFalse(ExchangeData.getInstanc().loadRate());
    }
}
