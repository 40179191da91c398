package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * Cloud configuration of the lock screen (and its ads) section; CommonConfigManager stores it as JSON.
 */
public class CloudControlScreenLockBean implements Serializable {
}
