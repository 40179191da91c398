package com.ralrobex.spaceplus.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardConditionTest {

    private static RecommendDisplayBean card(String type, int code, int order) {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.type = type;
        bean.code = code;
        bean.order = order;
        bean.title = "card " + code;
        return bean;
    }

    /**
     * Of the server's cards only ad slots become rows, at most two of them while one ad is cached
     * per slot, sorted by their order.
     */
    @Test
    public void onlyTheFirstTwoAdCardsAreKeptInTheirOrder() {
        List<RecommendDisplayBean> cards = new ArrayList<RecommendDisplayBean>();
        cards.add(card("1", CardConfig.Junk.CD_1002, 1));
        cards.add(card("2", CardConfig.Advertise.CD_0006, 5));
        cards.add(card("3", CardConfig.Advertise.CD_0001, 2));
        cards.add(card("4", CardConfig.Advertise.CD_0003, 3));

        ArrayList<RecommendDisplayBean> rows = new CardCondition().checkAndFilter(3, cards, null);

        assertEquals(2, rows.size());
        assertTrue(rows.get(0) instanceof AdvertiseInstallItem);
        assertEquals("card 1", rows.get(0).title);
        assertTrue(rows.get(1) instanceof AdvertiseFullItem);
        assertEquals(Item.TypeOrder.HKAD_ITEM, rows.get(1).itemType);
        assertEquals(0, ((AdvertiseFullItem) rows.get(1)).adOrder);
    }
}
