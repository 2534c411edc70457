package unnamed;

/**
 * Marker subtype of BaseListener that adds no methods of its own.
 */
public interface PrimaryListener extends BaseListener {}
