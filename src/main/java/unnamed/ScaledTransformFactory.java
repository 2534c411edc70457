/*
 * TransformFactory that passes RelativeCornerSize values through unchanged and wraps every other
 * Transformable in a ScaledTransform using the stored scale.
 */
package unnamed;

public final class ScaledTransformFactory implements TransformFactory {

    public final float scale;

    public ScaledTransformFactory(float scale) {
        this.scale = scale;
    }

    @Override
    public final Transformable apply(Transformable nextTransform) {
        return nextTransform instanceof RelativeCornerSize ? nextTransform : new ScaledTransform(scale, nextTransform);
    }
}
