package c;

/**
 * The one helper of okio's package-private Util that RealBufferedSink calls.
 */
final class Util {
    private Util() {
    }

    /**
     * Throws the given throwable, checked or not, without declaring it.
     */
    public static void sneakyRethrow(Throwable t) {
        Util.<Error>sneakyThrow2(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }
}
