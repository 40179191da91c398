/*
 * Holds the boost-engine module's factory key, one top-level state constant and its request codes.
 * An ActionCode asks the module to save its config, and DataCode values read or set the
 * super-accelerate, auto boost and screen-lock boost states or fetch tips.
 */
package com.ralrobex.spaceplus.module.boostengine;

public class BoostEngineDelegateConsts {
  // 用于委托工厂注册的key值
  public static final String FACTORY = "com.ralrobex.spaceplus.module.boostengine";

  public static final int SUPER_ACCELERATE_STATE_UPER_ACCELERATE_OPEN = 3;

  public static class ActionCode {
    // 用于通过action方式调用通知提升管理器保存数据
    public static final int saveConfig = 1;

  }

  public static class DataCode {

    // 用于通过data方式调用获取当前超级加速状态
    public static final int getSuperAccelerateState = 2;

    // 用于通知整个框架设置当前超级加速状态
    public static final int SetSuperAccelerateState = 3;

      //  超级加速：自动内存加速
      public static final int autoBoostState = 4;

      //  超级加速： 自动手机加锁息屏加速
      public static final int autoSreenBoostState = 8;

      //  超级加速： 设置自动手机加锁息屏加速
      public static final int setAutoScreenBoostState = 9;

      // 用于通过data方式调用 获取 超级加速的一些小贴士
      public static final int getSuperAccTips = 7;

  }

}
