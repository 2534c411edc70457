package unnamed;

/**
 * The header a DataPacket is sent under.
 */
public final class SessionKey {
}
