package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuxiliaryCleanProviderTest {

    /** Every table's own row mapping must fit the table it creates: write a row, read it back. */
    @Test
    public void rowsWrittenThroughTheTablesReadBackThroughThem() {
        AuxiliaryCleanProvider provider = AuxiliaryCleanProvider.getInstance();

        AuxiliaryCleanRuleTable ruleTable = new AuxiliaryCleanRuleTable();
        RuleParam rule = new RuleParam();
        rule._id = 7;
        rule.rom_id = 3;
        rule.process_id = 11;
        rule.rom_name = "miui";
        rule.title = "Autostart";
        rule.type = 2;
        rule.intent_type = "activity";
        rule.intent_action = "android.settings.APPLICATION_DETAILS_SETTINGS";
        rule.action_id = "1,2";
        assertTrue(provider.insert(AuxiliaryCleanRuleTable.TABLE_NAME, null, ruleTable.getContentValues(rule)) > 0);

        AuxiliaryCleanTextTable textTable = new AuxiliaryCleanTextTable();
        TextParam text = new TextParam();
        text.text_id = 5;
        text.text_value = "Allow";
        text.language = "en";
        assertTrue(provider.insert(AuxiliaryCleanTextTable.TABLE_NAME, null, textTable.getContentValues(text)) > 0);

        Cursor cursor = provider.rawQuery("select * from rom where rom_id = ?", new String[]{"3"});
        assertTrue(cursor.moveToFirst());
        RuleParam readRule = ruleTable.parseCursor(cursor);
        cursor.close();
        assertEquals(11, readRule.process_id);
        assertEquals("miui", readRule.rom_name);
        assertEquals("1,2", readRule.action_id);

        cursor = provider.rawQuery("select * from text where language = ?", new String[]{"en"});
        assertTrue(cursor.moveToFirst());
        TextParam readText = textTable.parseCursor(cursor);
        cursor.close();
        assertEquals(5, readText.text_id);
        assertEquals("Allow", readText.text_value);
    }
}
