/*
 * Gives a count of entries, each with a size, a flag and a state read by index.
 */
package app.protocol;

public interface StorageInfo {
    int getCount();

    long getSizeAt(int index);

    int getFlagAt(int index);

    int getStateAt(int index);
}
