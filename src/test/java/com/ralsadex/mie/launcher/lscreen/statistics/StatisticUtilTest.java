package com.ralsadex.mie.launcher.lscreen.statistics;

import static org.junit.Assert.assertFalse;

import com.ralsadex.mie.launcher.lscreen.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device figures read from the system's own files. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUtilTest {

    @Test
    public void cpuNameIsNoProcessorIndex() {
        // current kernels, ARM and x86 alike, start /proc/cpuinfo with "processor : 0"
        assertFalse(StatisticUtil.getCpuName().matches("\\d+"));
        assertFalse(SystemUtils.getCpuName().matches("\\d+"));
    }
}
