/*
 * A mutable, serializable record of page, function and previous-entry strings plus a back key,
 * with public fields that callers may also write directly.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import java.io.Serializable;

public class Entries implements Serializable {
    public String pageEntry;
    public String backKey;
    /**
     * No constructor sets preEntry or preFunEntry, so both start null; preFunEntry has no setter
     * and is written only through the field.
     */
    public String preEntry;
    public String preFunEntry;
    public String funEntry;

    public void setBackKey(String backKey) {
        this.backKey = backKey;
    }

    public void setFunEntry(String funEntry) {
        this.funEntry = funEntry;
    }
    public void setPageEntry(String pageEntry) {
        this.pageEntry = pageEntry;
    }
    public void setPreEntry(String preEntry) {
        this.preEntry = preEntry;
    }

    public Entries(String pageEntry, String backKey) {
        this.pageEntry = pageEntry;
        this.backKey = backKey;
    }

    public Entries(String pageEntry, String funEntry, String backKey) {
        this.pageEntry = pageEntry;
        this.funEntry = funEntry;
        this.backKey = backKey;
    }
}
