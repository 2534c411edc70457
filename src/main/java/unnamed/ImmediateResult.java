package unnamed;

/**
 * An activity result known without starting the activity.
 */
public class ImmediateResult {
}
