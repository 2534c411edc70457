/*
 * Holds a reveal circle's centre and radius.
 */
package unnamed;

/**
 * The circle of a reveal: centre and radius.
 */
public class RevealInfo {
    /**
     * Fields are public and mutable, so whoever holds an instance can change the circle in place.
     */
    public float centerX;
    public float centerY;
    public float radius;

    public RevealInfo(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }
}
