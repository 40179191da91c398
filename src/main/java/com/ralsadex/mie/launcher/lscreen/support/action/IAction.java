/*
 * Builds chains of actions in which each action knows its parent and child. Passing a parent to
 * the constructor also makes this action that parent's only child, so a later action with the same
 * parent replaces it. An action runs only if its parent does not interrupt it, moves on by calling
 * runChild, and passes error callbacks down the chain.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.content.Context;

/**
 * action类，可以作为任务链执行
 */

public abstract class IAction {
    private IAction parent;
    private IAction child;

    protected Context context;

    public IAction(Context context, IAction parent) {
        this.context = context;
        setParent(parent);
    }

    public void setParent(IAction parent) {
        this.parent = parent;
        if (parent != null) {
            parent.setChild(this);
        }
    }

    protected boolean interrupt() {
        return false;
    }

    public void run() {
        // A root action has no parent, so it always runs.
        if (parent == null || !parent.interrupt()) {
            doAction();
        }
    }

    public void runChild() {
        if (getChild() != null) {
            getChild().run();
        }
    }

    protected final void setChild(IAction child) {
        this.child = child;
    }

    public final IAction getChild() {
        return child;
    }

    public final IAction getParent() {
        return parent;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * 错误回调处理
     */
    public void doErrorAction() {
        if (getChild() != null) {
            getChild().doErrorAction();
        }
    }

    public abstract void doAction();
}
