package com.ralsadex.support.cardlist.manage.drag;

import android.graphics.Rect;

/**
 * A view that can take a dragged card. DragController asks each registered target for its hit
 * rectangle and hands it the drag while the pointer is inside.
 */
public interface DropTarget {

    /**
     * State of one drag. x and y are the pointer position relative to the target's hit rectangle.
     */
    class DragObject {
        public int x = -1;
        public int y = -1;
        public DragView dragView = null;
        public Object dragInfo = null;
        public DragSource dragSource = null;
        public boolean dragComplete = false;
    }

    boolean isDropEnabled();

    boolean onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onFlingToDelete(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    void getHitRectRelativeToDragLayer(Rect rectToOutline);
}
