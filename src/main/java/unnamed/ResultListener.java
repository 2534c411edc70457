/*
 * Callback that receives a single MathUtil value through onResult.
 */
package unnamed;

public interface ResultListener {
    void onResult(MathUtil result);
}
