package unnamed;

/**
 * Start, stop and reset control, plus a single event listener.
 */
public interface PlaybackController {
    void start();
    void stop();
    void reset();
    void setOnEventListener(DataReceivedEvent listener);
}
