/*
 * An Activity subclass with no members of its own, so it keeps the platform Activity's default
 * behaviour.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.app.Activity;

public class RouteActivity extends Activity {
}
