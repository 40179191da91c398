package app.protocol;

/**
 * Success and failure each carry a single string.
 */
public interface StringCallback {
    void onSuccess(String pass);

    void onFailure(String pass);
}
