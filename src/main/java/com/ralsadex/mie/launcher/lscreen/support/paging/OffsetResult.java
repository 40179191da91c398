package com.ralsadex.mie.launcher.lscreen.support.paging;

/**
 * A page answer that carries the offset of the next page.
 */
public interface OffsetResult extends java.io.Serializable {

    int getOffset();
}
