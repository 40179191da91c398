package com.ralrobex.spaceplus.ad.util;

/**
 * 公共接口开关状态改变事件
 */

public class CommonConfigStateChangedEvent {
}
