/*
 * Reads the runtime's Unsafe instance from its private static field once, while UNSAFE is built at
 * class initialization, and keeps a reflective handle to its objectFieldOffset method. A failed
 * lookup is rethrown as IllegalStateException, so the class's first use fails outright.
 * objectFieldOffset invokes that handle and unboxes its Long result.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The runtime's Unsafe instance, read once from its private field, with the one call the task
 * queue makes on it.
 */
public final class UnsafeHolder {
    public static final UnsafeHolder UNSAFE = new UnsafeHolder();

    private final Object unsafe;
    private final Method fieldOffset;

    private UnsafeHolder() {
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field field = type.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = field.get(null);
            fieldOffset = type.getMethod("objectFieldOffset", Field.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Where the field sits in its objects, as the runtime lays them out.
     */
    public long objectFieldOffset(Field field) throws ReflectiveOperationException {
        return (Long) fieldOffset.invoke(unsafe, field);
    }
}
