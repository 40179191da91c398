/*
 * SharedPreferencesHelper fixed to the name "database" and flag true; it adds no members.
 */
package app.protocol;

public class DatabaseHelper extends SharedPreferencesHelper {

    public DatabaseHelper() {
        super("database", true);
    }
}
