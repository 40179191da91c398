package app.protocol;

/**
 * Result listener typed by the settings store it receives.
 */
public interface ResponseListener<Type extends SettingsStore> {
    void setCallback(StringCallback listener);

    void onResult(Type status);
}
