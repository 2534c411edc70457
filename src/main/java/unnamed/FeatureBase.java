/*
 * Abstract subclass of ComponentBase that declares no members of its own.
 */
package unnamed;

public abstract class FeatureBase
extends
ComponentBase {}
