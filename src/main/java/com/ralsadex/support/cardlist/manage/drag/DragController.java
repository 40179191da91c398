package com.ralsadex.support.cardlist.manage.drag;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time: moves the drag image with the pointer, tells the drop target under it
 * about enter/over/exit, and on release drops onto it or reports the failure to the source.
 */
public class DragController {

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final DragContainer mContainer;
    private final List<DropTarget> mDropTargets = new ArrayList<>();
    private final List<DragListener> mListeners = new ArrayList<>();
    private final Rect mRect = new Rect();
    private DropTarget.DragObject mDragObject;
    private DropTarget mLastDropTarget;
    private int mLastX;
    private int mLastY;

    public DragController(DragContainer container) {
        mContainer = container;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void addDragListener(DragListener listener) {
        mListeners.add(listener);
    }

    public boolean isDraging() {
        return mDragObject != null;
    }

    /**
     * Starts dragging v. The pointer is taken to be at the centre of v until the first move event
     * (or at the last touch seen by the container). dragRegion is not used.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction,
                          Rect dragRegion, float initialDragViewScale) {
        int[] loc = mContainer.getLocationInContainer(v);
        mLastX = loc[0] + v.getWidth() / 2;
        mLastY = loc[1] + v.getHeight() / 2;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.dragView = new DragView(mContainer.getContext(), mContainer, v, mLastX, mLastY,
                initialDragViewScale);
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragObject == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                handleMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleMove(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(mRect);
            if (mRect.contains(x, y)) {
                mDragObject.x = x - mRect.left;
                mDragObject.y = y - mRect.top;
                return target;
            }
        }
        return null;
    }

    private void handleMove(int x, int y) {
        mLastX = x;
        mLastY = y;
        mDragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget && mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        if (target != null) {
            if (target != mLastDropTarget) {
                target.onDragEnter(mDragObject);
            }
            target.onDragOver(mDragObject);
        }
        mLastDropTarget = target;
    }

    private void drop(int x, int y) {
        DropTarget.DragObject dragObject = mDragObject;
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            dragObject.dragComplete = true;
            target.onDragExit(dragObject);
            if (target.acceptDrop(dragObject)) {
                accepted = target.onDrop(dragObject);
            }
        }
        if (accepted) {
            dragObject.dragSource.onDropSuccess(dragObject);
        } else {
            dragObject.dragSource.onDropFail(dragObject);
        }
        dragObject.dragSource.onDropCompleted(target instanceof View ? (View) target : null,
                dragObject, accepted);
        endDrag();
    }

    public void cancelDrag() {
        if (mDragObject == null) {
            return;
        }
        DropTarget.DragObject dragObject = mDragObject;
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(dragObject);
        }
        dragObject.dragSource.onDropFail(dragObject);
        dragObject.dragSource.onDropCompleted(null, dragObject, false);
        endDrag();
    }

    private void endDrag() {
        mDragObject = null;
        mLastDropTarget = null;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }
}
