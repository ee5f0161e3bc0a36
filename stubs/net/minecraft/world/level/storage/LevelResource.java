// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    /** ROOT (world folder) */
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String id;

    public LevelResource(String id) { this.id = id; }
    /** getId(): relative path */
    public String m_78187_() { return id; }
    @Override public String toString() { return "/" + id; }
}
