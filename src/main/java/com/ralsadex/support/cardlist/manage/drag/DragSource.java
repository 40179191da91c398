package com.ralsadex.support.cardlist.manage.drag;

import android.view.View;

/**
 * Where a drag starts; told how the drag ended.
 */
public interface DragSource {

    boolean supportsFlingToDelete();

    void onDropSuccess(DropTarget.DragObject dragObject);

    void onDropFail(DropTarget.DragObject dragObject);

    void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean success);
}
