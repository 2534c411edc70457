/*
 * Abstract subclass of PrefsUtil that adds no members of its own.
 */
package unnamed;

public abstract class PreferenceBase extends PrefsUtil{
}
