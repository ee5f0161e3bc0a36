// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The client: one instance made by standinStart; no window, no rendering. */
public class Minecraft {
    private static Minecraft instance;

    /** Minecraft.getInstance() */
    public static Minecraft m_91087_() { return instance; }

    /** Makes the client singleton with a window of the given gui-scaled size. */
    public static Minecraft standinStart(int width, int height) {
        instance = new Minecraft(width, height);
        return instance;
    }

    /** screen (current screen, nullable) */
    public Screen f_91080_;
    /** player (nullable) */
    public LocalPlayer f_91074_;
    /** level (nullable) */
    public ClientLevel f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gameDirectory (the launcher may point it at the world's parent folder) */
    public File f_91069_ = new File(".");
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** gameMode (nullable) */
    public MultiPlayerGameMode f_91072_;

    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final ParticleEngine particleEngine = new ParticleEngine();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final LanguageManager languageManager = new LanguageManager();
    private final ResourceManager resourceManager = Minecraft::classpathResource;
    private ClientPacketListener connection;

    private Minecraft(int width, int height) { this.window = new Window(width, height); }

    /** The player joins: player, level, connection and game mode are set. */
    public void standinJoin(LocalPlayer player, ClientLevel level) {
        connection = new ClientPacketListener();
        player.f_108617_ = connection;
        player.standinSetLevel(level);
        f_91074_ = player;
        f_91073_ = level;
        f_91072_ = new MultiPlayerGameMode();
    }

    /**
     * One client tick: ClientTickEvent START, the key mappings of the host (in game, each click of the swap-offhand
     * key has the server swap the player's hands), the screen, sounds, particles, ClientTickEvent END.
     */
    public void standinTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        while (f_91080_ == null && f_91074_ != null && f_91066_.f_92093_.m_90859_()) {
            if (standin.Host.serverPlayer != null) standin.Host.serverPlayer.f_8906_.standinSwapHands();
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        soundManager.standinTick();
        particleEngine.standinTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** setScreen(Screen): the opening may be cancelled or replaced; the old screen is removed, the new one initialised. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getSingleplayerServer() (nullable): the running server when it is an IntegratedServer */
    public IntegratedServer m_91092_() {
        return standin.Host.server instanceof IntegratedServer s ? s : null;
    }
    /** getSoundManager() */
    public SoundManager m_91106_() { return soundManager; }
    /** the particle engine (stand-in accessor) */
    public ParticleEngine standinParticles() { return particleEngine; }
    /** getWindow() */
    public Window m_91268_() { return window; }
    /** renderBuffers() */
    public RenderBuffers m_91269_() { return renderBuffers; }
    /** getBlockRenderer() */
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    /** getItemRenderer() */
    public ItemRenderer m_91291_() { return itemRenderer; }
    /** getConnection() (nullable until the player joins) */
    public ClientPacketListener m_91403_() { return connection; }
    /** getTextureManager() */
    public TextureManager m_91097_() { return textureManager; }
    /** getResourceManager(): resources are looked up on the classpath under assets/<namespace>/<path> */
    public ResourceManager m_91098_() { return resourceManager; }
    /** getLanguageManager() */
    public LanguageManager m_91102_() { return languageManager; }
    /** BlockableEventLoop.execute(Runnable): the client thread is the caller's, so it runs at once */
    public void execute(Runnable task) { task.run(); }

    private static Optional<Resource> classpathResource(net.minecraft.resources.ResourceLocation loc) {
        String path = "assets/" + loc.m_135827_() + "/" + loc.m_135815_();
        if (Minecraft.class.getClassLoader().getResource(path) == null) return Optional.empty();
        return Optional.of(new Resource() {
            @Override public java.io.InputStream m_215507_() throws java.io.IOException {
                java.io.InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path);
                if (in == null) throw new java.io.FileNotFoundException(path);
                return in;
            }
        });
    }
}
