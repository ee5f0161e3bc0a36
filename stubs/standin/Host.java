// Stand-in for the host (Minecraft/Forge): not a real class of either.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/** What the one process (server + client) shares: set by the launcher, read by the stand-in. */
public final class Host {
    /** The running server, or null. */
    public static volatile MinecraftServer server;
    /** The local player's server-side entity, or null. */
    public static volatile ServerPlayer serverPlayer;
    /** True once the client has joined (messages to the local player reach it only then). */
    public static volatile boolean clientReady;
    /** Where everything the player is sent is printed. */
    public static volatile Consumer<String> out = System.out::println;

    /** Filled by the client registrations the launcher fires. */
    public static final List<KeyMapping> keyMappings = new ArrayList<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    public static final Map<ParticleType<?>, ParticleProvider<?>> particleProviders = new LinkedHashMap<>();
    /** Filled by EntityAttributeCreationEvent. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> entityAttributes = new LinkedHashMap<>();

    private Host() {}

    /** Prints a line the player is sent. */
    public static void print(String line) { out.accept(line); }
}
