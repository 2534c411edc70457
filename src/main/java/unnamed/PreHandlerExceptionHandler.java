/*
 * Exception handler that acts only on API 26 and 27. There it passes a throwable to the handler
 * returned by Thread's getUncaughtExceptionPreHandler, which it finds by reflection. The method
 * lookup runs at most once per instance when it succeeds or fails cleanly. Its outcome, including
 * a null for failure, is cached for later calls.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PreHandlerExceptionHandler extends ExceptionHandlerBase implements PreHandlerHook {
    // Holds the looked-up pre-handler method (or null); "this" means not looked up yet.
    private volatile Object preHandler = this;

    public PreHandlerExceptionHandler() {
        super(MultiModeHelper.MODE_3);
    }

    // On API 26-27, forwards the exception to the thread's uncaught-exception pre-handler, if available.
    public final void handleException(Throwable throwable) throws IllegalAccessException, InvocationTargetException {
        int sdkInt = Build.VERSION.SDK_INT;
        if (26 <= sdkInt && sdkInt < 28) {
            Object current = preHandler;
            Thread.UncaughtExceptionHandler handler = null;
            Method method;
            if (current != this) {
                method = (Method) current;
            } else {
                try {
                    // Any lookup failure, or a method that is not both public and static, caches
                    // null, so later calls skip reflection and forward nothing.
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable lookupError) {
                    method = null;
                }
                // Two threads racing here may both do the lookup, which only repeats the work.
                preHandler = method;
            }
            Object result;
            if (method != null) {
                // Called with no receiver, as a static method. Exceptions from invoke are not
                // caught here and propagate to the caller.
                result = method.invoke(null, null);
            } else {
                result = null;
            }
            // A null result, or one that is not an UncaughtExceptionHandler, is ignored.
            if (result instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) result;
            }
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }
}
