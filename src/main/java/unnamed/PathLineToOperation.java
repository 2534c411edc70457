/*
 * Adds a line whose end point is in untransformed coordinates: apply undoes transform on the path
 * through its inverse, calls lineTo, then reapplies transform.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class PathLineToOperation extends PathOperation {
	public float targetX;
	public float targetY;

	@Override
	public final void apply(Matrix transform, Path path) {
		transform.invert(this.matrix);
		path.transform(this.matrix);
		path.lineTo(this.targetX, this.targetY);
		path.transform(transform);
	}
}
