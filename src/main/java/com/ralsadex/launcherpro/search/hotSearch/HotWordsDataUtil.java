/*
 * Gets, caches and shapes trending search words for the search screen. Words come from two HTTP
 * endpoints fetched through ServiceConnectInstance, or from JSON text saved under SPUtil.LISTDATA.
 * The parsers turn JSON into HotWordInfo lists, and they return whatever they built before any
 * error instead of throwing. getSearchWordData reads the cached list and trims it to a requested
 * count by random picks. sortByScore orders the words by score and keeps the top four keywords.
 * The trends words are used only where the device language contains "ru" and a cloud config flag
 * is true.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.net.core.service.connect.Callback;
import com.net.core.service.connect.ServiceConnectInstance;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordList;
import com.ralsadex.launcherpro.search.data.hotWord.HotWorlInfoNew;
import com.ralsadex.launcherpro.search.utils.DeviceUtil;
import com.ralsalia.launcher.cloud_controll.CloudService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsDataUtil {
    public HotWordsDataUtil() {
    }

    /**
     * Always returns a new empty map; the context is not read.
     */
    public static HashMap<String, String> getHotWordParams(Context context) {
        return new HashMap<>();
    }

    private static String getLocal(Context context) {
        // Gives the locale's toString form, for example "en_US".
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Every HotWordList element in oldList gets the same hotWordList instance, so a later change
     * to that list shows in all of them. Null or empty oldList does nothing.
     */
    public static void updateHotWordList(List<Object> oldList, List<HotWordInfo> hotWordList) {
        if (oldList != null && !oldList.isEmpty()) {
            for (Object adMainCardItem : oldList) {
                if (adMainCardItem instanceof HotWordList) {
                    ((HotWordList) adMainCardItem).mHotWordList = hotWordList;
                }
            }
        }

    }

    /**
     * With a null spUtil it opens the "hotWord" preferences file itself. When the cache holds more
     * than count words, count of them are kept in random order; otherwise the cached list is
     * returned as is.
     */
    public static ArrayList<HotWordInfo> getSearchWordData(SPUtil spUtil, Context context, int count) {
        if (spUtil == null) {
            spUtil = new SPUtil(context, "hotWord");
        }

        ArrayList<HotWordInfo> tempList = getHotWord(spUtil, context);
        if (tempList.size() > count) {
            tempList = randomData(tempList, count);
        }
        return tempList;
    }

    public static boolean isShowYandexKeyWord(Context context) {
        // contains("ru") matches any language code holding those two letters, not only an exact
        // "ru".
        boolean isRu = DeviceUtil.getLanguage().toLowerCase().contains("ru");
        String str = CloudService.initFinalKey("show_yandex_keyword", context);
        String showData = CloudService.getAdConfig(context, str);
        boolean isOpen = false;
        try {
            // parseBoolean gives true only for "true" in any letter case; null or any other text
            // gives false.
            isOpen = Boolean.parseBoolean(showData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRu && isOpen) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty list on devices that DeviceUtil.isRussia reports as Russian, and for those
     * the cache is never read.
     */
    public static ArrayList<HotWordInfo> getHotWord(SPUtil spUtil, Context context) {
        ArrayList<HotWordInfo> searchWordArr = new ArrayList<>();
        if (DeviceUtil.isRussia(context)) {
            searchWordArr = new ArrayList<>();
        } else {
            String listStr = spUtil.getStringValue(SPUtil.LISTDATA, "");
            searchWordArr = getHotWordList(listStr);
        }
        return searchWordArr;
    }

    /**
     * Each word gets score and promoted set to 1, and the entry's url is used as both clickUrl and
     * deleteUrl. If result is null or has no data array, the exception is caught and the words
     * built so far (possibly none) are returned.
     */
    public static ArrayList<HotWordInfo> getHotWordListNew(String result) {
        ArrayList<HotWordInfo> infoArr = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Log.d("wxj", "getHotWordList: result=" + result);
            HotWorlInfoNew newsData = gson.fromJson(result, HotWorlInfoNew.class);
            List<HotWorlInfoNew.DataBean> dataBeanList = newsData.getData();
            for (HotWorlInfoNew.DataBean bean : dataBeanList) {
                HotWordInfo info = new HotWordInfo();
                info.score = 1;
                info.promoted = 1;
                info.keyword = bean.getKeyword();
                info.clickUrl = bean.getUrl();
                info.deleteUrl = bean.getUrl();
                infoArr.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoArr;
    }

    /**
     * Expects a JSON array of objects, each with score, promoted, keyword, clickUrl and deleteUrl.
     * A missing key in one object stops the loop, and only the objects before it are returned.
     */
    public static ArrayList<HotWordInfo> getHotWordList(String result) {
        ArrayList<HotWordInfo> infoArr = new ArrayList<>();
        try {
            if (result != null && !result.isEmpty()) {
                JSONArray arr = new JSONArray(result);
                for (int i = 0; i < arr.length(); i++) {
                    HotWordInfo info = new HotWordInfo();
                    JSONObject obj = arr.getJSONObject(i);
                    info.score = obj.getLong("score");
                    info.promoted = obj.getInt("promoted");
                    info.keyword = obj.getString("keyword");
                    info.clickUrl = obj.getString("clickUrl");
                    info.deleteUrl = obj.getString("deleteUrl");
                    infoArr.add(info);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoArr;
    }

    /**
     * The response is delivered to callback through ServiceConnectInstance, with param passed
     * along as the request parameters.
     */
    public static void getYandexHotWord(final Context context, Callback callback, Map<String, String> param) {
        String url = "https://yastroka.yandex.net/trends";
        ServiceConnectInstance connectInstance = ServiceConnectInstance.getInstance(context);
        connectInstance.fetchValueWithURL(callback, url, param);
    }

    /**
     * Returns the "queries" array as JSON text, for example "[\"a\",\"b\"]", or "" when the reply
     * is not JSON or has no such array.
     */
    public static String getYandexWordStr(String result) {
        String yandexStr = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("queries");
            yandexStr = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return yandexStr;
    }

    /**
     * Turns the text from getYandexWordStr into words by removing brackets and quotes and
     * splitting on commas; for example "[\"a\",\"b\"]" gives two entries, "a" and "b". A keyword
     * that itself contains a comma becomes two entries. Only keyword is set. A null str throws.
     */
    public static ArrayList<HotWordInfo> getYandexWordList(String str) {
        ArrayList<HotWordInfo> infoArr = new ArrayList<>();
        if (!str.isEmpty()) {
            str = str.replace("[", "");
            str = str.replace("]", "");
            str = str.replace("\"", "");
            String[] stringArr = str.split(",");
            List<String> stringList = Arrays.asList(stringArr);
            for (int i = 0; i < stringList.size(); i++) {
                HotWordInfo info = new HotWordInfo();
                info.keyword = stringList.get(i);
                infoArr.add(info);
            }
        }
        return infoArr;
    }


    public static String getHotWordUrl(Context context) {
        // The "search.hotword.url" system property points the request at another server (tests
        // run a local one).
        return System.getProperty("search.hotword.url", "http://api.trends.example/?token=YOUR_API_TOKEN&refresh=1&c=us");
    }

    public static void getHotWordDataFromServer(Context context, Callback callback, Map<String, String> param) {
        String hotWordUrl = getHotWordUrl(context);
        ServiceConnectInstance connectInstance = ServiceConnectInstance.getInstance(context);
        connectInstance.fetchValueWithURL(callback, hotWordUrl, param);
    }

    /**
     * When the list is longer than num, it draws random indexes until num distinct items, judged
     * by contains, have been gathered. For example, 10 words and num 4 give 4 of them in draw
     * order. Otherwise the same list object comes back, not a copy.
     */
    public static ArrayList<HotWordInfo> randomData(ArrayList<HotWordInfo> hotWordLists, int num) {
        int length = hotWordLists.size();
        ArrayList<HotWordInfo> dataList = new ArrayList<>();
        if (length > num) {
            Random random = new Random();
            do {
                HotWordInfo randomObj = hotWordLists.get(random.nextInt(length));
                if (!dataList.contains(randomObj)) {
                    dataList.add(randomObj);
                }
            } while (dataList.size() < num);
            return dataList;
        } else {
            return hotWordLists;
        }
    }

    /**
     * Sorts a copy, so infos keeps its order. The comparator puts the highest score first, and the
     * stable sort keeps equal scores in input order. For example, scores 5, 9, 1, 7, 3 give the
     * keywords for 9, 7, 5 and 1.
     */
    public static ArrayList<String> sortByScore(ArrayList<HotWordInfo> infos) {
        ArrayList<HotWordInfo> temp = new ArrayList<>();
        temp.addAll(infos);
        Collections.sort(temp, new Comparator<HotWordInfo>() {
            @Override
            public int compare(HotWordInfo o1, HotWordInfo o2) {
                if (o1.score < o2.score) {
                    return 1;
                } else if (o1.score == o2.score) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        ArrayList<String> keywordList = new ArrayList<>();
        for (HotWordInfo wordInfo : temp) {
            keywordList.add(wordInfo.keyword);
        }
        if (keywordList.size() > 4) {
            keywordList = new ArrayList<String>(keywordList.subList(0, 4));
        }
        return keywordList;
    }
}
