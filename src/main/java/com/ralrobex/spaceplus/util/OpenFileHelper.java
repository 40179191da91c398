/*
 * Declares a public class with no fields or methods.
 */
package com.ralrobex.spaceplus.util;

public class OpenFileHelper {
}
