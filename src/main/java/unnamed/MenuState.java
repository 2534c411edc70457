/*
 * Links a presented menu to the MenuOwner whose cancel closes it.
 */
package unnamed;

/**
 * A menu being presented, and the owner that can cancel it.
 */
public class MenuState {
    public MenuOwner owner;
}
