/*
 * One list row of hot words; it starts with an empty list and type tag 2.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

import java.util.ArrayList;
import java.util.List;

public class HotWordList extends IHotWordImpl {

    public List<HotWordInfo> mHotWordList;

    public HotWordList(){
        mHotWordList = new ArrayList<HotWordInfo>();
        mType = 2;
    }

}
