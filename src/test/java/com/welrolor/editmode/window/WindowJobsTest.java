/*
 * Tests windows defined in windows.json: listing, opening, blocking and reloading them by command,
 * opening them with their trigger key, and clicking a button and score-priced offers inside an
 * open window. prepareWorld writes three definitions and the go script that the button runs.
 * clickOn finds where a widget's text was drawn in the screen dump before it clicks there. The
 * assertions read chat output, the player's position and inventory, the scoreboard and the saved
 * state files.
 */
package com.welrolor.editmode.window;

import com.welrolor.editmode.GameTest;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Custom windows from windows.json, their command, key, button script and shop offer. */
class WindowJobsTest extends GameTest {
    /**
     * shop opens with key code 71 or by command; o1 sells 3 diamonds for 4 coins at most twice,
     * and o2 sells 1 emerald for 5 coins with no maxPurchases.
     */
    static final String SHOP = """
        {"id":"shop","title":"Shop","width":200,"height":160,"trigger":{"keyCode":71,"allowCommand":true},"widgets":[
          {"type":"text","id":"t1","x":10,"y":4,"w":120,"h":20,"text":"Welcome"},
          {"type":"button","id":"b1","x":10,"y":30,"w":80,"h":20,"label":"Go","onClickScript":"go"},
          {"type":"offer","id":"o1","x":100,"y":30,"w":80,"h":50,"maxPurchases":2,
           "price":{"type":"SCORE","objective":"coins","scoreAmount":4},
           "reward":{"type":"ITEM","item":{"raw":"minecraft:diamond"},"itemCount":3}},
          {"type":"offer","id":"o2","x":100,"y":90,"w":80,"h":50,
           "price":{"type":"SCORE","objective":"coins","scoreAmount":5},
           "reward":{"type":"ITEM","item":{"raw":"minecraft:emerald"},"itemCount":1}}]}""";
    /**
     * nocmd has key code -1 and refuses the open command.
     */
    static final String NOCMD = """
        {"id":"nocmd","title":"NoCmd","trigger":{"keyCode":-1,"allowCommand":false},"widgets":[]}""";
    /**
     * bad has a null trigger and an offer whose reward item id does not exist.
     */
    static final String BAD = """
        {"id":"bad","title":"Bad","trigger":null,"widgets":[
          {"type":"offer","id":"o1","x":100,"y":30,"w":80,"h":50,
           "price":{"type":"SCORE","objective":"coins","scoreAmount":4},
           "reward":{"type":"ITEM","item":{"raw":"minecraft:nosuchitem"},"itemCount":1}}]}""";

    @Override
    protected void prepareWorld() throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("windows.json"), "{\"windows\":[" + SHOP + "," + NOCMD + "," + BAD + "]}");
        Files.writeString(data("scripts/go.txt"), "tp 7 80 7\n");
    }

    /** Clicks where the open window drew text, through the launcher's `click x y`, then one tick. */
    private String clickOn(String text) throws InterruptedException {
        Thread.sleep(320); // the window takes no clicks during its 300 ms fade-in
        String screen = run("screen");
        // The dump lists each drawn text as [x,y] followed by the text, which is quoted so that
        // every character in it matches literally.
        Matcher m = Pattern.compile("\\[(\\d+),(\\d+)\\] " + Pattern.quote(text)).matcher(screen);
        assertTrue(m.find(), screen);
        return run("click " + m.group(1) + " " + m.group(2), "tick");
    }

    @Test
    void windowCommandJob() throws IOException {
        String list = run("/editmode window list");
        // The list shows each window's state, id and title, followed by its key or cmd-only.
        assertTrue(list.contains("§a[ok] §fshop §7\"Shop\" §7key=71"), list);
        assertTrue(list.contains("§fnocmd §7\"NoCmd\" §7cmd-only"), list);
        String open = run("/editmode window open shop", "tick", "screen");
        assertTrue(open.contains("screen WindowScreen \"Shop\""), open);
        // The dump holds the text widget, the button label and o1's price.
        assertTrue(open.contains("Welcome") && open.contains("Go") && open.contains("§e4 coins"), open);
        run("close");
        assertTrue(run("/editmode window open nope").contains("Window not found"));
        // nocmd refuses the command because allowCommand is false, and blocking an unknown id is
        // refused.
        assertTrue(run("/editmode window open nocmd").contains("Это окно нельзя открыть по команде"));
        assertTrue(run("/editmode window block zzz").contains("§cОкно §fzzz §cне найдено"));
        assertTrue(run("/editmode window block shop").contains("заблокировано"));
        // A block is saved to window_state.json, after which opening is refused.
        assertTrue(read("window_state.json").contains("\"shop\": true"));
        assertTrue(run("/editmode window open shop").contains("This window is blocked"));
        assertTrue(run("/editmode window unblock shop", "/editmode window list").contains("§a[ok] §fshop"));
        // block all marks every window, nocmd included, and unblock all lets shop open again.
        assertTrue(run("/editmode window block all", "/editmode window list").contains("§c[blocked] §fnocmd"));
        run("/editmode window unblock all");
        assertTrue(run("/editmode window open shop", "tick", "screen").contains("WindowScreen"));
        run("close");
        // Reload reads the new file, which holds 1 window, so shop is no longer found.
        Files.writeString(data("windows.json"), "{\"windows\":[" + NOCMD + "]}");
        assertTrue(run("/editmode window reload").contains("Окна перезагружены: §f1"));
        assertTrue(run("/editmode window open shop").contains("Window not found"));
    }

    @Test
    void triggerKeyOpensAndClosesTheWindow() {
        // Key 71 opens shop, and a second press closes it.
        assertTrue(run("key 71", "tick", "screen").contains("screen WindowScreen \"Shop\""));
        assertTrue(run("key 71").contains("screen closed"));
        // With shop blocked, the key only prints a refusal and no screen opens.
        String denied = run("/editmode window block shop", "key 71", "tick", "screen");
        assertTrue(denied.contains("All windows are blocked") && denied.contains("no screen"), denied);
    }

    @Test
    void buttonRunsItsScriptAndOfferBuysWithScore() throws Exception {
        run("/scoreboard objectives add coins dummy", "/scoreboard players set Dev coins 10", "/editmode window open shop", "tick");
        // go.txt teleports to 7 80 7, and the player lands at the block centre, x 7.5.
        clickOn("Go");
        assertEquals(7.5, game.player().m_20185_(), 1e-6);
        // Each o1 purchase takes 4 coins: 10 - 4 = 6 after the first and 2 after the second.
        assertTrue(clickOn("§e4 coins").contains("§aКуплено!"));
        assertTrue(run("/scoreboard players get Dev coins").contains("Dev has 6 [coins]"));
        assertTrue(clickOn("§e4 coins").contains("§aКуплено!"));
        // Two purchases of 3 diamonds stack to 6 in the first slot.
        ItemStack bought = game.player().m_150109_().m_8020_(0);
        assertEquals("minecraft:diamond", ForgeRegistries.ITEMS.getKey(bought.m_41720_()).toString());
        assertEquals(6, bought.m_41613_());
        // A third o1 purchase hits maxPurchases 2.
        assertTrue(clickOn("§e4 coins").contains("§cЛимит покупок исчерпан"));
        run("/scoreboard players set Dev coins 3");
        // o2 costs 5: with 3 coins it is refused and shows have/need, and with 7 it sells and
        // leaves 2.
        assertTrue(clickOn("§e5 coins").contains("§cНе хватает очков (3/5)"));
        run("/scoreboard players set Dev coins 7");
        assertTrue(clickOn("§e5 coins").contains("§aКуплено!"));
        assertTrue(run("/scoreboard players get Dev coins").contains("Dev has 2 [coins]"));
        // Purchase counts are kept per window:offer key and per player UUID, here shop:o1 with 2.
        assertTrue(read("windows_progress.json").replaceAll("\\s", "").contains("\"shop:o1\":{\"" + game.player().m_20148_() + "\":2}"));
        restart();
        // The count survives the restart, and the offer shows 2/2.
        assertTrue(run("/editmode window open shop", "tick", "screen").contains("§72/2"));
    }

    @Test
    void nullTriggerOpensByCommandAndABadRewardTakesNoScore() throws Exception {
        run("/scoreboard objectives add coins dummy", "/scoreboard players set Dev coins 10");
        assertTrue(run("/editmode window open bad", "tick", "screen").contains("screen WindowScreen \"Bad\""));
        // The unknown reward item refuses the sale, and the coins stay at 10, so the price is not
        // taken when the reward fails.
        assertTrue(clickOn("§e4 coins").contains("§cНаграда некорректна"));
        String coins = run("/scoreboard players get Dev coins");
        assertTrue(coins.contains("Dev has 10 [coins]"), coins);
    }
}
