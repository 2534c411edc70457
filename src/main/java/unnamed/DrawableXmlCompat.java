/*
 * Each method forwards its arguments unchanged and returns the framework result, so XML and IO
 * exceptions reach the caller directly.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static wrappers for {@link Drawable#createFromXmlInner}, {@link Drawable#inflate}
 * and {@link TypedArray#getChangingConfigurations}.
 */
public abstract class DrawableXmlCompat {

    /**
     * The parser must already be positioned at the drawable's tag; the drawable is built from that
     * tag.
     */
    public static Drawable createDrawableFromXml(Resources resources, XmlPullParser parser, AttributeSet attr,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(resources, parser, attr, theme);
    }

    /**
     * Returns the mask of configuration changes that the array's values depend on.
     */
    public static int getChangingConfigs(TypedArray typedArray) {
        return typedArray.getChangingConfigurations();
    }

    public static void inflateDrawable(Drawable drawable, Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        drawable.inflate(resources, parser, attrs, theme);
    }
}
