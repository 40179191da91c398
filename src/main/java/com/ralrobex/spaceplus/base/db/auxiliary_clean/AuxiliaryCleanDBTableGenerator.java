/*
 * Lists the five table codecs of the auxiliary-clean database, each pairing a parameter class with
 * the table helper that creates its table and maps its rows.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表模型列表
 */
public class AuxiliaryCleanDBTableGenerator implements BaseDBTableGenerator {

    public AuxiliaryCleanDBTableGenerator() {
    }

    /**
     * Creates new helper instances on each call, in the order action, action_text, text, feature,
     * rom; the third codec argument is null for all five.
     */
    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> beans = new ArrayList<>();
        beans.add(new TableCodec(ActionParam.class, new AuxiliaryCleanActionTable(), null));
        beans.add(new TableCodec(ActionTextParam.class, new AuxiliaryCleanActionTextTable(), null));
        beans.add(new TableCodec(TextParam.class, new AuxiliaryCleanTextTable(), null));
        beans.add(new TableCodec(FeatureParam.class, new AuxiliaryCleanFeatureTable(), null));
        beans.add(new TableCodec(RuleParam.class, new AuxiliaryCleanRuleTable(), null));
        return beans;
    }

}
