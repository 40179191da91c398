package com.ralsadex.launcherpro.search.hotSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Hot search words as the search page reads them from the stored server data. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsDataTest {

    private static String entry(String word, long score) {
        return "{\"score\":" + score + ",\"promoted\":0,\"keyword\":\"" + word
                + "\",\"clickUrl\":\"http://127.0.0.1/w?" + word + "\",\"deleteUrl\":\"x\"}";
    }

    @Test
    public void storedListParsesUntilTheFirstBrokenEntry() {
        String json = "[" + entry("news", 3) + "," + entry("maps", 9) + ",{\"keyword\":\"bad\"},"
                + entry("late", 1) + "]";
        ArrayList<HotWordInfo> words = HotWordsDataUtil.getHotWordList(json);
        assertEquals(2, words.size());
        assertEquals("maps", words.get(1).keyword);
        assertEquals("http://127.0.0.1/w?maps", words.get(1).clickUrl);
        assertTrue(HotWordsDataUtil.getHotWordList("").isEmpty());
    }

    @Test
    public void aStoredEntryThatIsNoObjectEndsTheListWithoutACrash() {
        ArrayList<HotWordInfo> words = HotWordsDataUtil.getHotWordList("[" + entry("news", 3) + ",\"maps\"]");
        assertEquals(1, words.size());
        assertEquals("news", words.get(0).keyword);
    }

    @Test
    public void newFormatGivesEachWordItsUrlForClickAndDelete() {
        ArrayList<HotWordInfo> words = HotWordsDataUtil.getHotWordListNew(
                "{\"data\":[{\"keyword\":\"cup final\",\"url\":\"http://127.0.0.1/a\"},{\"keyword\":\"rain\",\"url\":\"http://127.0.0.1/b\"}]}");
        assertEquals(2, words.size());
        assertEquals("cup final", words.get(0).keyword);
        assertEquals("http://127.0.0.1/b", words.get(1).deleteUrl);
        assertEquals(1, words.get(1).score);
        assertTrue(HotWordsDataUtil.getHotWordListNew("not json").isEmpty());
    }

    @Test
    public void searchPageTakesAtMostTheAskedNumberOfDistinctStoredWords() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            json.append(i == 0 ? "" : ",").append(entry("w" + i, i));
        }
        SPUtil store = new SPUtil(context, SPUtil.HOTWORD);
        store.setStringValue(SPUtil.LISTDATA, json.append("]").toString());

        List<HotWordInfo> four = HotWordsDataUtil.getSearchWordData(store, context, 4);
        assertEquals(4, four.size());
        HashSet<String> distinct = new HashSet<>();
        for (HotWordInfo info : four) distinct.add(info.keyword);
        assertEquals(4, distinct.size());
        assertEquals(10, HotWordsDataUtil.getSearchWordData(store, context, 20).size());
    }

    @Test
    public void highestScoresFirstAndAtMostFour() {
        ArrayList<HotWordInfo> words = HotWordsDataUtil.getHotWordList("[" + entry("a", 3) + "," + entry("b", 9)
                + "," + entry("c", 5) + "," + entry("d", 1) + "," + entry("e", 7) + "]");
        ArrayList<String> top = HotWordsDataUtil.sortByScore(words);
        List<String> expected = new ArrayList<>();
        expected.add("b"); expected.add("e"); expected.add("c"); expected.add("a");
        assertEquals(expected, top);
    }
}
