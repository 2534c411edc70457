/*
 * Single-method interface that maps one Payload to another Payload.
 */
package unnamed;

public interface Transformer {

    Payload transform(Payload payload);
}
