/*
 * Keeps the satellite catalogue in MainActivity.satList and moves it between the bundled
 * alltle.txt asset, app-private files and HTTP downloads, with TLE_LOCK guarding each read or swap
 * of that shared list. Downloads are merged into the catalogue by catalogue number and saved.
 * useTles then converts every record for prediction and reselects the current satellite through
 * choose, which also saves it. The restore methods read back the saved catalogue and selection,
 * and useTles is what matches a restored currentTle to a catalogue record. showList builds the
 * favourites or full search list from the same catalogue and wires its listeners.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.calledor.satellite.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import uk.me.g4dpz.satellite.TLE;

public abstract class TleIo {
    /**
     * Guards satList. Each locked section only copies, fills, scans or swaps the list, while
     * asset, file and network work stays outside it.
     */
    public static final ReentrantLock TLE_LOCK = new ReentrantLock();

    /**
     * Parses the asset before locking, then refills the existing list in place with clear and
     * addAll instead of swapping the reference. An IOException leaves the list untouched.
     */
    public static void loadTleCache() {
        ReentrantLock lock = TLE_LOCK;
        try {
            AssetManager assetManager = MainActivity.assets;
            InputStream inputStream = assetManager.open("alltle.txt");
            ArrayList tleRecords = TleRecord2.readRecords(inputStream);
            lock.lock();
            try {
                // Creates the list on first load so that the refill has a target.
                if (MainActivity.satList == null) {
                    MainActivity.satList = new ArrayList();
                }
                MainActivity.satList.clear();
                MainActivity.satList.addAll(tleRecords);
            } finally {
                lock.unlock();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Builds a list adapter from the catalogue: mode 0 for "favorites" and mode 1 for any other
     * filter. It then checks each row whose catalogue number equals the current satellite's and
     * installs search, click and long-click listeners. currentTle must be set whenever the adapter
     * has rows, since every row is compared with it. With sunAndMoon off, low catalogue numbers
     * are left out.
     */
    public static void showList(String filterType) {
        Context appContext = MainActivity.appContext;
        boolean showSunAndMoon = PrefsUtil.getBoolean(appContext, "sunAndMoon", false);
        SatelliteSearchAdapter searchAdapter;
        boolean isFavoritesFilter = filterType.equals("favorites");
        ReentrantLock lock = TLE_LOCK;
        // Favorites are the satellites whose catnum matches an entry of type 1. A satellite
        // matching several such entries is added once per entry.
        if (isFavoritesFilter) {
            ArrayList filteredTles = new ArrayList();
            // The lock is held for the whole scan because satList is read afresh at every step,
            // and a download may swap the reference.
            lock.lock();
            try {
                for (int i = 0; i < MainActivity.satList.size(); i++) {
                    for (FrequencyRange frequencyRange : MainActivity.allFavorites) {
                        int freqType = frequencyRange.getType();
                        if (freqType == 1) {
                            int filterId = frequencyRange.getSatelliteId();
                            TleRecord2 tle = MainActivity.satList.get(i);
                            int currentId = tle.getCatnum();
                            if (filterId == currentId) {
                                if (!showSunAndMoon) {
                                    filterId = MainActivity.satList.get(i).getCatnum();
                                    if (filterId < 3) {
                                        continue;
                                    }
                                }
                                filteredTles.add(MainActivity.satList.get(i));
                            }
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
            int size = filteredTles.size();
            // The count includes repeats, so one satellite matching two type-1 entries adds 2.
            PrefsUtil.putInt(size, MainActivity.appContext, "trueFavoritesTleCount");
            searchAdapter = new SatelliteSearchAdapter(MainActivity.appContext, filteredTles, 0);
        } else {
            ArrayList filteredTles;
            lock.lock();
            try {
                // Filtering a copy lets the shared list keep the removed entries.
                filteredTles = new ArrayList(MainActivity.satList);
                // Removing from the end keeps the indexes still to be visited valid. Going
                // forward, removing at 0 and then moving to 1 would skip an element.
                for (int i = filteredTles.size() - 1; i >= 0; i--) {
                    if (!showSunAndMoon && ((TleRecord2) filteredTles.get(i)).getCatnum() < 4) {
                        filteredTles.remove(i);
                    }
                }
            } finally {
                lock.unlock();
            }
            searchAdapter = new SatelliteSearchAdapter(MainActivity.appContext, filteredTles, 1);
        }
        MainActivity.satFilterList.setAdapter(searchAdapter);
        int itemIndex = 0;
        // Every matching row is checked, so a satellite listed twice gets two checked rows.
        while (itemIndex < searchAdapter.items.size()) {
            TleRecord2 item = (TleRecord2) searchAdapter.items.get(itemIndex);
            int catnum = item.getCatnum();
            int currentCatnum = MainActivity.currentTle.getCatnum();
            if (catnum == currentCatnum) {
                MainActivity.satFilterList.setItemChecked(itemIndex, true);
            }
            itemIndex++;
        }
        // The query listener filters the adapter just built, replacing any listener set by an
        // earlier call.
        MainActivity.satSearchView.setOnQueryTextListener(new SearchQueryListener(searchAdapter));
        MainActivity.satFilterList.setOnItemClickListener(new ListItemClickListener(1));
        ListItemLongClickListener itemLongClickListener = new ListItemLongClickListener();
        MainActivity.satFilterList.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Copies under the lock, then sorts and writes outside it. A null list writes nothing.
     * Context.MODE_PRIVATE replaces any existing file.
     */
    public static void saveAllTles() {
        ReentrantLock lock = TLE_LOCK;
        lock.lock();
        ArrayList records;
        try {
            if (MainActivity.satList == null) {
                lock.unlock();
                return;
            }
            records = new ArrayList(MainActivity.satList);
        } catch (Throwable e) {
            lock.unlock();
            return;
        }
        lock.unlock();
        // Sorting the copy leaves satList's own order unchanged.
        Collections.sort(records, new TleComparator(8));
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            if ("all".equals("all")) {
                fileOutputStream = MainActivity.appContext.openFileOutput("all_tle.bin", Context.MODE_PRIVATE);
            } else {
                fileOutputStream = MainActivity.appContext.openFileOutput("all.bin", Context.MODE_PRIVATE);
            }
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The whole list goes out as one serialized ArrayList, the form restoreAllTlesFromFile
            // reads back.
            objectOutputStream.writeObject(records);
            try {
                objectOutputStream.close();
            } catch (IOException e) {
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            // On IOException or OutOfMemoryError the streams are closed and the save is abandoned
            // silently. Any other Throwable is rethrown after the same closing.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (OutOfMemoryError e) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable e) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
    }

    public static void saveSelectedTle() {
        // Nothing is written while no satellite is selected. Write errors are ignored, and the
        // streams are closed on them too.
        if (MainActivity.currentTle != null) {
            try (FileOutputStream fos = MainActivity.appContext.openFileOutput("selected_tle.bin", Context.MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(MainActivity.currentTle);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Fetches TLE text from urlString with a 15 s connect timeout and a 20 s read timeout, merges
     * it into the catalogue and returns true. A non-200 answer returns false before satList is
     * touched, and an IOException also returns false. Category 6 or 7 stores the downloaded count
     * under amateurTleCount or weatherTleCount; other categories store nothing.
     */
    public static boolean downloadTles(int category, String urlString) {
        ReentrantLock lock = TLE_LOCK;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty(MainActivity.userAgentHeader, MainActivity.userAgent);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                boolean success = false;
                if (connection != null) {
                    connection.disconnect();
                }
                return success;
            }
            inputStream = connection.getInputStream();
            ArrayList<TleRecord2> downloadedTles = TleRecord2.readRecords(inputStream);
            
            int tleCount = downloadedTles.size();
            Context context = MainActivity.appContext;
            String countKey = null;
            if (category == 6) {
                countKey = "amateurTleCount";
            } else if (category == 7) {
                countKey = "weatherTleCount";
            }
            if (countKey != null) {
                PrefsUtil.putInt(tleCount, context, countKey);
            }
            lock.lock();
            List<TleRecord2> currentSatList;
            try {
                // Only the copy is made under the lock; the merge works on it without holding
                // TLE_LOCK.
                currentSatList = new ArrayList<>(MainActivity.satList);
                lock.unlock();
            } catch (Throwable e) {
                lock.unlock();
                throw e;
            }
            // The map is keyed by catalogue number, so a downloaded record replaces an existing
            // one with the same number and new numbers are added. For example, old {25544, 100}
            // with downloaded {25544, 200} becomes {100, 200, 25544}, holding the new 25544.
            HashMap<Integer, TleRecord2> tleMap = new HashMap<>(currentSatList.size());
            for (TleRecord2 tle : currentSatList) {
                int catnum = tle.getCatnum();
                tleMap.put(catnum, tle);
            }
            // An empty download leaves satList alone, yet the method still saves, reselects,
            // schedules a refresh and returns true.
            if (!downloadedTles.isEmpty()) {
                for (TleRecord2 tle : downloadedTles) {
                    int catnum = tle.getCatnum();
                    if (tleMap.containsKey(catnum)) {
                        tleMap.put(catnum, tle);
                    } else {
                        tleMap.put(catnum, tle);
                    }
                }
                List<TleRecord2> mergedTles = new ArrayList<>(tleMap.values());
                // HashMap values have no defined order, so the merged list is sorted before it is
                // published.
                Collections.sort(mergedTles, new TleComparator(7));
                lock.lock();
                try {
                    // The reference is swapped rather than the old list refilled, so code holding
                    // the previous list keeps seeing the old records. The cast holds because
                    // mergedTles was created as an ArrayList.
                    MainActivity.satList = (ArrayList<TleRecord2>) mergedTles;
                } finally {
                    lock.unlock();
                }
            }
            // useTles runs after the swap so that allSatTle and the current satellite come from
            // the merged catalogue.
            saveAllTles();
            useTles();
            MainActivity.scheduleRefresh();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads all_tle.bin, the catalogue saved after a download, in place of the asset list. A
     * missing or unreadable file leaves satList as it is.
     */
    public static void restoreAllTlesFromFile() {
        try {
            FileInputStream fis = MainActivity.appContext.openFileInput("all_tle.bin");
            ObjectInputStream ois = new ObjectInputStream(fis);
            ArrayList<TleRecord2> tleRecords = (ArrayList<TleRecord2>) ois.readObject();
            ois.close();
            // Sorted with the same comparator as a merged download before it replaces satList.
            Collections.sort(tleRecords, new TleComparator(7));
            TLE_LOCK.lock();
            try {
                MainActivity.satList = tleRecords;
            } finally {
                TLE_LOCK.unlock();
            }
        } catch (IOException | ClassNotFoundException e) {
        }
    }

    /**
     * Reads selected_tle.bin into currentTle; useTles then takes that satellite from the
     * catalogue by its catalogue number.
     */
    public static void restoreSelectedTleFromFile() {
        try {
            FileInputStream fis = MainActivity.appContext.openFileInput("selected_tle.bin");
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Only a successful read replaces currentTle.
            MainActivity.currentTle = (TLE) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
        }
    }

    /**
     * Hands the catalogue to the prediction: allSatTle gets every record as a predict4java TLE, and
     * the current satellite is taken again from the catalogue by its catalogue number, so that
     * what is listed and downloaded is what the tracking and pass pages use. With no current
     * satellite yet, the ISS (25544), or else the first record, becomes current.
     */
    public static void useTles() {
        ArrayList<TLE> tles = new ArrayList<>();
        int currentCatnum = MainActivity.currentTle != null ? MainActivity.currentTle.getCatnum() : 25544;
        TleRecord2 current = null;
        TLE_LOCK.lock();
        try {
            for (TleRecord2 tle : MainActivity.satList) {
                tles.add(tle.toTle());
                // If a catalogue number appears twice, the later record wins.
                if (tle.getCatnum() == currentCatnum) {
                    current = tle;
                }
            }
            // The first record is used only when there was no current satellite at all. If
            // currentTle is set but its number is missing from the catalogue, current stays null,
            // choose is skipped and the old selection remains.
            if (current == null && MainActivity.currentTle == null && !MainActivity.satList.isEmpty()) {
                current = MainActivity.satList.get(0);
            }
        } finally {
            TLE_LOCK.unlock();
        }
        // Assigned after unlocking; allSatTle is a new list on each call.
        MainActivity.allSatTle = tles;
        if (current != null) {
            choose(current);
        }
    }

    /**
     * Makes a catalogue record the satellite of the tracking and pass pages: its TLE in allSatTle
     * becomes currentTle and selectedTle, with the tuning offset and RIT of its favourites entry,
     * and it is saved to selected_tle.bin. The tracking rebuilds its caches for a new currentTle
     * (MainActivity.calCurrentTle).
     */
    public static void choose(TleRecord2 tle) {
        MainActivity.selectedSatellite = tle;
        TLE current = null;
        // The last TLE with a matching number wins. When allSatTle has none, the record is
        // converted directly, so currentTle is never left pointing at a previous satellite.
        for (TLE predicted : MainActivity.allSatTle) {
            if (predicted.getCatnum() == tle.getCatnum()) {
                current = predicted;
            }
        }
        if (current == null) {
            current = tle.toTle();
        }
        MainActivity.currentTle = current;
        MainActivity.selectedTle = current;
        FrequencyRange frequencyRange = FrequencyRange.forSatellite(tle.getCatnum());
        MainActivity.adjustFrequency = frequencyRange.adjustFreq();
        MainActivity.ritFrequency = frequencyRange.ritFreq();
        // This save is what restoreSelectedTleFromFile later reads.
        saveSelectedTle();
    }

}
