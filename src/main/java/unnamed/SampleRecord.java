package unnamed;

/**
 * Mutable holder for a timestamp, a count and a name, with no checks.
 */
public final class SampleRecord {
    public long timestamp;
    public int count;
    public String name;
}
