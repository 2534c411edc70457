/*
 * Lets an implementation receive another Attachable as its owner.
 */
package unnamed;

public interface Attachable {
    void setOwner(Attachable attachable);
}
