/*
 * Gives access to single bytes by integer index.
 */
package app.protocol;

public interface ByteSource
{
    public abstract byte getByte(int index);
}
