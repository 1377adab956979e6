/*
 * Disk-backed cache: bytes are appended to a temporary file, marked by one of two name suffixes,
 * until complete() renames it to its final name and reopens it. Completion is judged only from the
 * current file name, so an existing target file opens as already complete. Public operations
 * synchronize on the instance, keeping each seek paired with its read or write; the listener is
 * touched on close and after completion.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static mimo.strings.codec.StringDecoder.decode;

public class FileProxyCache implements CacheSource {
    private static final String LOCAL_SUFFIX = decode(new byte[]{}, "");
    private static final String DOWNLOADING_SUFFIX = decode(new byte[]{}, "");
    /**
     * Names the temporary file while data is still arriving and the final file once completed;
     * complete() replaces it.
     */
    public File file;
    private final CacheListener listener;
    private RandomAccessFile randomAccessFile;

    public FileProxyCache(File file) throws ProxyCacheException {
        this(file, new DefaultCacheListener());
    }

    public FileProxyCache(File file, CacheListener cacheListener) throws ProxyCacheException {
        try {
            // Thrown outside the IOException handler, so a null listener surfaces as a
            // NullPointerException rather than a ProxyCacheException.
            if(cacheListener == null) {
                throw new NullPointerException();
            }
            this.listener = cacheListener;
            FileUtils.ensureDirectory(file.getParentFile());
            // An existing file counts as finished; otherwise writes go to a sibling whose name
            // adds a temporary suffix, and the open mode follows the same choice.
            boolean completed = file.exists();
            this.file = completed? file: new File(file.getParentFile(), file.getName() + decode(new byte[]{}, ""));
            String mode = completed? decode(new byte[]{}, ""): decode(new byte[]{}, "");
            this.randomAccessFile = new RandomAccessFile(this.file, mode);
        } catch (IOException e) {
            throw new ProxyCacheException(decode(new byte[]{}, "") + file + decode(new byte[]{}, ""), e);
        }
    }

    public FileProxyCache(String path) throws ProxyCacheException {
        try {
            this.listener = new DefaultCacheListener();
            this.file = new File(path);
            // When the given path is missing but ends with that suffix, the path with its last 6
            // characters removed is opened instead.
            if (!this.file.exists() && path.endsWith(decode(new byte[]{}, ""))) {
                this.file = new File(path.substring(0, path.length() - 6));
            }
            this.randomAccessFile = new RandomAccessFile(this.file, decode(new byte[]{}, ""));
        } catch (Exception e) {
            throw new ProxyCacheException(decode(new byte[]{}, "") + file + decode(new byte[]{}, ""), e);
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public synchronized void append(byte[] bytes, int length) throws ProxyCacheException {
        try {
            if(isCompleted()) {
                throw new ProxyCacheException(decode(new byte[]{}, "") + file + decode(new byte[]{}, ""));
            } else {
                // Seeking to the current length first means every write lands at the end, wherever
                // an earlier read left the file pointer.
                this.randomAccessFile.seek(this.getLength());
                this.randomAccessFile.write(bytes, 0, length);
            }
        } catch (Exception e) {
            // The completed-state exception thrown above is also caught here and becomes the cause
            // of this formatted one.
            String format = String.format(decode(new byte[]{}, ""), new Object[]{Integer.valueOf(length),
                    randomAccessFile, bytes.length});
            throw new ProxyCacheException(format, e);
        }
    }

    @Override
    public synchronized int read(byte[] bytes, long offset, int length) throws ProxyCacheException {
        try {
            this.randomAccessFile.seek(offset);
            // Returns -1 at end of file, as RandomAccessFile does.
            return this.randomAccessFile.read(bytes, 0, length);
        } catch (Exception e) {
            String format = String.format(decode(new byte[]{}, ""), new Object[]{Integer.valueOf(length),
                    Long.valueOf(offset), Long.valueOf(this.getLength()), bytes.length});
            throw new ProxyCacheException(format, e);
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        return !this.isTempFile(this.file);
    }

    @Override
    public synchronized long getLength() throws ProxyCacheException {
        try {
            return this.randomAccessFile.length();
        } catch (Exception e) {
            throw new ProxyCacheException(decode(new byte[]{}, "") + file, e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            this.randomAccessFile.close();
            this.listener.touch(this.file);
        } catch (Exception e) {
            throw new ProxyCacheException(decode(new byte[]{}, "") + file, e);
        }

    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if(this.isCompleted()) {
            return;
        }

        // Closing first releases the handle on the temporary file before it is renamed; close also
        // touches the listener.
        this.close();
        // Cuts a fixed number of trailing characters, the count chosen by whether the name ends
        // with DOWNLOADING_SUFFIX.
        String fileName = this.file.getName().endsWith(DOWNLOADING_SUFFIX) ?
                this.file.getName().substring(0, this.file.getName().length() - 6) :
                this.file.getName().substring(0, this.file.getName().length() - 9);
        File completedFile = new File(this.file.getParentFile(), fileName);
        boolean renamed = this.file.renameTo(completedFile);
        // On failure the field still names the temporary file, whose handle is now closed.
        if(!renamed) {
            throw new ProxyCacheException(decode(new byte[]{}, "") + file + decode(new byte[]{}, "") + completedFile + decode(new byte[]{}, ""));
        } else {
            this.file = completedFile;

            try {
                // Reopens under the final name so later reads keep working, then touches the
                // listener again.
                this.randomAccessFile = new RandomAccessFile(this.file, decode(new byte[]{}, ""));
                this.listener.touch(this.file);
            } catch (Exception e) {
                throw new ProxyCacheException(decode(new byte[]{}, "") + file + decode(new byte[]{}, ""), e);
            }

        }
    }

    private boolean isTempFile(File file) {
        return file.getName().endsWith(LOCAL_SUFFIX) || file.getName().endsWith(DOWNLOADING_SUFFIX);
    }

}
