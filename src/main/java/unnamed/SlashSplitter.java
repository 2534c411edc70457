/*
 * Splits text on a regular expression, "/" unless another Pattern is supplied, and serializes only
 * through a proxy holding the pattern and its flags.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SlashSplitter implements Serializable {
    private Set<Object> _options;
    private final Pattern nativePattern;

    public SlashSplitter() {
        Pattern compiledPattern = Pattern.compile("/");
        compiledPattern.getClass();

        this.nativePattern = compiledPattern;
    }

    /**
     * Unlike String.split, this keeps trailing empty parts: "a//b/" yields a, empty, b, empty.
     * Each match adds the text before it, and the tail after the last match is always added.
     */
    public final List split(CharSequence input) {
        input.getClass();
        Matcher matcher = this.nativePattern.matcher(input);
        if (matcher.find()) {
            ArrayList parts = new ArrayList(10);
            int lastIndex = 0;

            do {
                CharSequence segment = input.subSequence(lastIndex, matcher.start());
                parts.add(segment.toString());
                lastIndex = matcher.end();
            } while (matcher.find());

            CharSequence tail = input.subSequence(lastIndex, input.length());
            parts.add(tail.toString());
            return parts;
        } else {
            return MathUtil.listOf(input.toString());
        }
    }

    @Override
    public final String toString() {
        String text = this.nativePattern.toString();
        text.getClass();
        return text;
    }

    private final Object writeReplace() {
        // Only the pattern source and flags are written; readObject below rejects the plain
        // serialized form.
        String pattern = this.nativePattern.pattern();
        Objects.requireNonNull(pattern);
        return new SerializedPattern(pattern, this.nativePattern.flags());
    }

    private final void readObject(ObjectInputStream stream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }

    public SlashSplitter(Pattern nativePattern) {
        this.nativePattern = nativePattern;
    }

}
