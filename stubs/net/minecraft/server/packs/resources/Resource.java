// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** A resource file that can be opened. */
public class Resource {
    private final Callable<InputStream> opener;

    protected Resource() { this(null); }
    public Resource(Callable<InputStream> opener) { this.opener = opener; }

    /** open() */
    public InputStream m_215507_() throws IOException {
        if (opener == null) throw new java.io.FileNotFoundException("no content");
        try { return opener.call(); } catch (IOException e) { throw e; } catch (Exception e) { throw new IOException(e); }
    }
}
