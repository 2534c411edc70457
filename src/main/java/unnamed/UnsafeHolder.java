package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The runtime's Unsafe instance, read once from its private field.
 */
public final class UnsafeHolder {
    public static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
