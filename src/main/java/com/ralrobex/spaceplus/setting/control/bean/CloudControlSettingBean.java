package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * Cloud configuration of the settings page section; CommonConfigManager stores it as JSON.
 */
public class CloudControlSettingBean implements Serializable {
}
