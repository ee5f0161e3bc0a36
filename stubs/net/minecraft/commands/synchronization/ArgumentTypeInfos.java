// Stand-in for the host (Minecraft ArgumentTypeInfos): not the real class.
package net.minecraft.commands.synchronization;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

/** Argument class -> its info (how it would be sent to clients). */
public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    /** Forge-public: map argument class -> info (registering a class again replaces its info). */
    public static synchronized <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> I registerByClass(Class<A> p0, I p1) {
        BY_CLASS.put(p0, p1);
        return p1;
    }

}
