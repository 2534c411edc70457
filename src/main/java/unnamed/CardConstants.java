package unnamed;

/**
 * Card padding constants.
 */
public final class CardConstants {
    // cos 45°: the part of the shadow a rounded corner leaves uncovered is 1 minus this
    public static final double SHADOW_MULTIPLIER = Math.cos(Math.toRadians(45));
}
