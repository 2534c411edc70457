/*
 * Holds a changeable reference to whatever object a running download reports to.
 */
package unnamed;

/**
 * A running download; owner is the task or service it reports to.
 */
public class DownloadHandle {
    public Object owner;
}
