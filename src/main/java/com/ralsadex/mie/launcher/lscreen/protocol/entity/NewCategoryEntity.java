package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;
import java.util.List;

/**
 * The news categories the server offers for the settings list.
 */
public class NewCategoryEntity implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    public List<NewCategory> data;

    public static class NewCategory implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String categoryId;
        public String categoryName;
        /** Chosen by the user to show on the screen. */
        public boolean isSelected;
    }
}
