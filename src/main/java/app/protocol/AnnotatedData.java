package app.protocol;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A protocol bean: its fields marked with ProtocolField, JsonField, DataField or SerializedField
 * are its wire form, under the names those annotations give. getDataType tells which
 * ProtocolType the bean is registered under.
 */
public abstract class AnnotatedData {

	public abstract ProtocolType getDataType();

	/**
	 * The wire name of a field, or null for a field that is not part of the wire form.
	 */
	static String wireName(Field field) {
		ProtocolField protocolField = field.getAnnotation(ProtocolField.class);
		if (protocolField != null) {
			return protocolField.name();
		}
		JsonField jsonField = field.getAnnotation(JsonField.class);
		if (jsonField != null) {
			return jsonField.name();
		}
		DataField dataField = field.getAnnotation(DataField.class);
		if (dataField != null) {
			return dataField.name();
		}
		SerializedField serializedField = field.getAnnotation(SerializedField.class);
		return serializedField != null ? serializedField.value() : null;
	}

	/**
	 * The annotated fields of this class and its superclasses; null values are left out, nested
	 * beans, lists and maps are written as JSON objects and arrays, enums by name.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		for (Class<?> c = getClass(); c != null && c != AnnotatedData.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = wireName(field);
				if (name == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = toWire(field.get(this));
					if (value != null && !json.has(name)) {
						json.put(name, value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return json;
	}

	private static Object toWire(Object value) throws JSONException {
		if (value == null) {
			return null;
		}
		if (value instanceof AnnotatedData) {
			return ((AnnotatedData) value).toJSON();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				Object wire = toWire(item);
				array.put(wire == null ? JSONObject.NULL : wire);
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object wire = toWire(entry.getValue());
				object.put(String.valueOf(entry.getKey()), wire == null ? JSONObject.NULL : wire);
			}
			return object;
		}
		return value;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
