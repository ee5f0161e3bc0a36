/*
 * Shows a pannable skill tree for the player and lets them select and unlock nodes. Tree, levels
 * and points come from ClientSkillCache, and styling comes from ClientWindowCache. Both are read
 * again on every frame, so the reply to the request sent during setup shows up without any
 * explicit refresh. Drawing and input share the viewport fields, the pan offsets and the selected
 * id, and hit tests use the same coordinate formula as drawing. A left click sends an unlock
 * packet only when canUnlockClient agrees, and that method applies the same checks, in the same
 * order, that the details panel uses to explain why a node is locked.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestSkillsPacket;
import com.welrolor.editmode.network.UnlockSkillPacket;
import com.welrolor.editmode.skill.Skill;
import com.welrolor.editmode.skill.window.SkillWindowConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The viewport rectangle is filled from SkillsLayout in m_7856_; the detail panel's right-hand
 * position is derived from the screen width each frame.
 */
public class SkillsPlayerScreen extends Screen {

    private final Screen parent;
    /**
     * Id of the clicked node, or null when nothing is selected; the details panel and the blue
     * outline both key off it, and a click on empty tree space resets it to null.
     */
    private String selectedId = null;
    /**
     * Pixel offsets added to every node's layout position, both when drawing and in the click hit
     * test, so the two stay aligned; they are unbounded and change by 20 per scroll notch.
     */
    private int panX = 0;
    private int panY = 0;
    // Геометрия вычисляется в init() и обновляется при каждом изменении размера окна
    private int pvX, pvY, pvW, pvH;

    public SkillsPlayerScreen(Screen parent) {
        super(Component.m_237115_("editmode.skills.player_title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        NetworkHandler.INSTANCE.sendToServer(new RequestSkillsPacket());
        pvX = SkillsLayout.pvX();
        pvY = SkillsLayout.pvY();
        pvW = SkillsLayout.pvW(this.f_96543_);
        pvH = SkillsLayout.pvH(this.f_96544_);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"),
                        btn -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ - 100, this.f_96544_ - 25, 90, 20)
                .m_253136_());
    }

    public void refresh() {
        // Список узлов берётся из ClientSkillCache.getTree() в каждом render-вызове.
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // ── Фон ─────────────────────────────────────────────────────────────
        this.m_280273_(guiGraphics);
        SkillWindowConfig cfg = ClientWindowCache.get();
        drawBackground(guiGraphics, cfg);

        // ── Заголовок ────────────────────────────────────────────────────────
        PoseStack pose = guiGraphics.m_280168_();
        // The title is translated to the screen centre plus the configured offset, scaled there,
        // and drawn at -tw/2 so it stays centred at any scale. For example, a 400 px screen with
        // offset 0 centres it at x=200, and text 60 px wide at scale 2 spans 140..260.
        pose.m_85836_();
        pose.m_85837_(this.f_96543_ / 2.0 + cfg.titleOffsetX, cfg.titleOffsetY, 0);
        pose.m_85841_(cfg.titleScale, cfg.titleScale, 1.0f);
        int tw = this.f_96547_.m_92895_(cfg.titleText);
        guiGraphics.m_280056_(this.f_96547_, cfg.titleText, -tw / 2, 0, parseColor(cfg.titleColor), true);
        pose.m_85849_();

        // ── Левая инфо-панель ────────────────────────────────────────────────
        int leftW = 170, leftX = 5, leftY = 50, leftH = this.f_96544_ - 80;
        guiGraphics.m_280509_(leftX, leftY, leftX + leftW, leftY + leftH, parseColor(cfg.infoPanelBg));
        guiGraphics.m_280509_(leftX, leftY, leftX + leftW, leftY + 1, parseColor(cfg.infoPanelBorder));
        guiGraphics.m_280509_(leftX, leftY + leftH - 1, leftX + leftW, leftY + leftH, parseColor(cfg.infoPanelBorder));
        guiGraphics.m_280509_(leftX, leftY, leftX + 1, leftY + leftH, parseColor(cfg.infoPanelBorder));
        guiGraphics.m_280509_(leftX + leftW - 1, leftY, leftX + leftW, leftY + leftH, parseColor(cfg.infoPanelBorder));

        // Статистика очков и прогресса
        int points = ClientSkillCache.getPoints();
        // Counts every cached level above zero, so a skill only counts as unlocked once its level
        // is at least 1; the denominator is the number of nodes in the tree.
        int unlockedCount = 0;
        for (int lvl : ClientSkillCache.getMyLevels().values()) if (lvl > 0) unlockedCount++;
        int tc = parseColor(cfg.infoTextColor);
        int py = leftY + 12;
        guiGraphics.m_280488_(f_96547_, "§eSkill Points:", leftX + 10, py, tc); py += 14;
        guiGraphics.m_280488_(f_96547_, "§f" + points, leftX + 10, py, parseColor(cfg.pointsColor)); py += 24;
        guiGraphics.m_280488_(f_96547_, "§eProgress:", leftX + 10, py, tc); py += 14;
        guiGraphics.m_280488_(f_96547_, "§f" + unlockedCount + "/" + ClientSkillCache.getTree().size(), leftX + 10, py, tc); py += 24;
        guiGraphics.m_280488_(f_96547_, "§7Shift+Scroll:", leftX + 10, py, 0xAAAAAA); py += 10;
        guiGraphics.m_280488_(f_96547_, "§7horizontal pan", leftX + 10, py, 0xAAAAAA);

        // ── Дерево (viewport с GL-ножницами) ─────────────────────────────────
        // Рамка и сетка видны вне ножниц
        int treeBg     = parseColor(cfg.infoPanelBg);
        int treeBorder = parseColor(cfg.infoPanelBorder);
        drawPanel(guiGraphics, pvX, pvY, pvW, pvH, treeBg, treeBorder);
        // The details panel is 220 px wide with a 10 px right margin, so its left edge sits at
        // width - 230.
        int infoX = this.f_96543_ - 220 - 10;
        drawPanel(guiGraphics, infoX, pvY, 220, pvH, treeBg, treeBorder);
        // Фоновая сетка
        for (int gx = pvX; gx < pvX + pvW; gx += 40) guiGraphics.m_280509_(gx, pvY, gx + 1, pvY + pvH, 0x11FFFFFF);
        for (int gy = pvY; gy < pvY + pvH; gy += 40) guiGraphics.m_280509_(pvX, gy, pvX + pvW, gy + 1, 0x11FFFFFF);

        // 1. GL-ножницы ограничивают область отрисовки рамками панели
        guiGraphics.m_280588_(pvX, pvY, pvX + pvW, pvY + pvH);
        // 2. Линии и иконки
        renderTree(guiGraphics, mouseX, mouseY, cfg);
        // 3. Снимаем ножницы
        guiGraphics.m_280618_();

        // ── Info-панель детали узла ───────────────────────────────────────────
        renderInfoPanel(guiGraphics, infoX, pvY, 220, pvH, cfg);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawBackground(GuiGraphics guiGraphics, SkillWindowConfig cfg) {
        // Попытка отрисовать кастомную текстуру фона
        if ("texture".equals(cfg.bgType) && cfg.bgTexture != null && !cfg.bgTexture.isEmpty()) {
            try {
                ResourceLocation loc = ResourceLocation.m_135820_(cfg.bgTexture);
                if (loc != null && this.f_96541_.m_91098_().m_213713_(loc).isPresent()) {
                    // Рисуем текстуру на весь экран
                    guiGraphics.m_280163_(loc, 0, 0, 0.0F, 0.0F, this.f_96543_, this.f_96544_, this.f_96543_, this.f_96544_);
                    return;
                }
            } catch (Exception ignored) {
                // Если текстура не загрузилась, используем сплошной цвет
            }
        }
        
        // Fallback: сплошной цвет
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, parseColor(cfg.bgColor));
    }

    // Использует ClientSkillCache.getTree().
    private void renderTree(GuiGraphics guiGraphics, int mouseX, int mouseY, SkillWindowConfig cfg) {
        // Линии пререквизитов
        for (Skill s : ClientSkillCache.getTree().values()) {
            int sx = pvX + s.x + panX + 18;
            int sy = pvY + s.y + panY + 18;
            for (String req : s.prerequisites) {
                Skill r = ClientSkillCache.get(req);
                // Prerequisite ids that are not in the cache draw no line instead of failing.
                if (r == null) continue;
                int rx = pvX + r.x + panX + 18;
                int ry = pvY + r.y + panY + 18;
                boolean met = ClientSkillCache.getLevel(req) > 0;
                // Keeps the configured RGB and replaces the alpha byte: 0x90 for a met
                // prerequisite and 0x60 for an unmet one. For example, colour 0xFF33AA33 becomes
                // 0x9033AA33.
                int lineColor = met
                        ? (parseColor(cfg.colorAvailable) & 0x00FFFFFF) | 0x90000000
                        : (parseColor(cfg.colorBlocked)   & 0x00FFFFFF) | 0x60000000;
                drawLine(guiGraphics, rx, ry, sx, sy, lineColor);
            }
        }

        // Узлы
        for (Skill s : ClientSkillCache.getTree().values()) {
            int x = pvX + s.x + panX;
            int y = pvY + s.y + panY;
            // Skips nodes whose square lies wholly outside the viewport; nodes that are only
            // partly visible are still drawn and then clipped by the scissor set in the caller.
            if (x + 36 < pvX || x > pvX + pvW || y + 36 < pvY || y > pvY + pvH) continue;

            int level    = ClientSkillCache.getLevel(s.id);
            boolean unlocked  = level > 0;
            boolean maxed     = level >= s.maxLevel;
            boolean available = canUnlockClient(s);

            int frame;
            // The frame colour is chosen by priority: maxed, then unlocked, then affordable and
            // allowed, then blocked. A maxed node is always also unlocked, since maxLevel is at
            // least 1 in any meaningful tree.
            if (maxed)            frame = parseColor(cfg.colorMaxed);
            else if (unlocked)    frame = parseColor(cfg.colorUnlocked);
            else if (available)   frame = parseColor(cfg.colorAvailable);
            else                  frame = parseColor(cfg.colorBlocked);

            // Ховер — только если курсор внутри панели
            boolean hovered = mouseX >= x && mouseX <= x + 36 && mouseY >= y && mouseY <= y + 36
                    && mouseX >= pvX && mouseX <= pvX + pvW && mouseY >= pvY && mouseY <= pvY + pvH;

            int bg = parseColor(cfg.nodeBg);
            guiGraphics.m_280509_(x - 2, y - 2, x + 36 + 2, y + 36 + 2, frame);
            guiGraphics.m_280509_(x, y, x + 36, y + 36, bg);

            // Выделение или hover-подсветка
            if (s.id.equals(selectedId) || hovered) {
                int c = s.id.equals(selectedId) ? 0xFF00AAFF : 0xFFFFFFFF;
                guiGraphics.m_280509_(x - 3, y - 3, x + 36 + 3, y - 2, c);
                guiGraphics.m_280509_(x - 3, y + 36 + 2, x + 36 + 3, y + 36 + 3, c);
                guiGraphics.m_280509_(x - 3, y - 2, x - 2, y + 36 + 2, c);
                guiGraphics.m_280509_(x + 36 + 2, y - 2, x + 36 + 3, y + 36 + 2, c);
            }

            renderIcon(guiGraphics, s, x + 18, y + 18, unlocked);

            int textColor = unlocked ? parseColor(cfg.nodeTextColor) : parseColor(cfg.nodeTextColorLocked);
            // Unlocked nodes show level/max in their bottom-right corner, and locked nodes show
            // the base cost there instead of the level-scaled cost from getCost.
            if (unlocked) {
                String lv = level + "/" + s.maxLevel;
                guiGraphics.m_280488_(f_96547_, lv, x + 36 - f_96547_.m_92895_(lv) - 1, y + 36 - 9, textColor);
            } else {
                String costStr = String.valueOf(s.cost);
                guiGraphics.m_280488_(f_96547_, costStr, x + 36 - f_96547_.m_92895_(costStr) - 1, y + 36 - 9, textColor);
            }
            String name = (s.name != null && !s.name.isEmpty()) ? s.name : s.id;
            guiGraphics.m_280488_(f_96547_, name, x + 18 - f_96547_.m_92895_(name) / 2, y + 36 + 3, textColor);
        }
    }

    private void renderInfoPanel(GuiGraphics guiGraphics, int x, int y, int w, int h, SkillWindowConfig cfg) {
        // Lays text out top to bottom by advancing py: 14 px after the name, 12 px per stat line,
        // 10 px per wrapped description or requirement line, plus small gaps between sections.
        int textColor = parseColor(cfg.infoTextColor);
        Skill s = selectedId == null ? null : ClientSkillCache.get(selectedId);
        if (s == null) {
            guiGraphics.m_280488_(f_96547_, "§7Select a skill", x + 10, y + 10, textColor);
            return;
        }

        int level = ClientSkillCache.getLevel(s.id);
        int px = x + 10, py = y + 10;

        // Большая иконка
        renderIcon(guiGraphics, s, x + w / 2, y + 30, level > 0);
        py = y + 60;

        String name = (s.name != null && !s.name.isEmpty()) ? s.name : s.id;
        guiGraphics.m_280488_(f_96547_, "§e" + name, px, py, textColor); py += 14;
        guiGraphics.m_280488_(f_96547_, "§7Level: §f" + level + "/" + s.maxLevel, px, py, textColor); py += 12;
        guiGraphics.m_280488_(f_96547_, "§7Cost: §f" + getCost(s) + " pts", px, py, textColor); py += 12;

        if (s.exclusiveGroup != null && !s.exclusiveGroup.isEmpty()) {
            guiGraphics.m_280488_(f_96547_, "§7Group: §f" + s.exclusiveGroup, px, py, textColor); py += 12;
        }
        py += 6;
        if (s.description != null && !s.description.isEmpty()) {
            for (String line : wrapText(s.description, w - 20)) {
                guiGraphics.m_280488_(f_96547_, "§7" + line, px, py, textColor); py += 10;
            }
            py += 4;
        }
        if (!s.prerequisites.isEmpty()) {
            guiGraphics.m_280488_(f_96547_, "§7Requires:", px, py, textColor); py += 12;
            for (String req : s.prerequisites) {
                Skill r = ClientSkillCache.get(req);
                boolean has = ClientSkillCache.getLevel(req) > 0;
                // Falls back to the raw id when the prerequisite is not in the cache, and to the
                // skill id when its name is empty.
                String rname = (r == null) ? req : (r.name != null && !r.name.isEmpty() ? r.name : r.id);
                guiGraphics.m_280488_(f_96547_, (has ? "§a✓ " : "§c✗ ") + rname, px + 6, py, textColor);
                py += 10;
            }
        }
        // Shows only the first reason that applies, in the same order as canUnlockClient; when no
        // reason applies the skill can be unlocked and no status line is drawn.
        if (level >= s.maxLevel) {
            guiGraphics.m_280488_(f_96547_, "§6MAX LEVEL", px, py + 4, textColor);
        } else if (!hasPrerequisites(s)) {
            guiGraphics.m_280488_(f_96547_, "§cMissing prerequisites", px, py + 4, textColor);
        } else if (isExclusiveBlocked(s)) {
            guiGraphics.m_280488_(f_96547_, "§cBlocked by exclusive group", px, py + 4, textColor);
        } else if (ClientSkillCache.getPoints() < getCost(s)) {
            guiGraphics.m_280488_(f_96547_, "§cNot enough points", px, py + 4, textColor);
        }
    }

    private void renderIcon(GuiGraphics guiGraphics, Skill s, int cx, int cy, boolean unlocked) {
        // Icons are centred on (cx, cy) at 16x16. Any failure, such as a malformed icon path, is
        // swallowed here, so one bad icon leaves its node blank instead of aborting the whole
        // frame; any icon type other than "item" or "texture" draws nothing.
        try {
            if ("item".equals(s.iconType)) {
                ResourceLocation loc = ResourceLocation.m_135820_(s.iconData);
                Item item = BuiltInRegistries.f_257033_.m_7745_(loc);
                if (item != null) {
                    ItemStack stack = new ItemStack(item);
                    guiGraphics.m_280480_(stack, cx - 8, cy - 8);
                    // A half-transparent black square dims the icon of a locked skill.
                    if (!unlocked) guiGraphics.m_280509_(cx - 8, cy - 8, cx + 8, cy + 8, 0x80000000);
                }
            } else if ("texture".equals(s.iconType)) {
                ResourceLocation loc = ResourceLocation.m_135820_(s.iconData);
                if (loc != null) {
                    guiGraphics.m_280163_(loc, cx - 8, cy - 8, 0.0F, 0.0F, 16, 16, 16, 16);
                    if (!unlocked) guiGraphics.m_280509_(cx - 8, cy - 8, cx + 8, cy + 8, 0x80000000);
                }
            }
        } catch (Exception ignored) { }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Сначала передаём событие виджетам (кнопка Close)
        if (super.m_6375_(mx, my, button)) return true;
        if (mx < pvX || mx > pvX + pvW || my < pvY || my > pvY + pvH) return false;
        // Проверяем клик по узлу в обратном порядке (верхние узлы — последние в списке)
        List<Skill> list = new ArrayList<>(ClientSkillCache.getTree().values());
        // Nodes are tested from last to first in map iteration order, which matches the drawing
        // order, so where squares overlap, the node drawn on top gets the click.
        for (int i = list.size() - 1; i >= 0; i--) {
            Skill s = list.get(i);
            int x = pvX + s.x + panX, y = pvY + s.y + panY;
            if (mx >= x && mx <= x + 36 && my >= y && my <= y + 36) {
                selectedId = s.id;
                // Any mouse button selects the node, but only button 0 tries to unlock it, and
                // only when the client-side checks pass; the packet carries just the id.
                if (button == 0 && canUnlockClient(s))
                    NetworkHandler.INSTANCE.sendToServer(new UnlockSkillPacket(s.id));
                return true;
            }
        }
        selectedId = null;
        return true;
    }

    // Панорамирование работает только если курсор находится внутри области дерева.
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling outside the viewport is passed to super and leaves the pan unchanged.
        if (mx < pvX || mx > pvX + pvW || my < pvY || my > pvY + pvH) return super.m_6050_(mx, my, delta);
        if (Screen.m_96638_()) {
            // Each notch moves the view 20 px, truncated toward zero; for example, delta 1.0 adds
            // 20 and delta -0.5 subtracts 10. A positive delta moves the nodes right or down.
            panX += (int) (delta * 20.0); // горизонталь
        } else {
            panY += (int) (delta * 20.0); // вертикаль
        }
        return true;
    }

    /**
     * Returns true when every listed prerequisite has a level above zero, including the case of an
     * empty list.
     */
    private boolean hasPrerequisites(Skill s) {
        for (String req : s.prerequisites)
            if (ClientSkillCache.getLevel(req) <= 0) return false;
        return true;
    }

    /**
     * A skill is blocked when any other skill in the same non-empty group has a level above zero.
     * Its own level is excluded, so further levels of the chosen member stay available.
     */
    private boolean isExclusiveBlocked(Skill s) {
        if (s.exclusiveGroup == null || s.exclusiveGroup.isEmpty()) return false;
        for (Skill other : ClientSkillCache.getTree().values()) {
            if (!other.id.equals(s.id) && s.exclusiveGroup.equals(other.exclusiveGroup)
                    && ClientSkillCache.getLevel(other.id) > 0)
                return true;
        }
        return false;
    }

    /**
     * Fails as soon as one check fails. For example, with level 2 of max 3, all prerequisites met,
     * no active rival in the group, cost 2, costPerLevel 3 and 7 points, the cost is 2 + 2*3 = 8
     * and the check fails.
     */
    private boolean canUnlockClient(Skill s) {
        int level = ClientSkillCache.getLevel(s.id);
        if (level >= s.maxLevel) return false;
        if (!hasPrerequisites(s)) return false;
        if (isExclusiveBlocked(s)) return false;
        return ClientSkillCache.getPoints() >= getCost(s);
    }

    private int getCost(Skill s) {
        int level = ClientSkillCache.getLevel(s.id);
        // The price rises linearly with the current level; at level 0 it equals the base cost.
        return s.cost + level * s.costPerLevel;
    }

    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Words are packed greedily: a word starts a new line as soon as adding it would exceed
        // maxWidth, and the final partial line is flushed after the loop. Empty text still yields
        // one empty line.
        for (String word : text.split(" ")) {
            // Width is measured without the joining space. A word wider than maxWidth still gets a
            // line to itself.
            if (current.length() > 0 && f_96547_.m_92895_(current + word) > maxWidth) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                if (current.length() > 0) current.append(" ");
                current.append(word);
            }
        }
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int w, int h, int bg, int border) {
        // Fills the panel first and then lays a 1 px border along each edge inside the same
        // rectangle.
        guiGraphics.m_280509_(x, y, x + w, y + h, bg);
        guiGraphics.m_280509_(x, y, x + w, y + 1, border);
        guiGraphics.m_280509_(x, y + h - 1, x + w, y + h, border);
        guiGraphics.m_280509_(x, y, x + 1, y + h, border);
        guiGraphics.m_280509_(x + w - 1, y, x + w, y + h, border);
    }

    // Линия по Брезенхему из 1px-прямоугольников, не более 2000 шагов.
    private void drawLine(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color) {
        // Error-term stepping moves x, y or both by one pixel per iteration until the end point is
        // reached. For example, from (0,0) to (3,1): dx=3, dy=1, err=2, giving pixels (0,0),
        // (1,0), (2,1), (3,1).
        int dx  =  Math.abs(x2 - x1);
        int dy  =  Math.abs(y2 - y1);
        int sx  =  x1 < x2 ? 1 : -1;
        int sy  =  y1 < y2 ? 1 : -1;
        int err =  dx - dy;
        int guard = 0;
        while (true) {
            guiGraphics.m_280509_(x1, y1, x1 + 1, y1 + 1, color);
            // Lines longer than about 2000 pixels are cut short at the guard, which also caps the
            // number of fill calls per line.
            if (x1 == x2 && y1 == y2 || ++guard > 2000) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 <  dx) { err += dx; y1 += sy; }
        }
    }

    /**
     * Accepts an optional '#' prefix and adds opaque alpha to 6-digit values, so "#336699" becomes
     * 0xFF336699. Eight-digit values keep their own alpha through the long-to-int cast. A null or
     * unparsable string gives opaque white.
     */
    private static int parseColor(String hex) {
        try {
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            if (s.length() == 6) s = "FF" + s;
            return (int) Long.parseLong(s, 16);
        } catch (Exception e) {
            return 0xFFFFFFFF;
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
