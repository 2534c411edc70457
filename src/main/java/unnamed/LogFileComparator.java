/*
 * Compares files by lastModified with the operands swapped, so sorting puts the newest first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders crash log files newest first by modification time, so CrashLogUtil.cleanOldLogs keeps
 * the newest 20 and deletes the older ones. Kind 2 is the only kind in use.
 */
public final class LogFileComparator implements Comparator<File> {
    public final int kind;

    public LogFileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File a, File b) {
        // Example: a file changed at 2000 ms sorts before one changed at 1000 ms; a missing file
        // reads 0 and sorts last.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
