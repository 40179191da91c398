/*
 * Stores longs in a growing list of fixed-size arrays, so appending never copies earlier values,
 * and reads them back by position. Each slot is a packed long: getSizeAt returns it whole,
 * getFlagAt returns its low 32 bits and getStateAt its high 32 bits. Chunks hold a power of two
 * slots, so a position splits into a chunk number by shift and an offset by mask.
 */
package app.protocol;

import java.util.ArrayList;

public class ChunkedLongList implements StorageInfo {
    /**
     * Number of values added, which is also the next free position.
     */
    private int size;
    /**
     * Slots allocated across all chunks; once the first value is added it equals chunks.size()
     * times chunkSize.
     */
    private int capacity;
    private int chunkSize;
    private int chunkShift;
    private int chunkMask;
    private ArrayList chunks;

    public ChunkedLongList() {
        this.size = 0;
        this.capacity = 0;
        this.chunkSize = 1024; // 1K
        this.chunkShift = 10;
        this.chunkMask = 1023;
        this.chunks = new ArrayList();
    }

    public void add(long value) {
        long[] chunk;
        if (this.chunks.size() == 0) {
            chunk = new long[this.chunkSize];
            chunks.add(chunk);
            this.capacity = this.chunkSize;
        } else {
            // The clamp matters when the last chunk is full: with 1024-slot chunks and size 1024,
            // size>>10 is 1 but only chunk 0 exists, so the clamp avoids an out-of-range get and
            // the else branch below adds the new chunk.
            int cindex = Math.min(this.size >> chunkShift, this.chunks.size() - 1);
            chunk = (long[]) (this.chunks.get(cindex));
        }

        if (this.size < this.capacity) {
            chunk[this.size & this.chunkMask] = value;
            this.size++;
        } else {
            chunk = new long[this.chunkSize];
            chunk[0] = value;
            this.size++;
            this.capacity += this.chunkSize;
            this.chunks.add(chunk);
        }
    }

    @Override
    public int getFlagAt(int index) {
        if ((index < 0) || ((index < 0) || (index > getCount())))
            throw new IndexOutOfBoundsException();

        // With the default 1024-slot chunks, index 1500 maps to chunk 1 (1500>>10) at offset 476
        // (1500&1023).
        int cindex = index >> chunkShift;
        int cpos = index & chunkMask;
        long packed = ((long[]) (chunks.get(cindex)))[cpos];
        return (int) packed;
    }

    @Override
    public int getStateAt(int index) {
        if ((index < 0) || ((index < 0) || (index >= getCount())))
            throw new IndexOutOfBoundsException();

        int cindex = index >> chunkShift;
        int cpos = index & chunkMask;
        long packed = ((long[]) (chunks.get(cindex)))[cpos];
        // The mask keeps the top half and the shift moves it down, so a packed value
        // 0x0000000500000007 gives state 5, while getFlagAt gives 7.
        return (int) ((packed & 0xffffffff00000000L) >> 32);
    }

    /**
     * logSize sets chunks of 2^logSize slots, so 4 gives 16-slot chunks with mask 15; zero or a
     * negative value throws.
     */
    public ChunkedLongList(final int logSize) {
        if (logSize <= 0)
            throw new IllegalArgumentException();
        this.size = 0;
        this.capacity = 0;
        this.chunkSize = 1 << logSize;
        this.chunkShift = logSize;
        this.chunkMask = this.chunkSize - 1;
        this.chunks = new ArrayList();
    }

    public ChunkedLongList(final int logSize, final int initialSize) {
        if (logSize <= 0)
            throw new IllegalArgumentException();
        this.size = 0;
        this.capacity = 0;
        this.chunkSize = 1 << logSize;
        this.chunkShift = logSize;
        this.chunkMask = this.chunkSize - 1;
        // initialSize only presizes the list of chunk references; no chunk exists until the first
        // add.
        this.chunks = new ArrayList(initialSize);
    }

    /**
     * Returns the packed long unsplit, using the same shift-and-mask addressing as the other
     * getters.
     */
    @Override
    public long getSizeAt(final int index)
    {
        final int cindex = index >> this.chunkShift;
        final int cpos = index & this.chunkMask;
        final long[] chunk = (long[]) this.chunks.get(cindex);
        return chunk[cpos];
    }

    @Override
    public int getCount() {
        return size;
    }

}
