package com.ralrobex.spaceplus.setting.update.bean;

import java.io.Serializable;

/**
 * Details of an app update, as the update API's data section carries them.
 */
public class UpdateBean implements Serializable {
}
