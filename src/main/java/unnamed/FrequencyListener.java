package unnamed;

/**
 * What the frequency dial tells of a turn. The dial hands its offset to the one listener it holds,
 * MainFrequencyListener, which knows the tracking page.
 */
public interface FrequencyListener {
}
