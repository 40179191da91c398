package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * Cloud configuration of the junk (rubbish) scan section; CommonConfigManager stores it as JSON.
 */
public class CloudControlRubbishBean implements Serializable {
}
