/*
 * Answers one proxied request on a socket. It first writes response headers built from the cache
 * file and the data source, then streams the body from the requested offset. The body comes from
 * the cache through the inherited read, or straight from a new ProxyDataSource when the request
 * was cancelled or shouldUseCache says no. Cache progress from the base class is passed on to the
 * optional CacheProgressListener. Both body paths close the output stream when they finish,
 * whether or not the copy succeeded.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

import mimo.strings.codec.StringDecoder;

public class ProxyResponseWriter extends BaseProxyCache {
    private CacheProgressListener listener;
    private final CacheFile cacheFile;
    private final ProxyDataSource dataSource;
    // Range requests starting further than this past the cached data are served straight from the source
    private static final int RANGE_CACHE_THRESHOLD = 2*1024*1024;
    /**
     * Only read at the start of respond, so cancel forces the direct path just for responses that
     * have not yet picked a path.
     */
    private boolean cancelled = false;

    public ProxyResponseWriter(ProxyDataSource dataSource, CacheFile cacheFile) {
        super(dataSource, cacheFile);
        this.cacheFile = cacheFile;
        this.dataSource = dataSource;
    }

    private String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private String buildHeaders(ProxyRequest request) throws IOException, ProxyCacheException {
        String mime = this.dataSource.getMime();
        boolean hasMime = !TextUtils.isEmpty(mime);
        // The total length comes from the cache file once it is complete, otherwise from the
        // source; a negative value means unknown and leaves out the length header.
        long length = this.cacheFile.isCompleted() ? this.cacheFile.getLength() : this.dataSource.length();
        boolean lengthKnown = length >= 0L;
        boolean partial = request.partial;
        // For example, length 1000 with a range request at offset 300 gives contentLength 700, and
        // the range values are 300, 999 and 1000.
        long contentLength = partial ? length - request.offset : length;
        boolean renderPartial = lengthKnown && partial;
        String headers = (partial ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""))
                + StringDecoder.decode(new byte[] {}, "") +
                (lengthKnown ? format(StringDecoder.decode(new byte[] {}, ""), contentLength) : "") +
                (renderPartial ? format(StringDecoder.decode(new byte[] {}, ""), request.offset, length - 1, length) : "") +
                (hasMime ? format(StringDecoder.decode(new byte[] {}, "") , mime) : "") +
                "\n";
        return headers;
    }

    private boolean shouldUseCache(ProxyRequest request) throws ProxyCacheException {
        boolean sourceLengthKnown = this.dataSource.length() > 0;
        long cached = this.cacheFile.getLength();
        long offset = request.offset;
        boolean isRangeRequest = request.partial;
        // Example: with 1 MB cached and the 2 MB threshold, a range request at 2.5 MB uses the
        // cache but one at 4 MB goes direct; an unknown source length or a non-range request
        // always uses the cache.
        return !sourceLengthKnown || !isRangeRequest || offset <= cached + RANGE_CACHE_THRESHOLD;
    }

    @Override
    public void onCachePercentsChanged(int percentsAvailable) {
        if (this.listener != null) {
            this.listener.onCacheProgress(
                    cacheFile.file, this.dataSource.getUrl(),
                    percentsAvailable);
        }
    }

    public void respond(ProxyRequest request, Socket socket) throws IOException, ProxyCacheException {
        // Buffered, so the headers written next reach the socket only when a body path flushes or
        // closes the stream.
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        String headers = buildHeaders(request);
        out.write(headers.getBytes(StringDecoder.decode(new byte[] {}, "")));
        long offset = request.offset;
        if (!this.cancelled && shouldUseCache(request)) {
            setDirectMode(false);
            writeFromCache(out, offset);
        } else {
            setDirectMode(true);
            writeFromSource(out, offset);
        }
    }

    private void writeFromSource(OutputStream out, long offset) throws ProxyCacheException {
        // Reads through a new ProxyDataSource built from the shared one, opened at the requested
        // offset; the cast keeps only the int part of larger offsets.
        ProxyDataSource local = new ProxyDataSource(this.dataSource);
        try {
            local.open((int) offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = local.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
            out.flush();
        } catch (IOException e) {
            // IOExceptions from reading or writing are printed and not rethrown;
            // ProxyCacheException still propagates.
            e.printStackTrace();
        } finally {
            // The finally block closes the output and the local source even when the copy failed
            // part way.
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            local.close();
        }
    }

    public void setListener(CacheProgressListener listener) {
        this.listener = listener;
    }

    private void writeFromCache(OutputStream out, long offset) throws ProxyCacheException {
        byte[] buffer = new byte[8192];
        int readBytes;
        try {
            // Each read asks the base class for bytes at the current offset, which then advances
            // by what was written, so reads continue in order until -1.
            while ((readBytes = read(buffer, offset, buffer.length)) != -1) {
                // stopped is checked after a read, so a chunk already read when stopping is
                // dropped rather than written.
                if(stopped){
                    break;
                }
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void cancel() {
        this.cancelled = true;
    }
}
