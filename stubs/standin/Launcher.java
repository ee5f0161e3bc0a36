// Stand-in for the host (Minecraft/Forge launcher): not a real class of either.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Starts the mod in one process with a server and a client: loads the mod (once per JVM), starts
 * a server on a world folder with one player of permission level 4, and runs typed lines until
 * {@code quit}. {@code main} reads standard input; tests use {@link #start}, {@link #line} and
 * {@link #quit}. What the player is sent is printed to the given output; the log goes to stderr.
 */
public final class Launcher {
    /** Package whose classes are scanned for @Mod and @Mod.EventBusSubscriber. */
    public static final String MOD_PACKAGE = "com.welrolor.editmode";
    public static final String PLAYER_NAME = "Dev";
    public static final int WIDTH = 960;
    public static final int HEIGHT = 540;

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("Launcher");

    private static final String USAGE = String.join("\n",
            "lines: /<command> | tick [n] | key <mapping name|GLFW code> | screen | click <n>|<x> <y> | type <n> <text> | close | hud",
            "       say <text> | left <x> <y> <z> | right <x> <y> <z> | use | interact <entity id|name> | attack <entity id|name>",
            "       tp <x> <y> <z> | sneak on|off | quit");

    private static Object modInstance;
    private static String modId;
    private static final List<Class<?>> subscribers = new ArrayList<>();
    private static Launcher running;

    private final Path world;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft mc;
    private final LocalPlayer localPlayer;
    private boolean stopped;

    // ── entry points ──────────────────────────────────────────────

    /** Arguments: the world folder (default run/world). Lines come from standard input. */
    public static void main(String[] args) throws IOException {
        Path world = Paths.get(args.length > 0 ? args[0] : "run/world");
        Launcher launcher = start(world, line -> {
            System.out.println(line);
            System.out.flush();
        });
        System.out.println("editmode stand-in ready (world " + world.toAbsolutePath().normalize() + "); type 'help' for lines");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!launcher.stopped && (line = in.readLine()) != null) {
            launcher.line(line);
        }
        launcher.quit();
        System.out.flush();
        System.exit(0);
    }

    /**
     * Loads the mod if this JVM has not yet, then starts a server on the world folder, joins the
     * player and the client. A launcher still running is quit first.
     */
    public static synchronized Launcher start(Path world, Consumer<String> out) {
        if (running != null) running.quit();
        Host.out = out;
        loadMod();
        Launcher l = new Launcher(world);
        running = l;
        return l;
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return mc; }
    public Path world() { return world; }

    // ── mod loading (once per JVM) ────────────────────────────────

    private static void loadMod() {
        if (modInstance != null) return;
        List<Class<?>> classes = scan(MOD_PACKAGE);
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass + ", " + c);
                modClass = c;
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE + " on the classpath");
        modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            modInstance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
        LOG.info("Constructed mod {} ({})", modId, modClass.getName());
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        LOG.info("Registered {} event subscriber classes", subscribers.size());

        for (ForgeRegistry<?> registry : ForgeRegistries.all()) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new EntityAttributeCreationEvent(Host.entityAttributes));
        // client set-up (the stand-in runs as the client, with its server inside)
        modBus.post(new RegisterKeyMappingsEvent(Host.keyMappings));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(Host.entityRenderers));
        modBus.post(new RegisterParticleProvidersEvent(Host.particleProviders));
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_));
        LOG.info("Mod {} loaded: {} key mappings", modId, Host.keyMappings.size());
    }

    /** Every loadable class of the package, from the classpath folders and jars, sorted by name. */
    static List<Class<?>> scan(String pkg) {
        String path = pkg.replace('.', '/');
        ClassLoader cl = Launcher.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                            String rel = dir.relativize(f).toString().replace('\\', '/');
                            names.add(pkg + "." + rel.substring(0, rel.length() - 6).replace('/', '.'));
                        });
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    try (JarFile jar = conn.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(path + "/") && n.endsWith(".class")) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classpath for " + pkg, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("module-info") || n.endsWith("package-info")) continue;
            try {
                classes.add(Class.forName(n, false, cl));
            } catch (ClassNotFoundException | LinkageError e) {
                LOG.debug("Skipping {}: {}", n, e.toString());
            }
        }
        return classes;
    }

    // ── server and client ─────────────────────────────────────────

    private Launcher(Path world) {
        this.world = world;
        try {
            Files.createDirectories(world);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the world folder " + world, e);
        }
        server = newServer(world);
        Host.server = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = server.standinJoin(PLAYER_NAME, 4);
        Host.serverPlayer = player;
        mc = Minecraft.standinStart(WIDTH, HEIGHT);
        net.minecraft.client.multiplayer.ClientLevel clientLevel = new net.minecraft.client.multiplayer.ClientLevel(player.m_9236_().m_46472_());
        localPlayer = new LocalPlayer(clientLevel, player.m_36316_());
        localPlayer.standinShareInventory(player);
        mc.standinJoin(localPlayer, clientLevel);
        syncLocalPlayer();
        Host.clientReady = true;
        // One frame: the client handles what the server pushes at join after its LoggingIn, as with the real login packet.
        SimpleChannel.standinFrame(() -> {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
        });
        LOG.info("Server started on {} with player {}", world, PLAYER_NAME);
    }

    private static MinecraftServer newServer(Path world) {
        return new net.minecraft.client.server.IntegratedServer(world);
    }

    /** The client's player mirrors the server's: position, rotation, sneaking. */
    private void syncLocalPlayer() {
        localPlayer.m_20084_(player.m_20148_());
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        localPlayer.m_20260_(player.m_6144_());
    }

    /** Fires the stop events (the managers save), logs the player out and stops the client. */
    public synchronized void quit() {
        if (stopped) return;
        stopped = true;
        try {
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
            server.standinSave();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            server.standinLeave(player);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        } finally {
            if (mc.f_91080_ != null) mc.m_91152_(null);
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            Host.clientReady = false;
            Host.serverPlayer = null;
            Host.server = null;
            if (running == this) running = null;
            LOG.info("Server stopped");
        }
    }

    public boolean isStopped() { return stopped; }

    // ── lines ─────────────────────────────────────────────────────

    /**
     * Runs one typed line and returns what it printed (also sent to the output given to start).
     * Errors are printed as one line; their stack trace goes to the log.
     */
    public synchronized List<String> line(String line) {
        List<String> printed = new ArrayList<>();
        Consumer<String> out = Host.out;
        Host.out = s -> {
            printed.add(s);
            out.accept(s);
        };
        try {
            SimpleChannel.standinFrame(() -> run(line.strip()));
        } catch (Throwable t) {
            LOG.error("Line failed: {}", line, t);
            Host.print("error: " + t);
        } finally {
            Host.out = out;
        }
        return printed;
    }

    private void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (stopped) throw new IllegalStateException("the server has stopped");
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
            return;
        }
        String[] w = line.split("\\s+", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1] : "";
        switch (cmd) {
            case "quit", "exit" -> quit();
            case "help" -> Host.print(USAGE);
            case "tick" -> {
                int n = rest.isEmpty() ? 1 : Integer.parseInt(rest.trim());
                for (int i = 0; i < n; i++) tick();
            }
            case "key" -> {
                if (rest.isEmpty()) throw new IllegalArgumentException("key <mapping name|GLFW code>");
                printText(ClientDriver.key(rest.trim()));
            }
            case "screen" -> printText(ClientDriver.screen());
            case "click" -> {
                String[] a = rest.trim().split("\\s+");
                printText(a.length == 2 ? ClientDriver.click(Double.parseDouble(a[0]), Double.parseDouble(a[1]))
                        : ClientDriver.click(Integer.parseInt(a[0])));
            }
            case "type" -> {
                String[] a = rest.split(" ", 2);
                printText(ClientDriver.type(Integer.parseInt(a[0]), a.length > 1 ? a[1] : ""));
            }
            case "close" -> printText(ClientDriver.close());
            case "hud" -> printText(ClientDriver.hud());
            case "say" -> say(rest);
            case "left" -> left(pos(rest));
            case "right" -> right(pos(rest));
            case "use" -> use();
            case "interact" -> interact(rest.trim());
            case "attack" -> attack(rest.trim());
            case "tp" -> {
                double[] p = coords(rest);
                player.m_6021_(p[0], p[1], p[2]);
                syncLocalPlayer();
            }
            case "sneak" -> {
                if (!rest.trim().equals("on") && !rest.trim().equals("off")) throw new IllegalArgumentException("sneak on|off");
                player.m_20260_(rest.trim().equals("on"));
                syncLocalPlayer();
            }
            default -> Host.print(USAGE);
        }
    }

    /** One server tick then one client tick; the client's player then mirrors the server's. */
    public void tick() {
        SimpleChannel.standinFrame(server::standinTick);
        SimpleChannel.standinFrame(mc::standinTick);
        syncLocalPlayer();
    }

    private static void printText(String text) {
        if (text != null && !text.isEmpty()) Host.print(text);
    }

    /** A chat line: ServerChatEvent, then (unless cancelled) the message goes to the player. */
    private void say(String text) {
        ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        player.m_213846_(Component.m_237113_("<" + PLAYER_NAME + "> " + event.getMessage().getString()));
    }

    /** Left-clicks a block: unless the click is cancelled, the player breaks it at once (BreakEvent; it becomes air unless that is cancelled). */
    private void left(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos))) return;
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return;
        level.standinSetBlock(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", "air")).m_49966_());
    }

    /**
     * Right-clicks a block: as in the game, unless the block click was cancelled or denied the item, a held block item
     * is placed, and any other item (or a block item with nowhere to go) is then used.
     */
    private void right(BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getUseItem() == Event.Result.DENY) return;
        if (player.m_21205_().m_41720_() instanceof BlockItem item && place(pos, item)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    /**
     * Places the item's block on the clicked face: the side of pos that is air, nearest the player's eyes, and holds no
     * living entity. EntityPlaceEvent (cancellable) comes first; the stack loses one outside creative.
     */
    private boolean place(BlockPos pos, BlockItem item) {
        Level level = player.m_9236_();
        BlockPos at = null;
        for (int[] d : new int[][] {{0, 1, 0}, {0, -1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}}) {
            BlockPos n = pos.m_7918_(d[0], d[1], d[2]);
            if (!level.m_8055_(n).m_60795_()) continue;
            if (at == null || player.m_146892_().m_82557_(n.m_252807_()) < player.m_146892_().m_82557_(at.m_252807_())) at = n;
        }
        if (at == null || !level.m_45976_(LivingEntity.class, new AABB(at.m_123341_(), at.m_123342_(), at.m_123343_(),
                at.m_123341_() + 1, at.m_123342_() + 1, at.m_123343_() + 1)).isEmpty()) return false;
        BlockState state = item.m_40614_().m_49966_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, at, state, player))) return false;
        level.standinSetBlock(at, state);
        if (!player.m_7500_()) player.m_21205_().m_41774_(1);
        return true;
    }

    /**
     * The use key: the client's InteractionKeyMappingTriggered (use) first, and nothing is sent if it is cancelled; then
     * RightClickItem, and unless that is cancelled a held armor item goes into its armor slot, swapping with what is there.
     */
    private void use() {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, InteractionHand.MAIN_HAND))) return;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) return;
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof ArmorItem armor)) return;
        EquipmentSlot slot = switch (armor.m_266204_()) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
        ItemStack worn = player.m_6844_(slot);
        player.m_8061_(slot, held);
        player.m_8061_(EquipmentSlot.MAINHAND, worn);
    }

    /** Right-clicks an entity (see entity). */
    private void interact(String which) {
        Entity target = entity(which, "interact");
        if (target != null && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target))) {
            target.m_6096_(player, InteractionHand.MAIN_HAND);
        }
    }

    /** The player hits an entity (see entity): it is hurt by the player for the player's attack damage, and dies when its health runs out. */
    private void attack(String which) {
        Entity target = entity(which, "attack");
        if (target != null) target.m_6469_(new DamageSource("player", player), (float) player.m_21133_(Attributes.f_22281_));
    }

    /** The entity with that id, or the first other than the player whose name is that text; null, after a message, if none. */
    private Entity entity(String which, String line) {
        if (which.isEmpty()) throw new IllegalArgumentException(line + " <entity id|name>");
        List<Entity> all = player.m_9236_().m_45976_(Entity.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7));
        Entity target = null;
        for (Entity e : all) {
            if (e == player) continue;
            if (String.valueOf(e.m_19879_()).equals(which) || e.m_7755_().getString().equals(which)) {
                target = e;
                break;
            }
        }
        if (target == null) Host.print("no entity " + which);
        return target;
    }

    private static double[] coords(String s) {
        String[] a = s.trim().split("\\s+");
        if (a.length != 3) throw new IllegalArgumentException("expected <x> <y> <z>");
        return new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2])};
    }

    private static BlockPos pos(String s) {
        double[] p = coords(s);
        return new BlockPos((int) Math.floor(p[0]), (int) Math.floor(p[1]), (int) Math.floor(p[2]));
    }
}
