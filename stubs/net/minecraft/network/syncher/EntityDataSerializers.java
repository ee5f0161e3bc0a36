// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.syncher;

/** The kinds of synced values entities use. */
public class EntityDataSerializers {
    /** FLOAT, STRING */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() { };
}
