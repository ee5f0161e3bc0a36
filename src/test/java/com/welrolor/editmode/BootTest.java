package com.welrolor.editmode;

import com.welrolor.editmode.network.NetworkHandler;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.*;

class BootTest extends GameTest {
    @Test
    void modIsJoinedToItsHost() {
        assertInstanceOf(EditMode.class, Launcher.modInstance());
        assertEquals(EditMode.MOD_ID, Launcher.modId());
        assertNotNull(game.server().m_129892_().m_82094_().getRoot().getChild("editmode"));
        assertTrue(NetworkHandler.INSTANCE.messages().size() > 90);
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
