/*
 * Links actions into a chain in which each node knows its parent and at most one child. Calling
 * run on a node first asks its parent's interrupt; the node performs doAction only when there is
 * no parent or the parent returns false. runChild passes control to the next node in the same way,
 * so every parent can veto its child.
 */
package com.ralsadex.mig.commonframework.ui.permission;

import android.app.Activity;
import android.content.Context;

/**
 * 权限request响应者责任链
 */

public abstract class IAction {
    public static final String TAG = "ABaseNotifyPush";
    private IAction parent;          //父对象
    private IAction child;            //子对象

    protected Activity context;

    public IAction(Activity context, IAction parent) {
        this.context = context;
        setParent(parent);
    }

    public final IAction getChild() {
        return child;
    }

    protected final Context getContext() {
        return context;
    }

    public final IAction getParent() {
        return parent;
    }

    protected final void setChild(IAction child) {
        this.child = child;
    }

    /**
     * Also registers this node as the new parent's child, replacing any child that parent had, so
     * a parent keeps only the last node attached to it.
     */
    public void setParent(IAction parent) {
        this.parent = parent;
        if (this.parent != null) {
            this.parent.setChild(this);
        }
    }

    public abstract void doAction();

    /**
     * 拦截行为
     *
     * @return 拦截行为返回true，只关心行为结果返回false
     */
    public boolean interrupt() {
        return false;
    }

    /**
     * 中断
     */
    public void doInterrupt() {
    }

    /**
     * 父对象未拦截时执行本行为
     */
    public void run() {
        // A true result from the parent means it has taken over, for example by waiting for a
        // permission reply, and this node does nothing now.
        if (parent == null || parent.interrupt() == false) {
            doAction();
        }
    }

    protected void doActionAlwaysDenied() {
    }

    protected void doActionDenied() {
    }

    public void runChild() {
        if (null != getChild()) {
            getChild().run();
        }
    }
}
