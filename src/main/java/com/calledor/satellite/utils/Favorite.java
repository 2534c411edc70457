/*
 * Holds one frequency-plan record (downlink and uplink ranges, modes, invert flag, tone, an
 * adjustable offset and a description) plus static helpers that fill, persist and search the
 * shared allFavorite list. The list is built from the comma-separated asset favorite.txt through
 * importFavorites, or restored from and saved to the private file favorite.bin by serializing the
 * whole list. getFavorite searches that list by id and falls back to a placeholder record.
 * IOException (and, on restore, ClassNotFoundException) is reported through Logger.sendLogToServer
 * instead of being thrown, leaving allFavorite unchanged.
 */
package com.calledor.satellite.utils;

import com.calledor.satellite.MainActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extending MainActivity gives the static helpers unqualified access to context, assetManager,
 * allFavorite and MODE_PRIVATE. Serializable lets saveAllFavoriteToFile write the list of
 * instances.
 */
public class Favorite extends MainActivity implements Serializable {

    /**
     * Must stay fixed for existing favorite.bin files to deserialize; changing it makes
     * restoreFavoritesFromFile fail with an IOException on them.
     */
    private static final long serialVersionUID = 716922732884628016L;

    private final int id;
    private final int status;
    private final long downLink_low;
    private final long downLink_high;
    private final long upLink_low;
    private final long upLink_high;
    private final String mode;
    private final String upLink_mode;
    private final int invert;
    private final double tone;
    /**
     * The only mutable field; since instances in allFavorite are shared, a change made through
     * setAdjust_freq is stored by the next saveAllFavoriteToFile.
     */
    private int adjust_freq;
    private final String description;

    // Constructor
    public Favorite(int id, int status, long downLink_low, long downLink_high, long upLink_low, long upLink_high,
                    String mode, String upLink_mode, int invert, double tone, int adjust_freq, String description) {
        this.id = id;
        this.status = status;
        this.downLink_low = downLink_low;
        this.downLink_high = downLink_high;
        this.upLink_low = upLink_low;
        this.upLink_high = upLink_high;
        this.mode = mode;
        this.upLink_mode = upLink_mode;
        this.invert = invert;
        this.tone = tone;
        this.adjust_freq = adjust_freq;
        this.description = description;
    }

    // Getter for each field
    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getDownLink_low() {
        return downLink_low;
    }

    public long getDownLink_high() {
        return downLink_high;
    }

    public long getUpLink_low() {
        return upLink_low;
    }

    public long getUpLink_high() {
        return upLink_high;
    }

    public String getMode() {
        return mode;
    }

    public String getUpLink_mode() {
        return upLink_mode;
    }

    public int getInvert() {
        return invert;
    }

    public double getTone() {
        return tone;
    }

    public int getAdjust_freq() {
        return adjust_freq;
    }

    public void setAdjust_freq(int adjustFreq) {
        adjust_freq = adjustFreq;
    }

    public String getDescription() {
        return description;
    }

    // Method to import data from an InputStream
    public static List<Favorite> importFavorites(InputStream inputStream) throws IOException {
        // Each line needs at least twelve comma-separated fields in constructor order. Fewer
        // fields, or a blank line, throw ArrayIndexOutOfBoundsException or NumberFormatException;
        // neither is an IOException, so neither is caught by loadFavoritesFromAssetFile.
        List<Favorite> favorites = new ArrayList<>();
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Commas are not escaped, so a description containing one is cut there, e.g. a last
            // field "My sat, east" yields "My sat" and the extra token is ignored.
            String[] tokens = line.split(",");
            int id = Integer.parseInt(tokens[0]);
            int status = Integer.parseInt(tokens[1]);
            long downLink_low = Long.parseLong(tokens[2]);
            long downLink_high = Long.parseLong(tokens[3]);
            long upLink_low = Long.parseLong(tokens[4]);
            long upLink_high = Long.parseLong(tokens[5]);
            String mode = tokens[6];
            String upLink_mode = tokens[7];
            int invert = Integer.parseInt(tokens[8]);
            double tone = Double.parseDouble(tokens[9]);
            int adjust_freq = Integer.parseInt(tokens[10]);
            String description = tokens[11];
            Favorite favorite = new Favorite(id, status, downLink_low, downLink_high, upLink_low,
                    upLink_high, mode, upLink_mode, invert, tone, adjust_freq, description);
            favorites.add(favorite);
        }
        return favorites;
    }

    public static void restoreFavoritesFromFile() {
        // The streams are closed also when reading fails
        try (FileInputStream fileInputStream = context.openFileInput("favorite.bin");
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            @SuppressWarnings("unchecked")
            List<Favorite> restoredFavorites = (List<Favorite>) objectInputStream.readObject();
            // An empty stored list is ignored, so the current allFavorite is kept.
            if (!restoredFavorites.isEmpty()) {
                allFavorite = restoredFavorites;
            }
        } catch (IOException | ClassNotFoundException e) {
            // The class and line logged are those of this method, taken from the top frame of a
            // Throwable created here.
            Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + "," + new Throwable().getStackTrace()[0].getLineNumber() + "," + e);
        }
    }

    public static void loadFavoritesFromAssetFile() {
        try (InputStream inputStream = assetManager.open("favorite.txt")) {
            // Replaces allFavorite with exactly the file's records, even an empty list, unlike
            // restoreFavoritesFromFile.
            allFavorite = Favorite.importFavorites(inputStream);
        } catch (IOException e) {
            Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + "," + new Throwable().getStackTrace()[0].getLineNumber() + "," + e);
        }
    }

    public static void saveAllFavoriteToFile() {
        // Serialize and save allFavorite to a binary file
        if (allFavorite != null) {
            // Skipped when allFavorite is null; MODE_PRIVATE overwrites any existing favorite.bin
            // rather than appending.
            try (FileOutputStream fileOutputStream = context.openFileOutput("favorite.bin", MODE_PRIVATE);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                // Writes the whole list as one object, matching the single readObject and cast in
                // restoreFavoritesFromFile.
                objectOutputStream.writeObject(allFavorite);
            } catch (IOException e) {
                Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + "," + new Throwable().getStackTrace()[0].getLineNumber() + "," + e);
            }
        }
    }

    public static Favorite getFavorite(int id) {
        // Placeholder with zero frequencies (000000000 is an octal literal equal to zero), mode UN
        // and the localized no-description text. It is built on every call, so context must be set
        // even when an id matches.
        Favorite unknown_favorite = new Favorite(id, 0, 000000000, 000000000, 000000000, 000000000,
                "UN", "UN", 0, 0, 0, context.getString(com.calledor.satellite.R.string.tp_no_description));
        // allFavorite must not be null here. The loop does not stop at the first match, so with
        // duplicate ids the last one wins, e.g. ids 5, 7, 5 return the third entry.
        if (!allFavorite.isEmpty()) {
            for (int i = 0; i < allFavorite.size(); i++) {
                if (allFavorite.get(i).getId() == id) {
                    unknown_favorite = allFavorite.get(i);
                }
            }
        }
        return unknown_favorite;
    }

    @Override
    public String toString() {
        // Zero-pads the id to five characters, e.g. 42 gives 00042 and -3 gives -0003.
        return String.format(Locale.getDefault(), "%05d", this.id);
    }
}
