package com.ralsadex.mie.launcher.lscreen.support.network.task;

/**
 * Turns an error code of a TaskException into the text shown to the user; null when it has none.
 */
public interface IExceptionDeclare {

    String declareMessage(String code);
}
