/*
 * Holds cached bytes in memory: append grows the array by copying, read serves any offset from it,
 * and complete() only sets a flag that isCompleted reports.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import static mimo.strings.codec.StringDecoder.decode;

public class ByteArrayCache implements CacheSource {
    private volatile byte[] data;
    private volatile boolean completed;

    public ByteArrayCache() {
        this(new byte[0]);
    }

    public ByteArrayCache(byte[] data) {
        this.data = ArgumentChecks.checkNotNull(data);
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // An offset at or past the end returns -1, like end of stream; with 10 bytes, offset 8 and
        // length 5, two bytes are read and 2 is returned.
        if(data.length <= offset) {
            return -1;
        } else if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(decode(new byte[]{}, "") + offset);
        } else {
            ByteArrayInputStream in = new ByteArrayInputStream(this.data);
            in.skip(offset);
            return in.read(buffer, 0, length);
        }
    }

    @Override
    public void append(byte[] newData, int length) throws ProxyCacheException {
        ArgumentChecks.checkNotNull(this.data);
        ArgumentChecks.checkArgument(length >= 0 && length <= newData.length);
        // A longer copy is filled first and only then swapped into the volatile field, so readers
        // see either the old array or the full new one; 3 bytes plus length 2 gives 5, with the
        // new bytes at indices 3 and 4.
        byte[] appendedData = Arrays.copyOf(this.data, this.data.length + length);
        System.arraycopy(newData, 0, appendedData, this.data.length, length);
        this.data = appendedData;
    }

    @Override
    public void close() throws ProxyCacheException {
    }

    @Override
    public long getLength() throws ProxyCacheException {
        return this.data.length;
    }

    @Override
    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public void complete() {
        this.completed = true;
    }

}
