package app.protocol;

/**
 * Reports whether the task is done and what content type its result has.
 */
public abstract interface StatefulTask<T> {
    boolean isDone();

    Types.ContentType getResult();
}
