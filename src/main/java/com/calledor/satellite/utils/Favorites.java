/*
 * Holds one frequency entry (downlink and uplink ranges, modes, invert, tone, description) that is
 * immutable except for adjust_freq, plus static routines that manage the shared
 * MainActivity.allFavorites list. That list can be filled from a comma-separated asset file or
 * restored from a Java-serialized private file favorites.bin, written back, and searched by id.
 * Restoring and loading replace the list as a whole, while saving writes whatever list is current,
 * so a setAdjust_freq change survives only after a save.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.util.Log;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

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

import unnamed.FrequencyRange;

public class Favorites extends FrequencyRange implements Serializable {
    /**
     * Changing the fields or this number makes an existing favorites.bin unreadable, and restoring
     * then keeps the current data.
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
    private final String description;
    private int adjust_freq;


    /**
     * adjust_freq comes before description here, matching the order of the CSV columns.
     */
    public Favorites(int id, int status, long downLink_low, long downLink_high, long upLink_low, long upLink_high, String mode, String upLink_mode, int invert, double tone, int adjust_freq, String description) {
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

    public static List<Favorites> importFavorites(InputStream inputStream)
            throws IOException {
        List<Favorites> favorites = new ArrayList<>();
        // The reader wraps the caller's stream with the default charset and is not closed here;
        // the caller owns the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line needs 12 comma-separated fields, and a description cannot contain a comma.
            // Missing fields throw ArrayIndexOutOfBoundsException, and so does an empty last
            // field, because split drops trailing empty strings.
            String[] parts = line.split(",");  // 例如：id,status,downLink_low,...
            // A blank line or a non-numeric field throws NumberFormatException. That is a runtime
            // exception, so loadFavoritesFromAssetFile, which catches only IOException, lets it
            // through.
            int id = Integer.parseInt(parts[0]);
            int status = Integer.parseInt(parts[1]);
            long downLink_low = Long.parseLong(parts[2]);
            long downLink_high = Long.parseLong(parts[3]);
            long upLink_low = Long.parseLong(parts[4]);
            long upLink_high = Long.parseLong(parts[5]);
            String mode = parts[6];
            String upLink_mode = parts[7];
            int invert = Integer.parseInt(parts[8]);
            double tone = Double.parseDouble(parts[9]);
            int adjust_freq = Integer.parseInt(parts[10]);
            String description = parts[11];
            Favorites favorite = new Favorites(id, status, downLink_low, downLink_high,
                    upLink_low, upLink_high, mode, upLink_mode,
                    invert, tone, adjust_freq, description);
            favorites.add(favorite);
        }
        return favorites;
    }

    // 从文件读取数据
    public static void restoreFavoritesFromFile() {
        // The streams are closed also when reading fails
        try (FileInputStream fis = MainActivity.getMainContext().openFileInput("favorites.bin");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            List<Favorites> favoritesList = (List<Favorites>) ois.readObject();
            // 判空处理
            if (!favoritesList.isEmpty()) {
                MainActivity.allFavorites = favoritesList;
            }
        } catch (IOException | ClassNotFoundException e) {
            // 文件不存在或读取错误时不覆盖现有数据
        }
    }


    public static void loadFavoritesFromAssetFile() {
        // 打开assets中的favorites.txt文件, closed again whether or not it parses
        try (InputStream inputStream = MainActivity.assetManager.open("favorites.txt")) {
            // 使用importFavorites方法来读取数据
            MainActivity.allFavorites = importFavorites(inputStream);
        } catch (IOException e) {
        }
    }

    /**
     * The whole list replaces favorites.bin. A null list writes nothing, and an error is logged.
     */
    public static void saveAllFavoritesToFile() {
        if (MainActivity.allFavorites != null) {
            try (FileOutputStream fos = MainActivity.getMainContext().openFileOutput("favorites.bin", Context.MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(MainActivity.allFavorites);
            } catch (IOException e) {
                Log.e("Favorites", "favorites.bin not saved", e);
            }
        }
    }

    public static Favorites getFavorites(int id) {
        // Placeholder used when no id matches: it has the requested id, zeros, "UN" modes and the
        // localized no-description text.
        Favorites search = new Favorites(id, 0, 0, 0, 0, 0, "UN", "UN", 0, 0, 0, MainActivity.getMainContext().getString(R.string.tp_no_description));
        if (!MainActivity.allFavorites.isEmpty()) {
            // Scans the whole list, so with duplicate ids the last match wins; allFavorites must
            // not be null.
            for (int i = 0; i < MainActivity.allFavorites.size(); i++) {
                if (MainActivity.allFavorites.get(i).getId() == id) {
                    search = MainActivity.allFavorites.get(i);
                }
            }
        }
        return search;
    }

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

    public void setAdjust_freq(int adjust_freq) {
        // Changes only the object in memory; saveAllFavoritesToFile must run for the change to
        // persist.
        this.adjust_freq = adjust_freq;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Zero-pads the id to five digits, so 42 becomes "00042".
        return String.format(Locale.getDefault(), "%05d", id);
    }
}
