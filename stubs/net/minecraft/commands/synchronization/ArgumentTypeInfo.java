// Stand-in for the host (Minecraft ArgumentTypeInfo): not the real class.
package net.minecraft.commands.synchronization;

public interface ArgumentTypeInfo<A extends com.mojang.brigadier.arguments.ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>>  {
    /** serializeToNetwork(template, buf) */
    void m_214155_(T p0, net.minecraft.network.FriendlyByteBuf p1);
    /** deserializeFromNetwork(buf) */
    T m_213618_(net.minecraft.network.FriendlyByteBuf p0);
    /** serializeToJson(template, json) */
    void m_213719_(T p0, com.google.gson.JsonObject p1);
    /** unpack(argument) */
    T m_214163_(A p0);
    public interface Template<A extends com.mojang.brigadier.arguments.ArgumentType<?>>  {
        /** instantiate(context) */
        A m_213879_(net.minecraft.commands.CommandBuildContext p0);
        /** type() */
        net.minecraft.commands.synchronization.ArgumentTypeInfo<A, ?> m_213709_();
    }
}
