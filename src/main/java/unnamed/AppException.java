package unnamed;

/**
 * Abstract base class for application-specific exceptions.
 */
public abstract class AppException extends Exception {

    /**
     * Fixed so that the serialized form stays stable for all subclasses.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an AppException with the specified message.
     *
     * @param message the detail message
     */
    public AppException(String message) {
        super(message);
    }

}
