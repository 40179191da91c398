/*
 * Wraps a caller-supplied list of hot game entries as a single search row with type tag 2.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

import java.util.ArrayList;
import java.util.List;

public class HotGameList extends IHotGameImpl {

    private final String JEWEL_JUNGLE = "https://play.famobi.com/jewel-jungle/YOUR_FAMOBI_AFFILIATE_ID";
    private final String BUBBLE_SPIRIT = "https://play.famobi.com/bubble-spirit/YOUR_FAMOBI_AFFILIATE_ID";
    private final String SOLITAIRE_CLASSIC = "https://play.famobi.com/solitaire-classic/YOUR_FAMOBI_AFFILIATE_ID";
    private final String HOP_DONT_STOP = "https://play.famobi.com/hop-dont-stop/YOUR_FAMOBI_AFFILIATE_ID";
    private final String SHARDS = "https://play.famobi.com/shards/YOUR_FAMOBI_AFFILIATE_ID";

    public List<HotGameInfo> mHotGameInfoList;

    /**
     * The list argument is kept by reference, so later changes to it, or a null, reach readers of
     * mHotGameInfoList unchanged.
     */
    public HotGameList(List<HotGameInfo> list) {
        mHotGameInfoList = new ArrayList<HotGameInfo>();
        mType = 2;
        mHotGameInfoList = list;
    }
}
