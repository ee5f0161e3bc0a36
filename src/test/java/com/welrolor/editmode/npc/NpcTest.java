/*
 * Tests NPCs through the npc commands, the route wand, direct entity checks and the add-on API,
 * finding each NPC in the player's level by its string id. prepareWorld writes a goblin model,
 * with geometry and a generated 1×1 texture, so spawns can name it. Records live in npcs.json and
 * model metadata in meta.json beside the model. Several tests restart or quit the game after
 * clearing the client caches, to show that records and models are sent again at join. Listener
 * tests register a Recorder and unregister it in finally, so later tests do not hear its events.
 */
package com.welrolor.editmode.npc;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.api.EditModeApi;
import com.welrolor.editmode.api.NpcApi;
import com.welrolor.editmode.api.NpcEventBus;
import com.welrolor.editmode.api.NpcEventListener;
import com.welrolor.editmode.api.StateRegistry;
import com.welrolor.editmode.client.model.ClientModelCache;
import com.welrolor.editmode.client.model.ClientNpcCache;
import com.welrolor.editmode.client.model.ClientRouteSelection;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.entity.NpcData;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.script.GlobalVariables;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static org.junit.jupiter.api.Assertions.*;

/** The NPC jobs: /editmode npc …, brains, the patrol wand, death, the add-on API and the join sync. */
class NpcTest extends GameTest {
    /**
     * One bone, body, holding a single 8×12×4 cube on a 16×16 texture. The join-sync test looks
     * for this bone name on the client.
     */
    static final String GEO = "{\"format_version\":\"1.12.0\",\"minecraft:geometry\":[{\"description\":"
            + "{\"identifier\":\"geometry.goblin\",\"texture_width\":16,\"texture_height\":16},\"bones\":[{\"name\":\"body\","
            + "\"pivot\":[0,0,0],\"cubes\":[{\"origin\":[-4,0,-2],\"size\":[8,12,4],\"uv\":[0,0]}]}]}]}";

    @Override
    protected void prepareWorld() throws IOException {
        // The model sits in its own folder as model.geo.json and texture.png, the layout that
        // reload also moves loose files into.
        Path dir = data("models/goblin");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("model.geo.json"), GEO);
        Files.write(dir.resolve("texture.png"), png());
    }

    /** A 1×1 RGBA PNG. */
    static byte[] png() throws IOException {
        // The header and the single row given to the deflater must agree on the 1×1 size: one
        // filter byte and one four-byte pixel.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0});
        Deflater d = new Deflater();
        d.setInput(new byte[] {0, (byte) 255, 0, 0, (byte) 255});
        d.finish();
        // 64 bytes is enough to deflate five input bytes in one call, and n keeps the compressed
        // length.
        byte[] buf = new byte[64];
        int n = d.deflate(buf);
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes the length and then the CRC-32 as big-endian bytes by shifting. The CRC covers the
     * type and body but not the length.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes();
        out.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /**
     * Read again on each call because a restart replaces the player and its level.
     */
    private ServerLevel level() { return (ServerLevel) game.player().m_9236_(); }

    /**
     * Returns null when no live entity has that id, which the tests rely on after remove, kill and
     * despawn.
     */
    private NpcEntity npc(String id) { return NpcApi.findEntity(level(), id); }

    /**
     * Counts every NPC entity in the level, whatever its id, so duplicates or leftovers would
     * show.
     */
    private List<? extends NpcEntity> all() { return level().m_143280_(ModEntities.NPC.get(), e -> true); }

    @Test
    void spawnListTpMoveRemove() {
        // A second spawn with the same id and a spawn with an unknown model are both refused, and
        // the refused b gets no entity.
        assertTrue(run("/editmode npc spawn a goblin").contains("NPC a spawned with model goblin"));
        assertTrue(run("/editmode npc spawn a goblin").contains("NPC a already exists"));
        assertTrue(run("/editmode npc spawn b nomodel").contains("Model not found: nomodel"));
        assertNotNull(npc("a"));
        assertNull(npc("b"));
        // npc tp puts the player back at the NPC's spawn point, x 0.5.
        run("tp 10 64 -7", "/editmode npc tp a");
        assertEquals(0.5, game.player().m_20185_(), 1e-6);
        run("tp 10 64 -7");
        // move brings the NPC to the player at 10,64,-7, and the list shows it there.
        assertTrue(run("/editmode npc move a", "/editmode npc list").contains("a [goblin] at 10, 64, -7 (overworld)"));
        assertEquals(10, npc("a").m_20185_(), 1e-6);
        assertEquals(1, all().size());
        assertTrue(run("/editmode npc remove a").contains("NPC a removed"));
        assertNull(npc("a"));
        // Removing a second time answers not found, and the list is then empty.
        assertTrue(run("/editmode npc remove a", "/editmode npc list").contains("NPC not found: a\nNo NPCs."));
    }

    @Test
    void appearanceCommandsReachRecordAndEntity() throws IOException {
        // a gets appearance settings. The two hitbox numbers become its width 1 and height 3, and
        // kinematic sets the flag read back below.
        run("/editmode npc spawn a goblin", "/editmode npc spawn b goblin",
                "/editmode npc skin a red", "/editmode npc scale a 2", "/editmode npc group a guards",
                "/editmode npc kinematic a true", "/editmode npc hitbox a 1 3");
        NpcEntity a = npc("a");
        assertEquals(2f, a.getNpcScale());
        assertTrue(a.m_20068_());
        assertEquals(1f, a.m_20205_());
        assertEquals(3f, a.m_20206_());
        String json = read("npcs.json");
        // kinematic is stored as the physics value kinematic.
        assertTrue(json.contains("\"skin\": \"red\"") && json.contains("\"scale\": 2.0")
                && json.contains("\"group\": \"guards\"") && json.contains("\"physics\": \"kinematic\""), json);
        run("/editmode npc kinematic a false");
        assertFalse(a.m_20068_());

        assertTrue(run("/editmode npc model a elf").contains("Model not found: elf"));
        // Setting the model hitbox writes meta.json and resizes live NPCs of that model. b takes
        // width 0.8, and a's height becomes 2.5, replacing its own 3.
        run("/editmode npc model hitbox goblin 0.8 2.5");
        assertTrue(read("models/goblin/meta.json").contains("\"hitboxWidth\": 0.8"));
        assertEquals(0.8f, npc("b").m_20205_());
        assertEquals(2.5f, a.m_20206_());
        // a summoned NPC takes its box from the model's meta
        run("/editmode npc respawn");
        assertEquals(2.5f, npc("b").m_20206_());
    }

    @Test
    void reloadRespawnKillPurgeCleanClone() throws IOException {
        run("/editmode npc spawn a goblin");
        // loose files in models/ are moved into a folder of their own
        Files.writeString(data("models/elf.geo.json"), GEO);
        Files.write(data("models/elf_skin.png"), png());
        // Two models are reloaded, goblin and the new elf, and elf_skin.png becomes texture.png
        // inside elf/.
        assertTrue(run("/editmode npc reload").contains("Models reloaded: 2"));
        assertTrue(Files.exists(data("models/elf/model.geo.json")) && Files.exists(data("models/elf/texture.png")));
        run("/editmode npc model a elf");
        assertEquals("elf", npc("a").getModelId());

        // respawn creates a new entity object from the kept record, so the model survives and
        // there is still one entity.
        NpcEntity before = npc("a");
        assertTrue(run("/editmode npc respawn").contains("NPCs respawned: 1"));
        assertNotSame(before, npc("a"));
        assertEquals("elf", npc("a").getModelId());
        assertEquals(1, all().size());

        // Without a target id the clone is named a_copy_1. With one it uses that id and is refused
        // if the id is taken. b is placed 1.5 from a along the checked coordinate.
        assertTrue(run("/editmode npc clone a").contains("NPC a cloned as a_copy_1"));
        assertTrue(run("/editmode npc clone a b").contains("NPC a cloned as b"));
        assertTrue(run("/editmode npc clone a b").contains("NPC b already exists"));
        assertTrue(run("/editmode npc clone zz").contains("NPC not found: zz"));
        assertEquals(npc("a").m_20185_() + 1.5, npc("b").m_20185_(), 1e-6);
        assertEquals("elf", npc("a_copy_1").getModelId());

        // kill removes the entity but keeps the record, so b still lists. purge then drops the one
        // record that has no entity.
        assertTrue(run("/editmode npc kill b").contains("NPC b killed"));
        assertNull(npc("b"));
        assertTrue(run("/editmode npc list").contains("b [elf]"));
        assertTrue(run("/editmode npc purge").contains("NPC entities purged: 1"));
        assertFalse(run("/editmode npc list").contains("b [elf]"));

        // clean removes every record and entity, and the file loses the clone too.
        assertTrue(run("/editmode npc clean", "/editmode npc list").contains("All NPCs removed\nNo NPCs."));
        assertTrue(all().isEmpty());
        assertFalse(read("npcs.json").contains("a_copy_1"));
    }

    @Test
    void animationBindingsPlayAndStop() throws IOException {
        // talk is registered as a state first so it can be bound. dance is never registered and is
        // refused.
        StateRegistry.register("talk");
        run("/editmode npc spawn a goblin");
        assertTrue(run("/editmode npc bind a idle stand").contains("a: idle → stand"));
        assertTrue(run("/editmode npc bind a talk chat").contains("a: talk → chat"));
        assertTrue(run("/editmode npc bind a walk go").contains("a: walk → go"));
        assertTrue(run("/editmode npc bind a dance x").contains("§cНеизвестное состояние: dance"));
        run("/editmode npc unbind a walk");
        String b = run("/editmode npc bindings a");
        assertTrue(b.contains("idle §f→ §estand") && b.contains("talk §f→ §echat") && !b.contains("walk"), b);
        assertTrue(read("npcs.json").contains("\"talk\": \"chat\""));
        // After one tick, the idle binding plays stand.
        run("tick");
        NpcEntity a = npc("a");
        assertEquals("stand", a.getActiveAnim());
        // walking with no walk binding falls back to idle
        run("/editmode npc route addxyz a 5 64 0", "/editmode npc ai add a patrol", "tick 3");
        assertEquals("stand", a.getActiveAnim());
        run("/editmode npc bind a walk go", "tick");
        assertEquals("go", a.getActiveAnim());
        run("/editmode npc ai clear a", "tick 2");

        // play overrides the state animation. stop clears it at once, and on the next tick the
        // idle binding returns.
        run("/editmode npc play a wave", "tick 3");
        assertEquals("wave", a.getActiveAnim());
        run("/editmode npc stop a");
        assertEquals("", a.getActiveAnim());
        run("tick");
        assertEquals("stand", a.getActiveAnim());
        // With manualanim on, bindings are no longer applied, so unbinding idle leaves stand
        // playing. Turning manualanim off leaves nothing playing, since idle is now unbound.
        run("/editmode npc manualanim a true", "/editmode npc unbind a idle", "tick");
        assertEquals("stand", a.getActiveAnim());
        run("/editmode npc manualanim a false", "tick");
        assertEquals("", a.getActiveAnim());
        assertTrue(run("/editmode npc play zz wave").contains("NPC not found: zz"));
    }

    @Test
    void aiCommandsAndPatrolAlongRoute() throws IOException {
        run("/editmode npc spawn a goblin");
        // An unknown brain is refused. Adding wander twice keeps one entry, and brains list in the
        // order they were added.
        assertTrue(run("/editmode npc ai add a dance").contains("§cНеизвестный мозг: dance"));
        assertTrue(run("/editmode npc ai add a wander", "/editmode npc ai add a wander", "/editmode npc ai add a follow",
                "/editmode npc ai list a").contains("§eМозги a: §fwander, follow"));
        run("/editmode npc ai remove a wander", "/editmode npc ai param a follow_radius 3");
        assertTrue(run("/editmode npc ai list a").contains("§eМозги a: §ffollow\n"));
        // follow goes after a player within its radius, until 2 blocks from them
        run("tp 3.4 64 0.5", "tick 20");
        // The NPC advances from 0.5 to 1.5 toward the player at 3.4. With the player at 10,
        // outside radius 3, it stays put.
        assertEquals(1.5, npc("a").m_20185_(), 1e-6);
        run("tp 10 64 0.5", "tick 20");
        assertEquals(1.5, npc("a").m_20185_(), 1e-6);
        assertTrue(run("/editmode npc ai clear a", "/editmode npc ai list a").contains("§7Мозгов нет (static)."));

        assertTrue(run("/editmode npc route list a").contains("§7Маршрут пуст."));
        // route add takes the player's position. The list prints block coordinates, so 0.5 64 4.5
        // shows as 0,64,4.
        assertTrue(run("tp 0.5 64 4.5", "/editmode npc route add a").contains("§aТочка 1 добавлена"));
        // Removing index 2 drops 9,64,9 and leaves two points.
        run("/editmode npc route addxyz a 4.5 64 4.5", "/editmode npc route addxyz a 9 64 9", "/editmode npc route remove a 2",
                "/editmode npc route loop a false", "/editmode npc route speed a 2", "tp 50 64 50");
        assertTrue(run("/editmode npc route list a").contains("§eМаршрут a (2 точек):\n  §70: §f0,64,4\n  §71: §f4,64,4\n"));
        // Without a patrol brain, the route alone moves nothing, and the checked coordinate stays
        // at 0.5.
        run("tick 20");
        assertEquals(0.5, npc("a").m_20189_(), 1e-6);

        run("/editmode npc ai add a patrol", "tick 2");
        NpcEntity a = npc("a");
        double x0 = a.m_20185_(), z0 = a.m_20189_();
        run("tick");
        // route speed 2 times the base 0.25: half a block a tick
        assertEquals(0.5, Math.hypot(a.m_20185_() - x0, a.m_20189_() - z0), 1e-6);
        // With loop off, 37 more ticks are enough to reach the second point, 4.5,4.5, and stop
        // there.
        run("tick 37");
        assertEquals(4.5, a.m_20185_(), 1e-6);
        assertEquals(4.5, a.m_20189_(), 1e-6);
        // a looping route goes back to its first point; with no points left it stops
        run("/editmode npc route loop a true");
        // Starts at 9, above any route coordinate. The minimum over 20 ticks shows the NPC went
        // back to point 0 at 0.5.
        double minX = 9;
        for (int i = 0; i < 20; i++) {
            run("tick");
            minX = Math.min(minX, a.m_20185_());
        }
        assertEquals(0.5, minX, 1e-6);
        double x = a.m_20185_();
        run("/editmode npc route clear a", "tick 20");
        assertEquals(x, a.m_20185_(), 1e-6);
        // The loop setting is saved with the route.
        assertTrue(read("npcs.json").contains("\"loop\": true"));
    }

    @Test
    void nonLoopingPatrolStaysAtItsLastPoint() {
        // Three points 2 blocks apart along one axis, with loop off.
        run("/editmode npc spawn a goblin", "/editmode npc route addxyz a 2.5 64 0.5", "/editmode npc route addxyz a 4.5 64 0.5",
                "/editmode npc route addxyz a 6.5 64 0.5", "/editmode npc route loop a false", "/editmode npc ai add a patrol");
        for (int i = 0; i < 4; i++) {
            run("tick 20");
            // From the second check on, the NPC stays at the last point, 6.5.
            if (i > 0) assertEquals(6.5, npc("a").m_20185_(), 1e-6);
        }
    }

    @Test
    void guardRunsItsScriptForAPlayerInsideTheRadius() throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("scripts/alarm.txt"), "add @hits 1\n");
        // A guard with radius 4, the alarm script and a 40-tick cooldown. The filter any is set,
        // and info reports the settings back.
        run("/editmode npc spawn g goblin", "/editmode npc ai add g guard", "/editmode npc guard radius g 4",
                "/editmode npc guard script g alarm", "/editmode npc guard cooldown g 40");
        assertTrue(run("/editmode npc guard filter g any").contains("§aФильтр охраны: any"));
        String info = run("/editmode npc guard info g");
        assertTrue(info.contains("radius: §f4.0") && info.contains("script: §falarm") && info.contains("cooldown: §f40 ticks"), info);
        // At 20 blocks away, outside the radius, the script never runs.
        run("tp 20 64 0", "tick 30");
        assertEquals(0, GlobalVariables.getNumber("hits"));
        // a player of the team a "team:" filter names is no enemy
        run("/editmode team create red", "/editmode team join red Dev", "/editmode npc guard filter g \"team:red\"", "tp 3 64 0", "tick 30");
        assertEquals(0, GlobalVariables.getNumber("hits"));
        // Filtering for team:blue makes the red player an enemy. The script runs within 11 ticks,
        // the 40-tick cooldown holds the count at 1 through the next 22, and the second run comes
        // within 22 more.
        run("/editmode npc guard filter g \"team:blue\"", "tick 11");
        assertEquals(1, GlobalVariables.getNumber("hits"));
        run("tick 22");
        assertEquals(1, GlobalVariables.getNumber("hits"));
        run("tick 22");
        assertEquals(2, GlobalVariables.getNumber("hits"));
    }

    @Test
    void npcsComeBackAfterRestartAndJoiningPlayerIsSynced() throws IOException {
        // Scale, an idle binding, the patrol brain and one route point are all set before a
        // restart with cleared client caches.
        run("/editmode npc spawn a goblin", "/editmode npc scale a 3", "/editmode npc bind a idle stand",
                "/editmode npc ai add a patrol", "/editmode npc route addxyz a 4.5 64 0.5");
        ClientNpcCache.clear();
        ClientModelCache.clear();
        restart();
        NpcEntity a = npc("a");
        assertEquals(3f, a.getNpcScale());
        assertEquals("goblin", a.getModelId());
        // After 20 ticks the patrol has reached its one point, 4.5, and the idle animation is
        // playing.
        run("tick 20");
        assertEquals("stand", a.getActiveAnim());
        assertEquals(4.5, a.m_20185_(), 1e-6);
        assertEquals(1, all().size());

        // The client caches are filled again at join with the record's scale, the body bone, the
        // texture and the meta. No hitbox was set in this test, and the width reads 0.6.
        assertEquals(3f, ClientNpcCache.get("a").scale);
        assertNotNull(ClientModelCache.getGeometry("goblin").bones.get("body"));
        assertNotNull(ClientModelCache.getTexture("goblin"));
        assertEquals(0.6f, ClientModelCache.getMeta("goblin").hitboxWidth);
        // a save reaches the client too
        run("/editmode npc spawn b goblin");
        assertTrue(ClientNpcCache.exists("b"));
    }

    @Test
    void recordOfADimensionWithoutLevelIsNotSummoned() throws IOException {
        // The game stops before npcs.json is written, so the shutdown save cannot replace it. The
        // record names the nether.
        game.quit();
        Files.writeString(data("npcs.json"), "{\"far\": {\"id\": \"far\", \"model\": \"goblin\", \"x\": 3, \"y\": 70,"
                + " \"z\": 4, \"dimension\": \"minecraft:the_nether\"}}");
        game = standin.Launcher.start(world, line -> {});
        // No level exists for that dimension here, so no entity is summoned, yet the record still
        // lists.
        assertTrue(all().isEmpty());
        assertTrue(run("/editmode npc list").contains("far [goblin] at 3, 70, 4 (the_nether)"));
        // tp to this NPC leaves the player at 0.5, not at 3. purge then drops the record.
        run("/editmode npc tp far");
        assertEquals(0.5, game.player().m_20185_(), 1e-6);
        assertTrue(run("/editmode npc purge", "/editmode npc list").contains("NPC entities purged: 1\nNo NPCs."));
    }

    @Test
    void patrolWandSelectsAndEditsTheRoute() throws IOException {
        // The wand adds points only after an NPC is chosen by interacting with it, and the choice
        // is mirrored to the client.
        run("/editmode npc spawn a goblin");
        assertTrue(run("/editmode npc wand").contains("§aПалочка маршрута выдана."));
        assertTrue(run("left 3 63 3").contains("§cСначала выбери NPC (ПКМ)"));
        assertTrue(run("interact " + npc("a").m_19879_()).contains("§aВыбран NPC: §ea §7(точек: 0)"));
        assertEquals("a", ClientRouteSelection.get());
        assertTrue(run("left 3 63 3").contains("§aТочка 1 добавлена"));
        assertTrue(run("left -2 63 7").contains("§aТочка 2 добавлена"));
        // The listed points are at y 64, one above the clicked blocks at y 63.
        assertTrue(run("/editmode npc route list a").contains("  §70: §f3,64,3\n  §71: §f-1,64,7\n"));
        // While sneaking, a left click removes the last point and interacting clears the route,
        // which is saved as an empty points list.
        run("sneak on");
        assertTrue(run("left 0 63 0").contains("§eУдалена последняя точка. Осталось: 1"));
        assertTrue(run("interact " + npc("a").m_19879_()).contains("§eМаршрут a очищен"));
        assertTrue(read("npcs.json").contains("\"points\": []"));
    }

    /** Records every NpcEventBus event as "kind:npc id". */
    static class Recorder implements NpcEventListener {
        /**
         * Events are appended in the order they arrive. Ticks are only counted, not recorded.
         */
        final List<String> events = new ArrayList<>();
        @Override public void onNpcSpawn(NpcEntity npc) { events.add("spawn:" + npc.getNpcId()); }
        @Override public void onNpcDeath(NpcEntity npc) { events.add("death:" + npc.getNpcId()); }
        @Override public void onNpcRemove(NpcEntity npc) { events.add("remove:" + npc.getNpcId()); }
        @Override public void onNpcInteract(NpcEntity npc, ServerPlayer p) { events.add("interact:" + npc.getNpcId()); }
        int ticks;
        @Override public void onNpcTick(NpcEntity npc) { ticks++; }
    }

    @Test
    void deadNpcLosesItsRecordAndListenersHearIt() throws IOException {
        // Registered before spawning, so both spawn events are heard.
        Recorder rec = new Recorder();
        NpcApi.addListener(rec);
        try {
            run("/editmode npc spawn a goblin", "/editmode npc spawn b goblin", "tick");
            String hit = "attack " + npc("a").m_19879_(); // the player's hand does 1 of its 20 health
            run(hit);
            assertTrue(run("/editmode npc list").contains("a [goblin]"));
            // Nineteen more hits bring the total to 20, the NPC's health. Its record and file
            // entry go at once.
            for (int i = 1; i < 20; i++) run(hit);
            assertFalse(run("/editmode npc list").contains("a [goblin]"));
            assertFalse(read("npcs.json").contains("\"a\""));
            // 25 ticks let the dead entity leave. The listener heard death and then remove, and b
            // is unaffected.
            run("tick 25");
            assertNull(npc("a"));
            assertEquals(List.of("spawn:a", "spawn:b", "death:a", "remove:a"), rec.events);
            assertNotNull(npc("b"));
            // an NPC entity that has no record leaves on its first tick, unannounced
            NpcEntity stray = ModEntities.NPC.get().m_20615_(level());
            stray.setNpcId("a");
            level().m_7967_(stray);
            run("tick");
            assertTrue(stray.m_213877_());
            assertEquals(List.of("spawn:a", "spawn:b", "death:a", "remove:a"), rec.events);
        } finally {
            NpcEventBus.unregister(rec);
        }
    }

    @Test
    void addonApi() {
        EditModeApi.require(1, "addon");
        Recorder rec = new Recorder();
        NpcApi.addListener(rec);
        try {
            // A record built in code with one brain. spawn keeps this very object, so getData
            // returns it, and a second spawn with the same id returns null.
            NpcData d = new NpcData();
            d.id = "bot";
            d.model = "goblin";
            d.x = 7; d.y = 64; d.z = 2;
            d.ai.brains.add("look_at_player");
            NpcEntity e = NpcApi.spawn(level(), d);
            assertSame(e, NpcApi.findEntity(level(), "bot"));
            assertEquals(7, e.m_20185_(), 1e-6);
            assertTrue(e.isBrainActive("look_at_player"));
            assertSame(d, NpcApi.getData("bot"));
            assertNull(NpcApi.spawn(level(), d), "a taken id is refused");
            assertTrue(run("/editmode npc list").contains("bot [goblin] at 7, 64, 2 (overworld)"));

            // Three ticks give three tick callbacks, and the interaction is reported. The
            // look_at_player brain has turned the NPC, so the checked angle is above 0.
            run("tick 3", "interact " + e.m_19879_());
            assertEquals(3, rec.ticks);
            assertTrue(e.m_146908_() > 0, "look_at_player turns it toward the player");
            // despawn answers true once and false for the id that is now gone. It removes both
            // entity and record and fires remove, not death.
            assertTrue(NpcApi.despawn(game.server(), "bot"));
            assertFalse(NpcApi.despawn(game.server(), "bot"));
            assertNull(NpcApi.findEntity(level(), "bot"));
            assertNull(NpcApi.getData("bot"));
            assertEquals(List.of("spawn:bot", "interact:bot", "remove:bot"), rec.events);
        } finally {
            NpcEventBus.unregister(rec);
        }
    }
}
