/*
 * Abstract Closeable resource base; its static block reads ResourceBase.KEY during class
 * initialization.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends ResourceBase implements Closeable {
	static {
		ResourceBase.KEY.getClass();
	}
}
