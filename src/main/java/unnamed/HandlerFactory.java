/*
 * Builds Handler instances bound to a given Looper and picks how to construct them by Android
 * version. It also carries a lock object and a volatile Handler field for callers to share.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class HandlerFactory extends DisplayUpdater {
    
    public final Object lock;
    
    public volatile Handler mainHandler;
    
    public HandlerFactory() {
        this.lock = new Object();
        final int CORE_POOL_SIZE = 4;
        Executors.newFixedThreadPool(CORE_POOL_SIZE, new yj());
    }
    
    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return zj.a(looper);
        }
        // Below P, the hidden Handler(Looper, Callback, boolean) constructor is reached by
        // reflection with the flag set to true. If the lookup or the call throws any of the caught
        // exceptions, control falls through to the plain Handler at the end.
        try {
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(new Class[]{Looper.class,
                    Handler.Callback.class,
                    Boolean.TYPE});
            return constructor.newInstance(new Object[]{looper, null, true});
        } catch (NoSuchMethodException e) {
            // fall back to a plain handler
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        } catch (InvocationTargetException e) {
        }
        return new Handler(looper);
    }
}
