package com.welrolor.editmode;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.OpenSoundPointsUiPacket;
import com.welrolor.editmode.network.RequestInventoryPacket;
import com.welrolor.editmode.network.RequestZonesPacket;
import com.welrolor.editmode.network.SyncInventoryPacket;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BootTest extends GameTest {
    @Test
    void modIsJoinedToItsHost() {
        assertInstanceOf(EditMode.class, Launcher.modInstance());
        assertEquals(EditMode.MOD_ID, Launcher.modId());
        assertNotNull(game.server().m_129892_().m_82094_().getRoot().getChild("editmode"));
        assertTrue(NetworkHandler.INSTANCE.messages().values().containsAll(List.of(RequestZonesPacket.class,
                OpenSoundPointsUiPacket.class, RequestInventoryPacket.class, SyncInventoryPacket.class)));
        assertNotNull(KeyMapping.standinByName("key.editmode.open_menu"));
        assertNotNull(KeyMapping.standinByName("key.editmode.open_skills"));
    }

    @Test
    void zoneCommandJobEndToEnd() throws Exception {
        assertTrue(run("/editmode zone create a 0 60 0 4 64 4").contains("Zone a created"));
        assertTrue(run("/editmode zone list").contains("a [overworld] (0, 60, 0) - (4, 64, 4)"));
        game.quit();
        assertTrue(read("zones.json").contains("\"a\""));
    }
}
