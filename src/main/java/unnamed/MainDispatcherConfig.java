/*
 * A static initializer reads the kotlinx.coroutines.main.delay system property and the main
 * dispatcher holder; flag is always left at 0.
 */
package unnamed;

public abstract class MainDispatcherConfig {
    public static final int flag;

    // Picks the delay dispatcher from the kotlinx.coroutines.main.delay system property
    static {
        flag = 0;
        int propsValue = SystemProps.value;
        String value = null;
        // A SecurityException leaves value null, which is treated like an unset property.
        try {
            value = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
        }
        // A missing property, or any text other than "true", takes the first branch.
        if (value != null ? !Boolean.parseBoolean(value) : true) {
            Dispatcher dispatcher = Dispatcher.instance;
        } else {
            BaseDispatcher defaultDispatcher = DefaultDispatchers.defaultDispatcher;
            MainDispatcher mainDispatcher = MainDispatcherHolder.dispatcher;
            MainDispatcher immediate = mainDispatcher != null ? mainDispatcher.immediate : null;
            if (mainDispatcher == null) {
                Dispatcher dispatcher = Dispatcher.instance;
            }
        }
    }
}
