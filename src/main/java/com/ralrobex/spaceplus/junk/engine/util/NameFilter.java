package com.ralrobex.spaceplus.junk.engine.util;

/**
 * Interface for filtering files or folders by name
 */
public interface NameFilter {
    /**
     * Returns true to accept the entry called name inside dir.
     */
    boolean accept(String dir, String name, boolean true_dir_file);
}
