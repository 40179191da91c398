package app.protocol;

/**
 * Read access to a response element. Every accessor may throw WrappedException, so callers must
 * handle it on each call.
 */
public interface ResponseReader {

    public boolean isSuccess() throws WrappedException;

    public boolean hasField(String name) throws WrappedException;

    public String getField(String name) throws WrappedException;

    public boolean isEmpty() throws WrappedException;

    public boolean isNull() throws WrappedException;

    public String getText() throws WrappedException;

    public String getTextOf(String path) throws WrappedException;

    public String getName() throws WrappedException;

    public String getNameOf(String path) throws WrappedException;

    public String getType() throws WrappedException;

    public boolean hasAttribute(String name) throws WrappedException;

    public String getNamespaceOf() throws WrappedException;

    public byte[] getBytes() throws WrappedException;
}
