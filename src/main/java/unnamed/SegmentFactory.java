package unnamed;

import java.util.Objects;

/**
 * Function reference to {@code createSegment}: creates a new segment that follows the given one.
 */
public final class SegmentFactory extends eu implements tt {
    /**
     * Shared instance; arity 2 matches the two arguments f receives.
     */
    public static final SegmentFactory CREATE_SEGMENT = new SegmentFactory(2, ra.c, na.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public SegmentFactory(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object f(Object id, Object prev) {
        long segmentId = ((Number) id).longValue();
        sc previous = (sc) prev;
        // static field read, result unused
        sc staticSegment = na.a;
        // The segment id comes from the first argument. previous and its i field must be non-null,
        // or a NullPointerException is thrown.
        return new sc(segmentId, previous, Objects.requireNonNull(previous.i), 0);
    }

}
