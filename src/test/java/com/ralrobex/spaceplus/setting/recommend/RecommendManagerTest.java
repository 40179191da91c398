package com.ralrobex.spaceplus.setting.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralrobex.spaceplus.setting.recommend.bean.CleanRecommendBean;
import com.ralrobex.spaceplus.stubserver.CleanerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {

    private CleanerServer server;

    public static Map<String, Object> card(String type, String title, String target) {
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("type", type);
        card.put("title", title);
        card.put("content", "{\"description\":{\"EN\":\"" + title + " text\"},\"button\":{\"EN\":\"Get\"}}");
        card.put("target", target);
        return card;
    }

    @Before
    public void startServer() throws Exception {
        server = new CleanerServer().start();
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void loadsBothPagesCardsAndLeavesOutTheFunctionJustUsed() {
        server.addCard("3", card("3", "Boost more", "com.example.boost"));
        server.addCard("8", card("8", "Battery doctor", "com.example.battery"));
        RecommendManager manager = RecommendManager.getInstance();

        manager.loadNow();

        manager.notifyManager(3);
        for (int i = 0; i < 10; i++) {
            CleanRecommendBean bean = manager.getRandomCleanRecommendBean();
            assertEquals("com.example.battery", bean.mPackageName);
            assertEquals("Battery doctor", bean.mTitle);
        }
        manager.notifyManager(8);
        for (int i = 0; i < 10; i++) {
            assertEquals("com.example.boost", manager.getRandomCleanRecommendBean().mPackageName);
        }
        assertEquals(2, server.requests().size());

        // a failed fetch keeps what was loaded
        server.stop();
        manager.loadNow();
        assertEquals("com.example.boost", manager.getRandomCleanRecommendBean().mPackageName);
    }

    @Test
    public void aPageTheServerDoesNotKnowGivesNoCards() throws Exception {
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, server.url() + "missing/");
        assertNull(RecommandMgmt.newInstance().getRecommandation("3"));
        assertEquals("GET /missing/api/v1/resultPageCards/queryResultPageCard/resultPageType/3", server.requests().get(0));
    }
}
