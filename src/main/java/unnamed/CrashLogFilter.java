/*
 * Filters a directory listing down to regular files named as crash logs, with the name prefix
 * chosen by kind.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class CrashLogFilter implements FileFilter {
   public final int kind;

   public CrashLogFilter(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean accept(File file) {
      boolean accepted = false;
      switch(kind) {
         case 0:
            if (file.isFile() && file.getName().startsWith("crash_") && file.getName().endsWith(".log")) {
               accepted = true;
            }

            return accepted;
         case 1:
            if (file.isFile() && file.getName().startsWith("native_crash_") && file.getName().endsWith(".log")) {
               accepted = true;
            }

            return accepted;
         default:
            if (file.isFile() && file.getName().startsWith("crash_") && file.getName().endsWith(".log")) {
               accepted = true;
            }

            return accepted;
      }
   }
}
