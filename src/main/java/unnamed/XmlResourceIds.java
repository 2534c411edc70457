/*
 * The field copies the id at class load and stays reassignable.
 */
package unnamed;

/**
 * Xml resource ids of the settings screen, as in R.
 */
public abstract class XmlResourceIds {
    public static int preferences = R.xml.preferences;
}
