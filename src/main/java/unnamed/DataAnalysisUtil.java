package unnamed;

/**
 * Type of CrashLogUtil.callback, a field that nothing sets or calls, so it declares no methods.
 */
public interface DataAnalysisUtil {
}
