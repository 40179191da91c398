package app.protocol;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON data helper of the document module: settings are one JSON object (its "name" member
 * the data's name) and read back the same way; lookups and URLs work as in XmlDataHelper.
 */
public class JsonDataMapper extends XmlDataHelper {
    @Override
    public DataFormat getFormat() {
        return DataFormat.json;
    }

    @Override
    public String serialize(SettingsStore data) {
        JSONObject json = new JSONObject();
        try {
            for (String key : data.keys()) {
                json.put(key, data.getValue(key));
            }
            if (data.getName() != null) {
                json.put("name", data.getName());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    @Override
    public SettingsStore deserialize(String text) {
        try {
            JSONObject json = new JSONObject(text);
            ResponseData data = new ResponseData();
            data.setName(json.optString("name", null));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"name".equals(key)) {
                    data.putValue(key, json.get(key));
                }
            }
            return data;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
