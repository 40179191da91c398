/*
 * Pairs a name with a value, as one header entry for the request code.
 */
package com.ralledor.network;

public class NamedValue {
    public String name;
    public String value;

    public NamedValue() {
    }

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        NamedValue that = (NamedValue) object;
        // equals and hashCode call methods on name directly, so both objects need a non-null name;
        // value may be null, and two null values count as equal.
        if (!name.equals(that.name))
            return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
