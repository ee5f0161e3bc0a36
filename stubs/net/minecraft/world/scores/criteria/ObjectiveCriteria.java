// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.scores.criteria;

/** What an objective counts (the stand-in only has dummy: scores change only when set). */
public class ObjectiveCriteria {
    /** DUMMY */
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy");
    private final String name;

    public ObjectiveCriteria(String name) { this.name = name; }

    public enum RenderType { INTEGER, HEARTS }
}
