/*
 * Keeps one shared set of currency rates, indexed the same as EXCHANGE_LOGO and EXCHANGE_TITLE,
 * plus the chosen source and target indexes. Rates live in SharedPreferences as one
 * semicolon-terminated string, parsed into mRates at construction and after every successful
 * loadRate. loadRate asks for quotes against USD keyed by each title, and only a complete set
 * replaces the stored rates. Callers convert between two currencies by dividing their rates.
 */
package com.ralsalia.launcher.exchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.exchange.R;
import com.ralsalia.launcher.commonset.framework.SingletonBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeData extends SingletonBase {
    /**
     * Fallback rates used until a fetch succeeds, one value for each of the twelve indexes, in the
     * semicolon-terminated form readRatesFromSp expects.
     */
    public static final String defaultRates = "19.592007758;0.8599155525;6.39913641115;62.395081336;623.45558308145;7.84584772985;3.7098942689;0.7513838607;1.3017784532;109.35076190555;1074.5204673754;1.0;";
    public static ExchangeData instance;
    public static final int[] EXCHANGE_LOGO = new int[]{R.drawable.exchange_mexico,
            R.drawable.exchagne_eu, R.drawable.exchange_china, R.drawable.exchange_russian,
            R.drawable.exchange_chile, R.drawable.exchange_hk, R.drawable.exchange_brazil,
            R.drawable.exchange_en, R.drawable.exchange_canada, R.drawable.exchange_japan,
            R.drawable.exchange_korea, R.drawable.exchange_us};
    public static final int[] EXCHANGE_TITLE = new int[]{R.string.exchange_mexico, R.string.exchagne_eu, R.string.exchange_china,
            R.string.exchange_russian, R.string.exchange_chile, R.string.exchange_hk, R.string.exchange_brazil,
            R.string.exchange_en, R.string.exchange_canada, R.string.exchange_japan, R.string.exchange_korea, R.string.exchange_us};
    public SharedPreferences sp = sContext.getSharedPreferences("ExchangeSharePreferences", Context.MODE_PRIVATE);
    /**
     * readRatesFromSp swaps in a fresh list rather than editing the old one, and volatile makes
     * the new list visible to other threads.
     */
    private volatile ArrayList<Double> mRates;

    private ExchangeData() {
        readRatesFromSp();
    }

    public static ExchangeData getInstanc() {
        return instance(ExchangeData.class);
    }

    /**
     * Splits on each semicolon and drops any text after the last one, so "1.5;2.0;" yields [1.5,
     * 2.0]. Because the loop needs indexOf > 0, an empty segment such as ";;" stops parsing early,
     * and a non-numeric segment throws NumberFormatException.
     */
    private void readRatesFromSp() {
        String result = sp.getString("rates", defaultRates);
        ArrayList<Double> rates = new ArrayList<>();
        synchronized (ExchangeView.class) {
            while (result.indexOf(";") > 0) {
                String a = result.substring(0, result.indexOf(";"));
                result = result.substring(result.indexOf(";") + 1);
                rates.add(Double.valueOf(a));
            }
            mRates = rates;
        }
        for (Double a : mRates) {
            Log.d("wxj", "readRatesFromSp: b=" + a);
        }
    }

    /**
     * Stores a ready-to-show label: the localized prefix plus hour and minute only, so the date of
     * the update is not kept.
     */
    private void setUpdateTime() {
        long time = System.currentTimeMillis();
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeString = format.format(time);
        timeString = sContext.getString(R.string.exchange_update_time) + " " + timeString;
        sp.edit().putString("updateTime", timeString).commit();
    }

    private void writeRatesToSp(List<Double> rates) {
        String result = "";
        for (Double d : rates) {
            result = result + d + ";";
        }
        sp.edit().putString("rates", result).commit();
    }

    public ArrayList<Double> getRate() {
        return mRates;
    }

    /**
     * With nothing saved, the source defaults to the last index and the target to index 0.
     */
    public int getSourceCurrenyIndex() {
        return sp.getInt("SourceCurrenyIndex", EXCHANGE_LOGO.length - 1);
    }

    public int getTargetCurrenyIndex() {
        return sp.getInt("TargetCurrenyIndex", 0);
    }

    public String getUpdateTime() {
        return sp.getString("updateTime", "");
    }

    /**
     * Returns true only when every title got a quote; a thrown request, a null or empty map, or a
     * single missing key leaves the stored rates untouched. Each key is "USD" plus the trimmed
     * localized title, so the title strings must match the quote keys. ExchangeView calls this
     * from a pool thread.
     */
    public boolean loadRate() {
        ForeignExchangeRequester foreignExchangeRequester = new ForeignExchangeRequester();
        String titles[] = new String[EXCHANGE_TITLE.length];
        for (int i = 0; i < EXCHANGE_TITLE.length; i++) {
            titles[i] = sContext.getString(EXCHANGE_TITLE[i]);
        }
        HashMap<String, Double> mHashMap;
        try {
            mHashMap = foreignExchangeRequester.getForeignExchang("USD", titles).getQuotes();
        } catch (Exception e) {
            return false;
        }
        ArrayList<Double> mApiRates = new ArrayList<>();
        if (mHashMap != null) {
            if (mHashMap.size() > 0) {
                for (int i = 0; i < titles.length; i++) {
                    Double a = mHashMap.get("USD" + titles[i].trim());
                    if (a != null) {
                        mApiRates.add(a);
                    }
                }
            }
        }
        // Write, stamp, then reread, so mRates is rebuilt from the same string a later start would
        // parse.
        if (mApiRates.size() == EXCHANGE_TITLE.length) {
            writeRatesToSp(mApiRates);
            setUpdateTime();
            readRatesFromSp();
            return true;
        }
        return false;
    }

    public void setSourceCurrenyIndexs(int index) {
        sp.edit().putInt("SourceCurrenyIndex", index).commit();
    }

    public void setTargetCurrenyIndexs(int index) {
        sp.edit().putInt("TargetCurrenyIndex", index).commit();
    }
}
