package com.ralsadex.mie.launcher.lscreen.ui;

import java.util.List;

/**
 * Something whose parts can be put in the order the user chose.
 */
public interface Arrangable<T> {

    void reSortModule(List<T> selected);
}
