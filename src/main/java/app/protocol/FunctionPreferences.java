/*
 * Keeps feature-flag switches in the "function" preference file, keyed by each flag's enum name.
 * Each write commits synchronously.
 */
package app.protocol;

public class FunctionPreferences extends SharedPreferencesHelper {
    public FunctionPreferences() {
        super("function");
    }

    public boolean getFunctionSwitch(FeatureFlag key, boolean defaultValue) {
        return super.getBoolean(key.name(), defaultValue);
    }

    public void setFunctionSwitch(FeatureFlag key, boolean value) {
        super.putBooleanAndCommit(key.name(), value);
    }
}
