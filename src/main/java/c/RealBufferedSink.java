/*
 * Wraps a Sink with an in-memory okio Buffer so that many small typed writes are collected and
 * passed downstream in whole segments. Most write methods check the closed flag, append to the
 * buffer, and then call emitCompleteSegments. That call hands the sink only the bytes in full
 * segments and keeps a partly filled tail buffered. emit pushes every buffered byte without
 * flushing, flush pushes them and then flushes the sink, and close pushes them, closes the sink
 * and sets the flag even if either step throws. The buffer, the sink and the flag are shared by
 * all methods and by the outputStream view.
 */
package c;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Sink;
import okio.Source;
import okio.Timeout;

final class RealBufferedSink implements BufferedSink {

    /**
     * Holds bytes accepted here but not yet written to the sink. buffer() exposes it, so anything
     * written straight into it stays here until emit, emitCompleteSegments, flush or close runs.
     */
    public final Buffer buffer = new Buffer();
    public final Sink sink;
    /**
     * Set only by close. Once it is true, emitCompleteSegments, emit, flush and the typed write
     * methods throw IllegalStateException, and close returns at once.
     */
    boolean closed;
    /** Bytes asked of a source at a time, okio's segment size. */
    private static final long SEGMENT_SIZE = 8192;

    /**
     * A null sink is rejected here, so the failure shows at construction instead of at the first
     * emit.
     */
    RealBufferedSink(Sink sink) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }
        this.sink = sink;
    }

    @Override
    public Buffer buffer() {
        return buffer;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // This overload returns void, so the sink returned by emitCompleteSegments is dropped.
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public BufferedSink write(ByteString byteString) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(byteString);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(source);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public int write(ByteBuffer source) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // The count of bytes taken from the ByteBuffer is captured before emitting, because this
        // overload returns that int instead of the sink.
        int result = buffer.write(source);
        emitCompleteSegments();
        return result;
    }

    @Override
    public BufferedSink writeByte(int b) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeByte(b);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeShort(int s) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeShort(s);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeInt(int i) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeInt(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeIntLe(int i) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeIntLe(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeLong(v);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeLongLe(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeLongLe(v);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeUtf8(string, beginIndex, endIndex);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeUtf8CodePoint(codePoint);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeString(String string, Charset charset) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeString(string, charset);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeString(string, beginIndex, endIndex, charset);
        return emitCompleteSegments();
    }

    @Override
    public long writeAll(Source source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }

        long totalBytesRead = 0;
        // Asks for at most one segment per read and emits after each, so the buffer does not grow
        // with the whole source. The loop stops when the source returns -1. An empty source
        // returns 0.
        for (long readCount; (readCount = source.read(buffer, SEGMENT_SIZE)) != -1; ) {
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
        return totalBytesRead;
    }

    @Override
    public BufferedSink write(Source source, long byteCount) throws IOException {
        // Unlike writeAll, this must supply exactly byteCount bytes, and each read asks only for
        // the remainder. For example, with byteCount 100 and a source that yields 60 and then -1,
        // the 60 bytes stay buffered and EOFException is thrown. A byteCount of zero or less
        // returns at once.
        while (byteCount > 0) {
            long read = source.read(buffer, byteCount);
            if (read == -1) {
                throw new EOFException();
            }
            byteCount -= read;
            emitCompleteSegments();
        }
        return this;
    }

    @Override
    public BufferedSink writeShortLe(int s) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeShortLe(s);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeDecimalLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeDecimalLong(v);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        buffer.writeHexadecimalUnsignedLong(v);
        return emitCompleteSegments();
    }

    @Override
    public OutputStream outputStream() {
        // Every stream method forwards to the enclosing sink, so the stream shares its buffer, its
        // closed flag and its downstream.
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // The cast keeps only the low 8 bits of b, as OutputStream.write(int) requires.
                writeByte((byte) b);
            }

            @Override
            public void write(byte[] data, int offset, int byteCount) throws IOException {
                RealBufferedSink.this.write(data, offset, byteCount);
            }

            @Override
            public void flush() throws IOException {
                // A stream flush on a closed sink does nothing.
                if (!closed) {
                    RealBufferedSink.this.flush();
                }
            }

            @Override
            public void close() throws IOException {
                // Closing the stream closes this sink and therefore the underlying sink too.
                RealBufferedSink.this.close();
            }

            @Override
            public String toString() {
                return RealBufferedSink.this + ".outputStream()";
            }
        };
    }

    @Override
    public BufferedSink emitCompleteSegments() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // completeSegmentByteCount leaves out a partly filled last segment. For example, 10000
        // bytes written from a byte array into an empty buffer fill one 8192-byte segment and
        // leave 1808 in a second, so 8192 bytes go to the sink and 1808 stay. A count of zero
        // skips the call to the sink.
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }

        return this;
    }

    @Override
    public BufferedSink emit() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // Sends every buffered byte, including a partial tail, but does not flush the sink.
        long byteCount = buffer.size();
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }

        return this;
    }

    @Override
    public void flush() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // The buffer is drained before sink.flush, so the flush covers every byte already accepted
        // here.
        if (buffer.size() > 0) {
            sink.write(buffer, buffer.size());
        }

        sink.flush();
    }

    @Override
    public boolean isOpen() {
        return !closed;
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing, so calling close twice is harmless.
        if (closed) {
            return;
        }

        // Write out any buffered data; a failure here is remembered and rethrown after closing.
        Throwable thrown = null;
        try {
            if (buffer.size() > 0) {
                sink.write(buffer, buffer.size());
            }
        } catch (Throwable throwable) {
            thrown = throwable;
        }

        // Close the sink even if writing the buffered data failed, so it is not leaked.
        try {
            sink.close();
        } catch (Throwable throwable) {
            if (thrown == null) {
                thrown = throwable;
            }
        }

        // The flag is set even when writing or closing threw, so a repeated close will not write
        // again. Only one failure is rethrown, and a write failure takes precedence over a close
        // failure.
        closed = true;
        if (thrown != null) {
            Util.sneakyRethrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        // Returns the sink's own timeout, so its deadlines apply to writes made through this
        // wrapper.
        return sink.timeout();
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }
}
