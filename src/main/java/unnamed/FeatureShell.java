/*
 * Final subclass of ContainerBase that declares no members of its own.
 */
package unnamed;

public final class FeatureShell
extends
ContainerBase {}
