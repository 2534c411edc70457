/*
 * Stores the given owner in the inherited owner field at construction.
 */
package unnamed;

/**
 * A download handle made for an owner: the task or service the download reports to.
 */
public class ObjectHolder extends DownloadHandle {
    public ObjectHolder(Object owner) {
        this.owner = owner;
    }
}
