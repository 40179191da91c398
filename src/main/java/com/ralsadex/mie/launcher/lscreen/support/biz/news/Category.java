package com.ralsadex.mie.launcher.lscreen.support.biz.news;

/**
 * A news category (column) of the news server: its code, its shown name and its icon URL. Two
 * categories are the same when their ids are.
 */
public class Category {

    public final String id;
    public final String name;
    public final String icon;

    public Category(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Category[" + id + ", " + name + "]";
    }
}
