// Stand-in for the host (Minecraft): not the real class.
package net.minecraft;

/** Clock and platform. */
public class Util {
    /** Util.getMillis() */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
    /** Util.getPlatform() */
    public static Util.OS m_137581_() {
        String os = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
        if (os.contains("win")) return OS.WINDOWS;
        if (os.contains("mac")) return OS.OSX;
        if (os.contains("linux") || os.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }
    public enum OS {
        LINUX, SOLARIS, WINDOWS, OSX, UNKNOWN;
        /** openFile(File): no desktop here, so the request is only logged */
        public void m_137644_(java.io.File file) {
            org.slf4j.LoggerFactory.getLogger(Util.class).info("open file {}", file);
        }
    }
}
