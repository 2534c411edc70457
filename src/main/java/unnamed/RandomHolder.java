/*
 * Returns the Random currently held by its own RandomThreadLocal on each getRandom call.
 */
package unnamed;

import java.util.Random;

public final class RandomHolder extends RandomSupplier {
	public final RandomThreadLocal randomStore = new RandomThreadLocal();

	@Override
	public Random getRandom() {
		return this.randomStore.get();
	}
}
