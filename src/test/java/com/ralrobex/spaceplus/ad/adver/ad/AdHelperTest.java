package com.ralrobex.spaceplus.ad.adver.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ralrobex.spaceplus.setting.control.bean.CloudControlAdvertisementBean;
import com.ralrobex.spaceplus.util.CommonConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * The ad cards' animation comes from the cloud configuration: junk and CPU slots take theirs,
     * boost is fixed at 3, the others have none; without a configuration no slot animates.
     */
    @Test
    public void cardAnimationsFollowTheCloudConfiguration() {
        AdHelper.setAllAdCardAnimation();
        for (AdKey key : AdKey.values()) {
            assertEquals(key.name(), 0, AdKey.getAdCardAnimation(key));
        }

        CloudControlAdvertisementBean bean = new CloudControlAdvertisementBean();
        bean.cardAnimation = new CloudControlAdvertisementBean.CardAnimation();
        bean.cardAnimation.pageJunk = 2;
        bean.cardAnimation.pageCPU = 4;
        bean.cardAnimation.pageBoost = 5;
        CommonConfigManager.getInstance().setCloudControlAdvertisementBean(bean);
        AdHelper.setAllAdCardAnimation();

        assertEquals(2, AdKey.getAdCardAnimation(AdKey.JUNK_RESULT_AD_KEY_POSITION1));
        assertEquals(4, AdKey.getAdCardAnimation(AdKey.CPU_RESULT_AD_KEY_POSITION1));
        assertEquals(3, AdKey.getAdCardAnimation(AdKey.BOOST_RESULT_AD_KEY_POSITION1));
        assertEquals(0, AdKey.getAdCardAnimation(AdKey.BATTERY_RESULT_AD_KEY_POSITION1));
    }

    /** Slots are found by their ad unit key; the ad stand-ins leave every cache empty. */
    @Test
    public void slotsByUnitKeyAndNothingCachedWithoutAds() {
        assertEquals(AdKey.BOOST_RESULT_AD_KEY_POSITION1,
                AdKey.getAdkey(AdKey.BOOST_RESULT_AD_KEY_POSITION1.getADKey()));
        assertNull(AdKey.getAdkey("no_such_unit"));
        assertEquals(0, AdLoader.getInstance().getCacheSizeByKey(AdKey.JUNK_RESULT_AD_KEY_POSITION1.getADKey()));
        assertFalse(AdHelper.isAppLockAdLoaded());
        assertFalse(AdHelper.isLoadSecondAd());
    }
}
