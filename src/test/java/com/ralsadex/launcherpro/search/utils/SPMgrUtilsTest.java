package com.ralsadex.launcherpro.search.utils;

import static org.junit.Assert.assertEquals;

import com.ralsadex.launcherpro.search.data.history.HistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search history words as they are saved to and read back from the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SPMgrUtilsTest {

    @Test
    public void savedWordsWithCommasQuotesAndBracketsReadBackUnchanged() {
        SPMgrUtils sp = new SPMgrUtils(RuntimeEnvironment.getApplication(), SPMgrUtils.SEARCHWORD);
        List<String> words = Arrays.asList("rock, paper", "say \"hi\"", "[draft]", "weather");
        List<HistoryInfo> saved = new ArrayList<>();
        for (String word : words) {
            HistoryInfo info = new HistoryInfo();
            info.mHistoryWord = word;
            saved.add(info);
        }
        sp.saveList(SPMgrUtils.WORDDATA, saved);
        List<String> read = new ArrayList<>();
        for (Object info : sp.getHistoryList(SPMgrUtils.WORDDATA, "")) {
            read.add(((HistoryInfo) info).mHistoryWord);
        }
        assertEquals(words, read);

        // history saved earlier as comma-ended words still reads back
        sp.setStringValue(SPMgrUtils.WORDDATA, "news,weather,");
        assertEquals(2, sp.getHistoryList(SPMgrUtils.WORDDATA, "").size());
        assertEquals("weather", ((HistoryInfo) sp.getHistoryList(SPMgrUtils.WORDDATA, "").get(1)).mHistoryWord);
    }
}
