package app.protocol;

public final class NullChecks {
    private NullChecks() {
    }

    /** Throws NullPointerException for null, else gives the value back. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
