package com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard;

/**
 * Marks classes whose names and members must survive shrinking (read by Gson or reflection).
 */
public interface Keepable {
}
