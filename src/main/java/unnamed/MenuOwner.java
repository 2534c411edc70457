/*
 * The single callback through which a MenuState's owner is asked to close that menu.
 */
package unnamed;

/**
 * Owns presented menus and closes them.
 */
public interface MenuOwner {
    void cancel(MenuState menu);
}
