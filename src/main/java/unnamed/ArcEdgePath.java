/*
 * Draws a symmetric peak for an edge path, from a left point up to an apex at y = -(√2 - 1)·radius
 * and down to the mirrored right point.
 */
package unnamed;

public final class ArcEdgePath extends MultiModeHelper {
    public final float radius;

    public ArcEdgePath(float radius) {
        super(0);
        this.radius = radius - 0.001F;
    }

    @Override
    public final void applyRadius(float length, float center, float progress, PathBuilder path) {
        double radius = this.radius;
        float halfSide = (float)(Math.sqrt(2.0) * radius / 2.0);
        // offset equals halfSide, radius/√2, so a stored radius of 10 puts both ends about 7.07
        // either side of the apex and 7.07 below it.
        float offset = (float)Math.sqrt(Math.pow(radius, 2.0) - Math.pow(halfSide, 2.0));
        path.begin(center - halfSide, (float)-(Math.sqrt(2.0) * radius - radius) + offset, 270.0F, 0.0F);
        path.lineTo(center, (float)-(Math.sqrt(2.0) * radius - radius));
        path.lineTo(center + halfSide, (float)-(Math.sqrt(2.0) * radius - radius) + offset);
    }
}
