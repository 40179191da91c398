/*
 * Converts values that are read and written by reflection to and from a storable form. Byte arrays
 * are stored as Base64 text and enums as their constant names. Strings read back are parsed into
 * the declared field type. Reflection failures surface as ApiException with the code bad_response.
 */
package app.protocol;

import java.lang.reflect.Field;

public class FieldValues {
	@SuppressWarnings("unchecked")
	private static Object toStorable(Object value) {
		if (value == null) {
			return null;
		}
		Class<?> type = value.getClass();
		if (type == byte[].class) {
			return Base64.encodeToString((byte[]) value);
		}
		if (Enum.class.isAssignableFrom(type)) {
			return ((Enum<?>) value).name();
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public static Object fromStorable(Field field, Object value) {
		if (field == null || value == null) {
			return null;
		}
		// Only String input is converted; a value of any other type is returned as is, whatever
		// the field type.
		if (value.getClass() != String.class) {
			return value;
		}
		Class<?> type = field.getType();
		try {
			String stringValue = (String) value;
			if (type == String.class) {
				return stringValue;
			}
			if (type == byte[].class) {
				// Line breaks are stripped first so that wrapped Base64 text still decodes.
				return Base64.decode(stringValue.replaceAll("\r", "")
						.replaceAll("\n", ""));
			}
			if (type == short.class) {
				return new Short(stringValue);
			}
			if (type == int.class) {
				return new Integer(stringValue);
			}
			if (type == long.class) {
				return new Long(stringValue);
			}
			// Never fails: any text other than true, in any letter case, gives false.
			if (type == boolean.class) {
				return Boolean.valueOf(stringValue);
			}
			if (type == float.class) {
				return new Float(stringValue);
			}
			if (type == double.class) {
				return new Double(stringValue);
			}
			if (type == byte.class) {
				return new Byte(stringValue);
			}
			// An unknown name throws IllegalArgumentException, which is not caught here;
			// writeField turns it into ApiException.
			if (Enum.class.isAssignableFrom(type)) {
				return Enum.valueOf((Class<Enum>) type, stringValue);
			}
			return value;
		} catch (NumberFormatException exception) {
			return value;
		}
	}

	public static Object readField(Object object, Field field) {
		try {
			field.setAccessible(true);
			return toStorable(field.get(object));
		} catch (IllegalArgumentException exception) {
			throw new ApiException("bad_response", exception.getMessage());
		} catch (IllegalAccessException exception) {
			throw new ApiException("bad_response", exception.getMessage());
		}
	}

	/**
	 * Returns true on success and throws otherwise, so it never returns false.
	 */
	public static boolean writeField(Object object, Field field, Object value) {
		try {
			Object storable = fromStorable(field, value);
			field.setAccessible(true);
			field.set(object, storable);
			return true;
		} catch (IllegalArgumentException exception) {
			throw new ApiException("bad_response", exception.getMessage());
		} catch (IllegalAccessException exception) {
			throw new ApiException("bad_response", exception.getMessage());
		}
	}
}
