/*
 * Keeps one process-wide slot for the recording's recognizer.
 */
package unnamed;

/**
 * Keeps the active phonetic recognizer of the recording service.
 */
public final class RecognizerHolder {
    /**
     * Created with the class, so getInstance never returns null; the recognizer field stays null
     * until setRecognizer is called.
     */
    private static final RecognizerHolder INSTANCE = new RecognizerHolder();

    public PhoneticRecognizer recognizer;

    public static RecognizerHolder getInstance() {
        return INSTANCE;
    }

    public void setRecognizer(PhoneticRecognizer recognizer) {
        this.recognizer = recognizer;
    }
}
