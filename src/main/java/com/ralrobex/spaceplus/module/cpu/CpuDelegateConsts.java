/*
 * Declares the CPU module's factory key, the two temperature-unit values and the data codes for
 * reading CPU temperature and its unit.
 */
package com.ralrobex.spaceplus.module.cpu;

public interface CpuDelegateConsts {
  // 用于委托工厂注册的key值
	String FACTORY = "com.ralrobex.spaceplus.module.cpu";

    int UNIT_CELSIUS = 0;
    int UNIT_FAHRENHEIT = 1;

    class DataCode {
	  // 用于通过data方式获取CPU的显示温度
		public static final int getCpuShowTemp = 2;
		public static final int getDisplayCPUTemp = 3;
		public static final int getTempUnit = 5;
	}

}
