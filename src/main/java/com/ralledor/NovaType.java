package com.ralledor;

/**
 * Which news the SDK serves: all of it, or only news that carries images.
 */
public enum NovaType {
    all,
    with_images
}
