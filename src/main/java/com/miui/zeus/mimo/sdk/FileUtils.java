/*
 * File system helpers that list a directory oldest-first by modification time, make sure a
 * directory exists, and bump a file's modification time. touch tries setLastModified first and
 * falls back to rewriteLastByte. That method rewrites the final byte, or deletes and recreates the
 * file when it is empty.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public class FileUtils {
    /**
     * Returns an empty mutable list when listFiles gives null, as when dir is not a directory or
     * cannot be read. Otherwise it returns a fixed-size list backed by the array, sorted by
     * ascending last-modified time so the oldest file comes first.
     */
    public static List<File> listFilesSorted(File dir) {
        List<File> files = new LinkedList<File>();
        File[] listed = dir.listFiles();
        if (listed != null) {
            files = Arrays.asList(listed);
            Collections.sort(files, new FileTimeComparator());
        }
        return files;
    }

    /**
     * Returns quietly for an existing directory. Throws if the path exists but is not a directory,
     * or if mkdirs cannot create it.
     */
    public static void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + dir + StringDecoder.decode(new byte[]{}, ""));
            }
            return;
        }
        if (!dir.mkdirs()) {
            throw new IOException(String.format(StringDecoder.decode(new byte[]{}, ""), new Object[]{dir.getAbsolutePath()}));
        }
    }

    // Rewrites the last byte in place so the file's modification time changes
    public static void rewriteLastByte(File file) throws IOException {
        long size = file.length();
        // An empty file has no byte to rewrite, so it is deleted and recreated instead.
        if (size == 0) {
            recreateFile(file);
            return;
        }
        RandomAccessFile rw = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
        // For a 10-byte file pos is 9: the byte there is read and written back unchanged, so the
        // content stays the same while the write updates the file.
        long pos = size - 1;
        rw.seek(pos);
        byte lastByte = rw.readByte();
        rw.seek(pos);
        rw.write(lastByte);
        rw.close();
    }

    private static void recreateFile(File file) throws IOException {
        // Short-circuits, so creation is not tried if delete fails; either failure throws.
        if (!file.delete() || !file.createNewFile()) {
            throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
        }
    }

    public static void touch(File file) throws IOException {
        // A missing file is ignored. The byte rewrite is used only when setLastModified reports
        // failure.
        if (file.exists()) {
            if (!file.setLastModified(System.currentTimeMillis())) {
                rewriteLastByte(file);
            }
        }
    }

    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {
        }

        /**
         * Compares the values instead of subtracting them, so a large gap between timestamps
         * cannot overflow int and flip the sign.
         */
        private int compareLong(long first, long second) {
            if (first < second) {
                return -1;
            }
            return first == second ? 0 : 1;
        }

        public int compareLastModified(File left, File right) {
            return compareLong(left.lastModified(), right.lastModified());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareLastModified((File) o1, (File) o2);
        }
    }
}
