package unnamed;

/**
 * A running download; owner is the ContextOwner it reports to.
 */
public class DownloadHandle {
    public Object owner;
}
