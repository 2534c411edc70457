/*
 * Holds an owner fixed at construction plus two volatile cache slots that stay null until assigned
 * elsewhere.
 */
package unnamed;

public final class CacheHolder {
    public volatile EditorUtils cachedRegistry;
    public final RegistryOwner owner;
    public volatile Callbacks cachedCallbacks;

    public CacheHolder(RegistryOwner registryOwner) {
        this.owner = registryOwner;
    }
}
