/*
 * Receives either an ErrorStatus through onError or a SettingsStore subtype through onResult.
 */
package app.protocol;

public interface ResponseListener<Type extends SettingsStore> {
    void onError(ErrorStatus status);

    void onResult(Type status);
}
