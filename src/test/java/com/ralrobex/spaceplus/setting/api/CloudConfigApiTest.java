package com.ralrobex.spaceplus.setting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlParamBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlResponseBean;
import com.ralrobex.spaceplus.setting.recommend.bean.DisplayFactory;
import com.ralrobex.spaceplus.stubserver.CleanerServer;
import com.ralrobex.spaceplus.util.CommonConfigManager;
import com.ralsadex.mig.commonframework.network.BaseHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigApiTest {

    private CleanerServer server;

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

    private static CloudControlResponseBean fetch() throws Exception {
        // the way the cleaner's server calls are made (DbUpgradeMgmt, RecommandMgmt)
        BaseHttpUtils http = new BaseHttpUtils(SpaceApplication.getInstance(), System.getProperty(ABizLogic.BASE_URL_PROPERTY));
        Map<String, String> parameter = Collections.singletonMap("name", "cleaningRules");
        CloudControlParamBean param = new CloudControlParamBean(Collections.singletonList(parameter));
        param.mcc = "460";
        Response<CloudControlResponseBean> response = http.getRetrofit().create(CloudConfigApi.class)
                .getCloudContrlCfgInfoV2(param).execute();
        return response.body();
    }

    /** The cloud's cleaning rules come back parsed; stored, their threshold decides the permission card. */
    @Test
    public void cloudSectionsArriveAndTheCleaningThresholdPicksTheCard() throws Exception {
        CloudControlCleaningRulesBean rules = new CloudControlCleaningRulesBean();
        rules.authorization.sizeThreshold = 50;
        rules.authorization.failureTimes = 2;
        server.putCloudSection("cleaningRules", rules);

        CloudControlResponseBean answer = fetch();

        assertEquals("200", answer.code);
        assertEquals(50, answer.data.cleaningRules.authorization.sizeThreshold);
        assertNull("a section the server does not hold stays null", answer.data.advertisement);
        assertEquals("POST /api/v1/clouds", server.requests().get(0));
        assertTrue(server.bodies().get(0).contains("\"mcc\":\"460\""));

        CommonConfigManager.getInstance().setCloudControlCleaningRulesBean(answer.data.cleaningRules);
        // the comparison is inclusive: 50 MB gives the deep-clean card 5002, one byte less 5001
        assertEquals(5002, DisplayFactory.resultCardBean5001(50L << 20).code);
        assertEquals(5001, DisplayFactory.resultCardBean5001((50L << 20) - 1).code);
    }
}
