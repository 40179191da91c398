/*
 * Holds five public string fields that describe report entries. Either constructor sets pageEntry
 * and backKey, and the three-argument one also sets funEntry. Setters cover four fields, and being
 * Serializable lets instances be written out as a whole.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import java.io.Serializable;

public class Entrys implements Serializable{
	public String pageEntry;
	public String funEntry;
	public String backKey;
	public String preEntry;
	/**
	 * No constructor or setter writes this field, so it stays null unless assigned directly
	 * through the public field.
	 */
	public String preFunEntry;

	public Entrys(String pageEntry, String backKey) {
		this.pageEntry = pageEntry;
		this.backKey = backKey;
	}

	public Entrys(String pageEntry, String funEntry, String backKey) {
		this.pageEntry = pageEntry;
		this.funEntry = funEntry;
		this.backKey = backKey;
	}

	public void setPageEntry(String pageEntry) {
		this.pageEntry = pageEntry;
	}

	public void setFunEntry(String funEntry) {
		this.funEntry = funEntry;
	}

	public void setBackKey(String backKey) {
		this.backKey = backKey;
	}

	public void setPreEntry(String preEntry) {
		this.preEntry = preEntry;
	}
}
