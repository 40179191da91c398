/*
 * Stand-in for the Taboola SDK's placement request: name, count, thumbnail size, target type.
 */
package com.cyratra.android.api;

public class TBPlacementRequest {
    private final String name;
    private final int recCount;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private String targetType;

    public TBPlacementRequest(String name, int recCount) {
        this.name = name;
        this.recCount = recCount;
    }

    public TBPlacementRequest setThumbnailSize(int width, int height) {
        this.thumbnailWidth = width;
        this.thumbnailHeight = height;
        return this;
    }

    public TBPlacementRequest setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }
}
