/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralsadex.launcherpro.search.utils;

public class SystemUIUtils {
}
