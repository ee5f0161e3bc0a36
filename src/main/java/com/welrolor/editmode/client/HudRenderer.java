/*
 * Draws the custom HUD elements from ClientHudCache after the GUI render event, and offers the
 * same drawing code for an editor preview. onRenderGui returns early in several cases; otherwise
 * renderAll sorts the elements by z and passes each visible one to renderElement. renderElement
 * gets the size from getElementSize and places it with anchorPosition, then applies scale and
 * rotation and dispatches on the element type. Live text, colour, bar value, max and fill come
 * from ClientHudValues under "<id>.<field>" keys and pass through HudClientPlaceholders. In
 * preview mode, mockText swaps placeholders for fixed demo values instead.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.hud.HudElement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class HudRenderer {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // В HudEditorScreen — свой превью
        if (mc.f_91080_ instanceof HudEditorScreen) return;
        // Оверлей камеры полностью скрывает игровой интерфейс
        if (com.welrolor.editmode.client.CameraOverlay.isActive()) return;
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // w and h are the bounds that anchorPosition measures every anchor against.
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        // Если сняты все кастомные HUD — выходим
        if (HudVisibilityState.isCustomHidden()) return;
        renderAll(event.getGuiGraphics(), w, h);
    }

    public static void renderAll(GuiGraphics g, int w, int h) {
        // Sorting a new list leaves the cache's own order untouched, and List.sort is stable, so
        // elements with equal z keep the copy's iteration order.
        List<HudElement> list = new ArrayList<>(ClientHudCache.getAll().values());
        // Lower z is drawn first, so higher z lands on top; for example, z values 0, 5, 2 draw in
        // the order 0, 2, 5.
        list.sort(Comparator.comparingInt(element -> element.z));
        for (var el : list) {
            // Visibility is stored as a string and defaults to "1". Only the exact string "0"
            // hides an element, so values such as "false" or "" still draw it.
            String vis = ClientHudValues.get(el.id + ".visible", "1");
            if ("0".equals(vis)) continue;
            renderElement(g, w, h, el.id, el, false);
        }
    }

    /**
     * id is the prefix for live value lookups (renderAll passes el.id), and preview switches every
     * lookup to demo values.
     */
    public static void renderElement(GuiGraphics g, int w, int h, String id,
                                     HudElement el, boolean preview) {
        int[] size = getElementSize(el);
        // The size is needed before positioning because the centre, right and bottom anchors
        // subtract the element's width or height.
        int[] pos = anchorPosition(el.anchor, w, h, el.x, el.y, size[0], size[1]);

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The position is applied before scale and rotation, so both act about the element's
        // anchored top-left corner. The anchor itself is computed from the unscaled size.
        pose.m_252880_(pos[0], pos[1], 0f);
        pose.m_85841_(el.scale, el.scale, 1f);
        if (el.rotation != 0f) {
            pose.m_252781_(Axis.f_252403_.m_252977_(el.rotation));
        }

        // Types without a case fall into the empty default and draw nothing.
        switch (el.type) {
            case TEXT -> renderText(g, el, id, preview);
            case IMAGE -> renderImage(g, el);
            case PROGRESS_BAR -> renderProgressBar(g, el, id, preview);
            case CIRCULAR_BAR -> renderCircularBar(g, el, id, preview);
            default -> {
            }
        }
        // Pairs with the call made right after taking the pose, so this element's translation,
        // scale and rotation do not carry into the next element.
        pose.m_85849_();
    }

    /**
     * Returns {width, height} in unscaled units. TEXT width is measured on mockText(el.text)
     * rather than on the live value, so text anchoring follows the demo string's width. Its height
     * is a fixed 9.
     */
    public static int[] getElementSize(HudElement el) {
        return switch (el.type) {
            case TEXT -> {
                Font f = Minecraft.m_91087_().f_91062_;
                String display = mockText(el.text);
                yield new int[]{f.m_92895_(display), 9};
            }
            case IMAGE -> new int[]{el.imageWidth, el.imageHeight};
            case PROGRESS_BAR -> new int[]{el.barWidth, el.barHeight};
            // Circular bars are square with barWidth as both sides; barHeight plays no part in
            // their size.
            case CIRCULAR_BAR -> new int[]{el.barWidth, el.barWidth};
        };
    }

    private static void renderText(GuiGraphics g, HudElement el,
                                   String id, boolean preview) {
        // Live text is "<id>.text" with el.text as the fallback, followed by placeholder
        // substitution, which is skipped while mc.f_91074_ is null.
        String raw = preview ? mockText(el.text) : ClientHudValues.get(id + ".text", el.text);
        if (!preview && Minecraft.m_91087_().f_91074_ != null) {
            raw = HudClientPlaceholders.substitute(raw, Minecraft.m_91087_().f_91074_);
        }
        int color = parseColor(preview ? el.color : ClientHudValues.get(id + ".color", el.color));

        Font f = Minecraft.m_91087_().f_91062_;
        // The outline is the text drawn four times in outlineColor, offset by one unit left,
        // right, up and down. These copies are drawn before the main text so it covers the centre;
        // the shadow applies only to the main text.
        if (el.outline) {
            int oc = parseColor(el.outlineColor);
            g.m_280056_(f, raw, -1, 0, oc, false);
            g.m_280056_(f, raw, 1, 0, oc, false);
            g.m_280056_(f, raw, 0, -1, oc, false);
            g.m_280056_(f, raw, 0, 1, oc, false);
        }
        g.m_280056_(f, raw, 0, 0, color, el.shadow);
    }

    /**
     * Strings with the editmode_hud prefix are resolved by name through HudTextureManager, and
     * anything else is parsed as a ResourceLocation. A missing texture, a null parse, or any
     * exception while resolving or drawing leaves the element blank.
     */
    private static void renderImage(GuiGraphics g, HudElement el) {
        if (el.texture == null || el.texture.isEmpty()) return;
        try {
            ResourceLocation tex;
            if (el.texture.startsWith(HudTextureManager.NAMESPACE + ":")) {
                String name = el.texture.substring(HudTextureManager.NAMESPACE.length() + 1);
                tex = HudTextureManager.get(name);
                if (tex == null) return;
            } else {
                tex = ResourceLocation.m_135820_(el.texture);
                if (tex == null) return;
            }
            g.m_280163_(tex, 0, 0, 0.0F, 0.0F, el.imageWidth, el.imageHeight,
                    el.imageWidth, el.imageHeight);
        } catch (Exception ignored) {
        }
    }

    private static void renderProgressBar(GuiGraphics g, HudElement el,
                                          String id, boolean preview) {
        double val, max;
        // Preview parses the element's own barValue and barMax after mockText. Live mode ignores
        // those fields and reads "<id>.value" and "<id>.max" instead. Unparsable input falls back
        // to 0 for the value and 100 for the max.
        if (preview) {
            val = parseNumber(mockText(el.barValue), 0);
            max = parseNumber(mockText(el.barMax), 100);
        } else {
            String vStr = ClientHudValues.get(id + ".value", "0");
            String mStr = ClientHudValues.get(id + ".max", "100");
            if (Minecraft.m_91087_().f_91074_ != null) {
                vStr = HudClientPlaceholders.substitute(vStr, Minecraft.m_91087_().f_91074_);
                mStr = HudClientPlaceholders.substitute(mStr, Minecraft.m_91087_().f_91074_);
            }
            val = parseNumber(vStr, 0);
            max = parseNumber(mStr, 100);
        }
        // The ratio is clamped to [0, 1], and a max of zero or less gives 0 instead of dividing.
        // For example, 30/120 gives 0.25 and 150/100 clamps to 1.
        double pct = max > 0 ? Math.min(1.0, Math.max(0.0, val / max)) : 0;

        int bg = parseColor(el.barBackground);
        int fill = preview ? parseColor(el.barFill) : parseColor(ClientHudValues.get(id + ".fill", el.barFill));

        // The cast truncates: at width 100 and pct 0.257 the fill is 25 units wide. A zero width
        // skips the fill draw and leaves only the background.
        int filledW = (int) (el.barWidth * pct);
        g.m_280509_(0, 0, el.barWidth, el.barHeight, bg);
        if (filledW > 0) g.m_280509_(0, 0, filledW, el.barHeight, fill);

        if (el.showBarText) {
            // ${value} and ${max} are filled from formatNum first; any placeholders left over are
            // then substituted live. The y offset (barHeight - 8) / 2 gives 2 for a bar 12 high.
            String txt = el.barTextFormat
                    .replace("${value}", formatNum(val))
                    .replace("${max}", formatNum(max));
            if (!preview && Minecraft.m_91087_().f_91074_ != null) {
                txt = HudClientPlaceholders.substitute(txt, Minecraft.m_91087_().f_91074_);
            }
            Font f = Minecraft.m_91087_().f_91062_;
            g.m_280137_(f, txt, el.barWidth / 2, (el.barHeight - 8) / 2, 0xFFFFFF);
        }
    }

    private static void renderCircularBar(GuiGraphics g, HudElement el,
                                          String id, boolean preview) {
        // Value, max, pct and colours are worked out exactly as in renderProgressBar.
        double val, max;
        if (preview) {
            val = parseNumber(mockText(el.barValue), 0);
            max = parseNumber(mockText(el.barMax), 100);
        } else {
            String vStr = ClientHudValues.get(id + ".value", "0");
            String mStr = ClientHudValues.get(id + ".max", "100");
            if (Minecraft.m_91087_().f_91074_ != null) {
                vStr = HudClientPlaceholders.substitute(vStr, Minecraft.m_91087_().f_91074_);
                mStr = HudClientPlaceholders.substitute(mStr, Minecraft.m_91087_().f_91074_);
            }
            val = parseNumber(vStr, 0);
            max = parseNumber(mStr, 100);
        }
        double pct = max > 0 ? Math.min(1.0, Math.max(0.0, val / max)) : 0;

        int bg = parseColor(el.barBackground);
        int fill = preview ? parseColor(el.barFill) : parseColor(ClientHudValues.get(id + ".fill", el.barFill));

        int size = el.barWidth;
        int cx = size / 2, cy = size / 2;
        // The ring has 48 squares spaced 7.5 degrees apart, and round(pct * 48) of them take the
        // fill colour; for example, pct 0.5 fills 24.
        int segments = 48;
        int activeSegs = (int) Math.round(pct * segments);

        for (int i = 0; i < segments; i++) {
            // Because screen y grows downward, the segments run clockwise from the top, and filled
            // segments are the first ones along that path.
            double angle = (i * 360.0 / segments) - 90; // start from top
            double rad = Math.toRadians(angle);
            // Square centres lie on a circle of radius size/2 - thickness/2, using integer
            // division, so a square with side equal to the thickness stays inside the box. Size 40
            // with thickness 6 gives radius 17 and squares spanning ±3 around each centre.
            int px = cx + (int) (Math.cos(rad) * (size / 2 - el.barThickness / 2));
            int py = cy + (int) (Math.sin(rad) * (size / 2 - el.barThickness / 2));
            int color = i < activeSegs ? fill : bg;
            g.m_280509_(px - el.barThickness / 2, py - el.barThickness / 2,
                    px + el.barThickness / 2, py + el.barThickness / 2, color);
        }

        if (el.showBarText) {
            String txt = el.barTextFormat
                    .replace("${value}", formatNum(val))
                    .replace("${max}", formatNum(max));
            if (!preview && Minecraft.m_91087_().f_91074_ != null) {
                txt = HudClientPlaceholders.substitute(txt, Minecraft.m_91087_().f_91074_);
            }
            Font f = Minecraft.m_91087_().f_91062_;
            g.m_280137_(f, txt, cx, cy - 4, 0xFFFFFF);
        }
    }

    /**
     * Вычислить верхний-левый угол элемента по якорю.
     */
    public static int[] anchorPosition(String anchor, int screenW, int screenH,
                                       int x, int y, int elW, int elH) {
        // The offsets add to each anchor's base, so with right or bottom anchors a negative offset
        // moves inward. For example, on a 320-wide screen a 40-wide element with x = -5 on
        // top-right starts at 275. Unknown anchors place the element like top-left, and a null
        // anchor makes the switch throw NullPointerException.
        return switch (anchor) {
            case "top-left" -> new int[]{x, y};
            case "top-center" -> new int[]{screenW / 2 - elW / 2 + x, y};
            case "top-right" -> new int[]{screenW - elW + x, y};
            case "center" -> new int[]{screenW / 2 - elW / 2 + x, screenH / 2 - elH / 2 + y};
            case "bottom-left" -> new int[]{x, screenH - elH + y};
            case "bottom-center" -> new int[]{screenW / 2 - elW / 2 + x, screenH - elH + y};
            case "bottom-right" -> new int[]{screenW - elW + x, screenH - elH + y};
            default -> new int[]{x, y};
        };
    }

    /**
     * A leading '#' is optional, and six hex digits get an opaque FF alpha prepended, so "#FF0000"
     * becomes 0xFFFF0000. Eight digits are taken as ARGB as written. Null or non-hex input falls
     * back to opaque white.
     */
    public static int parseColor(String hex) {
        try {
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            if (s.length() == 6) s = "FF" + s;
            return (int) Long.parseLong(s, 16);
        } catch (Exception e) {
            return 0xFFFFFFFF;
        }
    }

    /**
     * Surrounding whitespace is trimmed before parsing, and null or unparsable input returns def.
     */
    public static double parseNumber(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Finite whole numbers print without a decimal point (20.0 as "20"). Other values, NaN
     * included, use two decimals in the default locale (2.5 as "2.50").
     */
    private static String formatNum(double d) {
        if (d == Math.floor(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        return String.format("%.2f", d);
    }

    /**
     * Простая "подсветка" — заменяет ${...} на демо-значения для превью в редакторе.
     */
    public static String mockText(String text) {
        // null becomes "". The replacement order matters: player hp, player hunger and time day
        // run before the general player and time patterns, which would otherwise turn them into
        // "Steve" or "1000".
        if (text == null) return "";
        return text
                .replaceAll("\\$\\{score\\s+\\w+\\}", "42")
                .replaceAll("\\$\\{player\\s+hp\\}", "20")
                .replaceAll("\\$\\{player\\s+hunger\\}", "18")
                .replaceAll("\\$\\{player\\s+\\w+\\}", "Steve")
                .replaceAll("\\$\\{time\\s+day\\}", "42")
                .replaceAll("\\$\\{time\\s+\\w+\\}", "1000")
                .replaceAll("\\$\\{var\\s+\\w+\\}", "value")
                .replaceAll("\\$\\{gamerule\\s+\\w+\\}", "true")
                .replaceAll("\\$\\{online\\}", "1");
    }
}
