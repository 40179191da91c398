/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

public class CleanerAdInterstital {
}
