/*
 * Gives the transponder data of one satellite under two sets of names: the abstract getters and
 * plain accessors that forward to them, so screens can use either. The static helpers load entries
 * from a text stream, save the current list and look one up by catalogue number, all through
 * Favorites. Only the RIT offset lives in this class, as a private field serialised with the
 * entry.
 */
package unnamed;

import android.content.Context;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.Favorites;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The transponder entry of one satellite as the satellite list, the transponder page and the
 * frequency dial read it. The entries are the Favorites of MainActivity.allFavorites, the one store
 * that the tracking reads too (favorites.txt, saved to favorites.bin), so an edit made here reaches
 * the tracking. The RIT offset has no field in Favorites and is kept here, saved with the entry.
 */
public abstract class FrequencyRange implements Serializable {
    /**
     * Kept fixed so entries saved earlier still deserialise after the class changes; changing it
     * makes old saved entries unreadable.
     */
    private static final long serialVersionUID = 716922732884628017L;

    /**
     * The context the entries were last loaded with.
     */
    public static Context appContext;

    /**
     * Private and not transient, so it is written with the object; it starts at 0, so an entry
     * never given an offset reads as 0 Hz.
     */
    private long ritFreq;

    public abstract int getId();

    public abstract int getStatus();

    public abstract long getDownLink_low();

    public abstract long getDownLink_high();

    public abstract long getUpLink_low();

    public abstract long getUpLink_high();

    public abstract String getMode();

    public abstract String getUpLink_mode();

    public abstract int getInvert();

    public abstract double getTone();

    public abstract int getAdjust_freq();

    public abstract String getDescription();

    /**
     * Reads favorites.txt lines (id, status, downlink low/high, uplink low/high, mode, uplink mode,
     * invert, tone, tuning offset, description) into new entries.
     */
    public static List<Favorites> load(InputStream inputStream) throws IOException {
        // Set on every load, so it follows the latest MainActivity.appContext.
        appContext = MainActivity.appContext;
        return Favorites.importFavorites(inputStream);
    }

    /**
     * Makes the entries now in MainActivity.allFavorites the stored ones, replacing favorites.bin.
     */
    public static void reset() {
        // Writes whatever MainActivity.allFavorites holds at this moment; edits made afterwards
        // need another call.
        Favorites.saveAllFavoritesToFile();
    }

    /**
     * The entry of a catalogue number, or a placeholder with zero frequencies and mode "UN".
     */
    public static Favorites forSatellite(int catnum) {
        return Favorites.getFavorites(catnum);
    }

    /**
     * The same lookup under another name, so callers using either name get the same entry.
     */
    public static Favorites forCatnum(int catnum) {
        return forSatellite(catnum);
    }

    /**
     * 1 marks a favourite.
     */
    public int getType() {
        return getStatus();
    }

    public int getSatelliteId() {
        return getId();
    }

    public String description() {
        return getDescription();
    }

    public long downLinkLow() {
        return getDownLink_low();
    }

    public long downLinkHigh() {
        return getDownLink_high();
    }

    public long upLinkLow() {
        return getUpLink_low();
    }

    public long upLinkHigh() {
        return getUpLink_high();
    }

    public String textMode() {
        return getMode();
    }

    public String uplinkMode() {
        return getUpLink_mode();
    }

    public int invert() {
        return getInvert();
    }

    public double tone() {
        return getTone();
    }

    public int adjustFreq() {
        return getAdjust_freq();
    }

    /**
     * The receive offset (RIT) in Hz.
     */
    public long ritFreq() {
        return ritFreq;
    }

    /**
     * The favourite flag, shown by the transponder page's check box.
     */
    public int favoriteFlag() {
        return getStatus();
    }

    /**
     * The downlink range in Hz that the frequency dial covers, and its tuning offset.
     */
    public long getMinFrequency() {
        // The dial's bounds are the downlink edges: a downlink from 145800000 to 145990000 lets
        // the dial span 190000 Hz.
        return getDownLink_low();
    }

    public long getMaxFrequency() {
        return getDownLink_high();
    }

    /**
     * An int, unlike the long frequencies, since it is the tuning offset rather than a frequency.
     */
    public int getDefaultFrequency() {
        return getAdjust_freq();
    }

    public String getModeName() {
        return getMode();
    }

    /**
     * Stores the RIT offset in Hz.
     */
    public void setRitFreq(long ritFreq) {
        // This only sets the field; nothing is written to storage here.
        this.ritFreq = ritFreq;
    }
}
