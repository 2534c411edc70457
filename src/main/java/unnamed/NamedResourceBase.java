/*
 * Abstract NamedResource that passes its host and its required permission string straight to the
 * parent constructor.
 */
package unnamed;

public abstract class NamedResourceBase extends NamedResource {
    public NamedResourceBase(ResourceHost fragment, String neededPermission) {
        super(fragment, neededPermission);
    }
}
