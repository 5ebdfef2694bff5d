/*
 * Tests RealBufferedSink from this package against a ForwardingSink that writes into a Buffer,
 * counts flushes and can fail on close. The first test traces when bytes move: nothing leaves
 * until a full segment is buffered, and emit and flush hand over the rest. The others check that
 * close writes what is still buffered, closes the sink, allows a second close and refuses later
 * writes. It must also rethrow the sink's close failure while still ending closed.
 */
package c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;
import okio.ForwardingSink;

import org.junit.Test;

public class RealBufferedSinkTest {

    /** Records what reaches it; its close can be made to fail. */
    private static final class RecordingSink extends ForwardingSink {
        final Buffer received;
        int flushes;
        boolean closed;
        IOException closeFailure;

        RecordingSink(Buffer received) {
            super(received);
            this.received = received;
        }

        /**
         * Only counts, and does not pass the flush to the buffer, so the test can tell flush()
         * apart from emit().
         */
        @Override
        public void flush() throws IOException {
            flushes++;
        }

        @Override
        public void close() throws IOException {
            closed = true;
            if (closeFailure != null) {
                throw closeFailure;
            }
        }
    }

    @Test
    public void buffersUntilSegmentsCompleteThenEmitsAndFlushes() throws IOException {
        RecordingSink sink = new RecordingSink(new Buffer());
        RealBufferedSink buffered = new RealBufferedSink(sink);

        buffered.writeUtf8("abc").writeIntLe(1).writeByte('-').writeUtf8("42");
        assertEquals(0, sink.received.size());
        // 3 bytes for "abc", 4 for the int, 1 for '-' and 2 for "42" make 10, all still buffered.
        assertEquals(10, buffered.buffer().size());

        buffered.write(new byte[9000]);
        // 10 + 9000 = 9010 bytes fill one complete 8192-byte segment, which is written on, and the
        // other 818 stay buffered.
        assertEquals(8192, sink.received.size());

        buffered.emit();
        // emit hands over all 818 remaining bytes but leaves the flush count at zero.
        assertEquals(9010, sink.received.size());
        assertEquals(0, sink.flushes);

        buffered.writeUtf8("z");
        buffered.flush();
        // flush writes the single byte of "z" and only then flushes the sink.
        assertEquals(9011, sink.received.size());
        assertEquals(1, sink.flushes);
        assertEquals("abc", sink.received.readUtf8(3));
        assertEquals(1, sink.received.readIntLe());
        assertEquals("-42", sink.received.readUtf8(3));

        // The array overload with offset 1 and count 1 writes only '!'. After the earlier reads,
        // the 9000 zero bytes, "z" and "hello!" remain, so the text ends in "zhello!".
        buffered.write(ByteString.encodeUtf8("hello")).write(new byte[] {'?', '!'}, 1, 1);
        buffered.emit();
        assertTrue(sink.received.readUtf8().endsWith("zhello!"));
    }

    @Test
    public void closeWritesTheRestClosesTheSinkAndRefusesWrites() throws IOException {
        RecordingSink sink = new RecordingSink(new Buffer());
        RealBufferedSink buffered = new RealBufferedSink(sink);
        buffered.writeUtf8("tail");

        buffered.close();
        assertEquals("tail", sink.received.readUtf8());
        assertTrue(sink.closed);
        assertFalse(buffered.isOpen());
        // A second close must not throw.
        buffered.close();
        try {
            buffered.writeUtf8("late");
            fail();
        } catch (IllegalStateException expected) {
            // A write after close fails with an IllegalStateException whose message is "closed".
            assertEquals("closed", expected.getMessage());
        }
    }

    @Test
    public void closeRethrowsTheSinksFailureAfterClosing() {
        RecordingSink sink = new RecordingSink(new Buffer());
        sink.closeFailure = new IOException("disk gone");
        RealBufferedSink buffered = new RealBufferedSink(sink);
        try {
            buffered.close();
            fail();
        } catch (IOException e) {
            // The sink's own exception comes back unwrapped, and the sink ends up closed anyway.
            assertSame(sink.closeFailure, e);
        }
        assertFalse(buffered.isOpen());
    }
}
