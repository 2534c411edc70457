/*
 * Shares one MulticastConsumer per Context among listeners of window layout info from a
 * WindowLayoutComponent. create joins a listener to its Context's consumer, or makes a new
 * consumer, stores it and adds it to the component. attach undoes this: it drops the listener from
 * its consumer and from listenerContexts, and once no listeners remain removes the consumer from
 * the map and the component. Both methods hold lock throughout, so the two maps change together.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.adapter.extensions.MulticastConsumer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutTracker implements ContentBinder {
    public final WindowLayoutComponent component;
    public final ReentrantLock lock;
    /**
     * Maps each Context to its one consumer.
     */
    public final LinkedHashMap consumers;
    /**
     * Maps each listener to the Context it was registered with, so attach can find the consumer
     * from the listener alone.
     */
    public final LinkedHashMap listenerContexts;

    public WindowLayoutTracker(WindowLayoutComponent component) {
        this.component = component;
        this.lock = new ReentrantLock();
        this.consumers = new LinkedHashMap<>();
        this.listenerContexts = new LinkedHashMap<>();
    }

    public final void attach(ResultView listener) {
        Map consumers = this.consumers;
        Map listenerContexts = this.listenerContexts;
        listener.getClass();
        this.lock.lock();

        try {
            // A listener never registered, or already removed, finds no Context and the method
            // returns with nothing changed.
            Context context = (Context) listenerContexts.get(listener);
            if (context == null) {
                return;
            }

            MulticastConsumer consumer = (MulticastConsumer) consumers.get(context);
            if (consumer == null) {
                return;
            }

            Set listeners = consumer.d;
            ReentrantLock consumerLock = consumer.b;
            // The consumer's own lock is held only while the listener set changes and is released
            // before the maps are edited.
            consumerLock.lock();

            try {
                listeners.remove(listener);
            } finally {
                consumerLock.unlock();
            }

            listenerContexts.remove(listener);
            // E.g. with two listeners on one Context, removing the first keeps the consumer
            // registered; removing the second unregisters it from component.
            if (listeners.isEmpty()) {
                consumers.remove(context);
                this.component.removeWindowLayoutInfoListener(consumer);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public final void create(Context context, ResultContext contextWrapper, ResultConsumer listener) {

            Map consumers = this.consumers;
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                MulticastConsumer consumer = (MulticastConsumer) consumers.get(context);
                WindowLayoutComponent component = this.component;
                Map listenerContexts = this.listenerContexts;
                Unit registered;

                if (consumer != null) {
                    consumer.a(listener);
                    listenerContexts.put(listener, context);
                    registered = Unit.INSTANCE;
                } else {
                    registered = null;
                }

                // registered stays null only when this Context has no consumer yet, which sends
                // control here to build one.
                if (registered == null) {
                    // The consumer is stored and the listener mapped before
                    // addWindowLayoutInfoListener runs, all while lock is held.
                    MulticastConsumer newConsumer = new MulticastConsumer(context);
                    consumers.put(context, newConsumer);
                    listenerContexts.put(listener, context);
                    newConsumer.a(listener);
                    component.addWindowLayoutInfoListener(context, newConsumer);
                }
            } finally {
                lock.unlock();
            }

    }
}
