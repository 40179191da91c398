package com.ralrobex.spaceplus.base.db.process_list;

import com.ralrobex.spaceplus.boost.engine.data.ProcessModel;

/**
 * 后台APK白名单model解析
 */

public class ApkWhiteModel extends ProcessModel {
}
