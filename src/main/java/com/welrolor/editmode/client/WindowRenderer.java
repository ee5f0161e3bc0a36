/*
 * Draws a custom window's body, its page bar and its widgets, including shop offers with their
 * price, reward and purchase counter. renderWindow draws the frame and title first, then walks the
 * current page's visible widgets twice: the first pass draws flat content and counts item widgets
 * that may get a 3D model, and the second pass draws those models up to a per-window cap. The
 * widget under the mouse with the highest z is tracked during the first pass. That widget gets an
 * offer tooltip and is handed back to the screen. renderPageBar is drawn separately, directly
 * below the window's height.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.ItemSpec;
import com.welrolor.editmode.window.WindowTheme;
import com.welrolor.editmode.window.WindowWidget;
import com.welrolor.editmode.window.widget.ButtonWidget;
import com.welrolor.editmode.window.widget.ImageWidget;
import com.welrolor.editmode.window.widget.OfferWidget;
import com.welrolor.editmode.window.widget.ShowcaseWidget;
import com.welrolor.editmode.window.widget.TextWidget;
import com.mojang.math.Axis;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Renderer for custom windows + page bar + offer widgets.
 */
public final class WindowRenderer {
    /**
     * Only static members are used, so no instances are made.
     */
    private WindowRenderer() {}

    /**
     * Widget y coordinates are measured from below this bar, so changing it shifts every widget
     * down or up.
     */
    public static final int TITLE_BAR_HEIGHT   = 24;
    /**
     * Once this many showcase items on a page get a 3D model, further ones fall back to flat 2D
     * icons.
     */
    public static final int MAX_3D_PER_WINDOW  = 16;
    /**
     * The page bar sits outside the window rectangle, from guiTop + height to that plus this
     * value.
     */
    public static final int PAGE_BAR_HEIGHT    = 24;

    // ── Window body ────────────────────────────────────────────────────────

    public static void renderWindow(GuiGraphics gg, WindowScreen scr,
                                      CustomWindow w, int guiLeft, int guiTop,
                                      int mouseX, int mouseY, int currentPage) {
        // The font from this client instance measures and draws every string below.
        Minecraft mc = Minecraft.m_91087_();

        // Background
        gg.m_280509_(guiLeft, guiTop,
                guiLeft + w.width, guiTop + w.height, w.theme.bgColor);
        // Title bar
        gg.m_280509_(guiLeft, guiTop,
                guiLeft + w.width, guiTop + TITLE_BAR_HEIGHT,
                darker(w.theme.bgColor, 0.85f));
        // Borders
        renderBorder(gg, guiLeft, guiTop, w.width, w.height, 1, w.theme.borderColor);
        // One-pixel separator line between the title bar and the body.
        gg.m_280509_(guiLeft, guiTop + TITLE_BAR_HEIGHT,
                guiLeft + w.width, guiTop + TITLE_BAR_HEIGHT + 1,
                w.theme.borderColor);
        // Title (font line height is 9)
        gg.m_280056_(mc.f_91062_, w.title == null ? "" : w.title,
                guiLeft + 8, guiTop + (TITLE_BAR_HEIGHT - 9) / 2,
                w.theme.titleColor, false);

        // Collect widgets sorted by z (positions are inside window space)
        int bodyOriginY = guiTop + TITLE_BAR_HEIGHT;
        // Both passes below iterate in this sorted order, so they must agree on which widgets hold
        // the 3D slots.
        w.sortByZ();
        // Hover uses a >= comparison on z, so among overlapping widgets with equal z the later one
        // in iteration order wins.
        WindowWidget topHovered = null;
        int topZ = Integer.MIN_VALUE;
        int count3D = 0;
        // First pass: 2D fills
        for (WindowWidget wd : w.widgets) {
            // Hidden widgets and widgets on other pages are neither drawn nor hoverable.
            if (!wd.visible || wd.page != currentPage) continue;
            int x = guiLeft + wd.x;
            int y = bodyOriginY + wd.y;
            // Hit test is half-open: a 20-wide widget at x=100 is hovered for mouseX 100..119.
            boolean hov = mouseX >= x && mouseX < x + wd.w
                       && mouseY >= y && mouseY < y + wd.h;
            if (hov && wd.z >= topZ) { topZ = wd.z; topHovered = wd; }

            // Unknown type strings match no case and draw nothing, though they can still be
            // hovered.
            switch (wd.getType()) {
                case "text"     -> renderText(gg, mc, (TextWidget) wd, x, y);
                case "button"   -> renderButton(gg, mc, w.theme, (ButtonWidget) wd, x, y, hov);
                case "image"    -> renderImage(gg, (ImageWidget) wd, x, y, hov);
                // The first 16 showcases only claim a 3D slot here and are drawn in the second
                // pass. Later ones are drawn immediately as 2D icons.
                case "showcase" -> { if (count3D < MAX_3D_PER_WINDOW) count3D++;
                                     else render2DIcon(gg, ((ShowcaseWidget) wd).displayItem.createStack(1), x, y, wd.w, wd.h); }
                case "offer"    -> {
                    OfferWidget o = (OfferWidget) wd;
                    renderOfferBackground(gg, mc, w, o, x, y, hov);
                    // Non-showcase offers always get a 16px icon. Showcase offers past the cap get
                    // a larger 24px icon in the spot where their model would go.
                    if (o.showcase && count3D < MAX_3D_PER_WINDOW) { count3D++; }
                    else if (!o.showcase) render2DIcon(gg, o.displayItem.createStack(1), x + (o.w - 16) / 2, y + 4, 16, 16);
                    else render2DIcon(gg, o.displayItem.createStack(1), x + (o.w - 24) / 2, y + 4, 24, 24);
                }
            }
        }

        // Second pass: 3D items
        int drawn3D = 0;
        // Same filter and order as the first pass, so exactly the widgets counted there receive
        // models.
        for (WindowWidget wd : w.widgets) {
            if (!wd.visible || wd.page != currentPage) continue;
            // Stops after the cap; any remaining 3D candidates were already drawn flat in the
            // first pass.
            if (drawn3D >= MAX_3D_PER_WINDOW) break;
            int x = guiLeft + wd.x;
            int y = bodyOriginY + wd.y;
            if (wd instanceof ShowcaseWidget sh) {
                ItemStack stack = sh.displayItem.createStack(1);
                renderItem3D(gg, stack, x + sh.w / 2f, y + sh.h / 2f,
                        Math.min(sh.w, sh.h) / 2.2f * sh.scale, sh.spin);
                drawn3D++;
            } else if (wd instanceof OfferWidget o && o.showcase) {
                ItemStack stack = o.displayItem.createStack(1);
                // Offer models are limited to a 32px box at the top. With w=60 the size is 32 /
                // 2.2 ≈ 14.5, centered 20px below the offer's top.
                float size = Math.min(o.w, 32) / 2.2f;
                renderItem3D(gg, stack, x + o.w / 2f, y + Math.min(o.w, 32) / 2f + 4, size, o.spin);
                drawn3D++;
            }
        }

        // Buffered draws are flushed here so the tooltip below is drawn on top of everything
        // already rendered.
        gg.m_280262_();

        // Tooltip for offers
        if (topHovered instanceof OfferWidget o) {
            // Only offers show a tooltip. Other hovered widgets are just reported to the screen.
            renderOfferTooltip(gg, mc, w, o, mouseX, mouseY);
        }

        // topHovered is passed even when null, so the screen also learns that nothing is hovered.
        if (scr != null) scr.setHovered(topHovered);
    }

    // ── Page bar ──────────────────────────────────────────────────────────

    public static void renderPageBar(GuiGraphics gg, WindowScreen scr,
                                      CustomWindow w, int guiLeft, int guiTop,
                                      int currentPage, int mouseX, int mouseY) {
        // The bar is darker than the window body and has no top title area.
        Minecraft mc = Minecraft.m_91087_();
        int barY = guiTop + w.height;
        gg.m_280509_(guiLeft, barY, guiLeft + w.width, barY + PAGE_BAR_HEIGHT,
                darker(w.theme.bgColor, 0.7f));
        // The bar has a top, left and right edge. Its bottom edge is not drawn.
        gg.m_280509_(guiLeft, barY, guiLeft + w.width, barY + 1, w.theme.borderColor);
        gg.m_280509_(guiLeft, barY, guiLeft + 1, barY + PAGE_BAR_HEIGHT, w.theme.borderColor);
        gg.m_280509_(guiLeft + w.width - 1, barY, guiLeft + w.width, barY + PAGE_BAR_HEIGHT,
                w.theme.borderColor);

        int leftX  = guiLeft + 8;
        int rightX = guiLeft + w.width - 24;

        // Each arrow has a 16x16 hit box, 4px down from the bar's top edge.
        boolean hovL = mouseX >= leftX && mouseX < leftX + 16
                && mouseY >= barY + 4 && mouseY < barY + 20;
        boolean hovR = mouseX >= rightX && mouseX < rightX + 16
                && mouseY >= barY + 4 && mouseY < barY + 20;

        // Arrows are greyed out on the first and last page. For currentPage 0 of 3 pages, only the
        // right arrow can show the hover accent.
        int arrowLeftColor  = currentPage > 0 ? (hovL ? w.theme.accentColor : w.theme.titleColor) : 0x55555555;
        int arrowRightColor = currentPage < w.pageCount - 1 ? (hovR ? w.theme.accentColor : w.theme.titleColor) : 0x55555555;

        gg.m_280056_(mc.f_91062_, "◀", leftX + 4, barY + 8, arrowLeftColor, false);
        gg.m_280056_(mc.f_91062_, "▶", rightX + 4, barY + 8, arrowRightColor, false);

        // Pages are shown 1-based. Internal page 0 of 3 reads "1 / 3".
        String iStr = (currentPage + 1) + " / " + w.pageCount;
        int sw = mc.f_91062_.m_92895_(iStr);
        gg.m_280056_(mc.f_91062_, iStr, guiLeft + (w.width - sw) / 2, barY + 8,
                w.theme.titleColor, false);
    }

    // ── Per-widget render ─────────────────────────────────────────────────

    private static void renderText(GuiGraphics gg, Minecraft mc, TextWidget t, int x, int y) {
        net.minecraft.client.gui.Font f = mc.f_91062_;
        // Everything between this call and the matching one at the end is confined to this widget,
        // so the scale does not leak into later widgets.
        gg.m_280168_().m_85836_();
        if (t.scale != 1f) {
            // Translating to (x, y), scaling, then translating back scales the text about its
            // top-left corner rather than the screen origin.
            gg.m_280168_().m_252880_(x, y, 0);
            gg.m_280168_().m_85841_(t.scale, t.scale, 1f);
            gg.m_280168_().m_252880_(-x, -y, 0);
        }
        int tw = f.m_92895_(t.text);
        // Alignment uses the unscaled text width, measured against the widget's own width.
        int drawX = switch (t.alignment) {
            case "center" -> x + (t.w - tw) / 2;
            case "right"  -> x + t.w - tw;
            default       -> x;
        };
        // The 9px font line height is centered vertically in the widget's height.
        gg.m_280056_(f, t.text, drawX, y + (t.h - 9) / 2, t.color, false);
        gg.m_280168_().m_85849_();
    }

    private static void renderButton(GuiGraphics gg, Minecraft mc, WindowTheme theme,
                                      ButtonWidget b, int x, int y, boolean hovered) {
        // Theme colors override the button's own normal and hover colors when useThemeColors is
        // set.
        int bg = b.useThemeColors
                ? (hovered ? theme.buttonHoverColor : theme.buttonColor)
                : (hovered ? b.colorHover : b.colorNormal);
        gg.m_280509_(x, y, x + b.w, y + b.h, bg);
        renderBorder(gg, x, y, b.w, b.h, 1, theme.borderColor);
        int tw = mc.f_91062_.m_92895_(b.label);
        gg.m_280056_(mc.f_91062_, b.label, x + (b.w - tw) / 2,
                y + (b.h - 9) / 2, b.labelColor, false);
    }

    /**
     * Images whose texture spec cannot be resolved are drawn as a dark grey placeholder of the
     * same size.
     */
    private static void renderImage(GuiGraphics gg, ImageWidget img, int x, int y, boolean hovered) {
        ResourceLocation tex = resolveTexture(img.texture);
        if (tex == null) {
            gg.m_280509_(x, y, x + img.w, y + img.h, 0xFF333333);
            return;
        }
        // A hoverTint of 0 means no separate hover color, so the normal tint stays in use while
        // hovered.
        int color = hovered && img.hoverTint != 0 ? img.hoverTint : img.tint;
        // Splits an ARGB int into 0..1 channels. For example, 0x80FF0000 gives a ≈ 0.5, r = 1, g =
        // 0, b = 0.
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float gC = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        gg.m_280246_(r, gC, b, a);
        // The source region is the same size as the drawn area, starting at (u, v) in a texture of
        // size texW x texH, so it is drawn without scaling.
        gg.m_280411_(tex, x, y, img.w, img.h,
                img.u, img.v,
                img.w, img.h, img.texW, img.texH);
        // Color and blend are reset so the tint does not carry over to later draws.
        gg.m_280246_(1f, 1f, 1f, 1f);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    private static void render2DIcon(GuiGraphics gg, ItemStack stack, int x, int y, int w, int h) {
        // An empty stack is shown as a dark box so the slot stays visible.
        if (stack.m_41619_()) {
            gg.m_280509_(x, y, x + w, y + h, 0xFF222222);
            return;
        }
        // Center item icon
        int ix = x + (w - 16) / 2;
        int iy = y + (h - 16) / 2;
        gg.m_280480_(stack, ix, iy);
    }

    private static void renderOfferBackground(GuiGraphics gg, Minecraft mc, CustomWindow w, OfferWidget o,
                                               int x, int y, boolean hovered) {
        int bg = hovered ? w.theme.buttonHoverColor : w.theme.buttonColor;
        gg.m_280509_(x, y, x + o.w, y + o.h, bg);
        renderBorder(gg, x, y, o.w, o.h, 1, w.theme.borderColor);

        // Name
        ItemStack stac = o.displayItem.createStack(1);
        // Names are cut to fit o.w - 6, which leaves a 3px margin on each side.
        String name = stac.m_41619_() ? "§c?" : stac.m_41786_().getString();
        String shortName = mc.f_91062_.m_92834_(name, o.w - 6);
        // The name, price and reward lines sit 42, 28 and 14 px above the offer's bottom edge, so
        // the layout depends on the offer's height.
        gg.m_280056_(mc.f_91062_, shortName, x + 3, y + o.h - 42, 0xFFFFFFFF, false);

        // Price line
        int py = y + o.h - 28;
        String priceStr = switch (o.price.type) {
            case SCORE -> "§e" + o.price.scoreAmount + " " + o.price.objective;
            case ITEM  -> "§e" + specNameCount(o.price.item, o.price.itemCount);
            // Price types other than SCORE and ITEM show a red "no price" message.
            default    -> "§cнет цены";
        };
        gg.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(priceStr, o.w - 6),
                x + 3, py, 0xFFFFD700, false);

        // Reward line
        String rew = switch (o.reward.type) {
            case ITEM   -> "§a→ " + specNameCount(o.reward.item, o.reward.itemCount);
            case SCRIPT -> "§a→ " + o.reward.scriptName;
            default     -> "§cнет награды";
        };
        gg.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(rew, o.w - 6),
                x + 3, y + o.h - 14, 0xFF55FF55, false);

        // Purchase counter
        if (o.maxPurchases > 0) {
            // The count comes from the client-side cache per window id and offer id.
            int cur = ClientPurchaseCache.get(w.id, o.id);
            String counter = "§7" + cur + "/" + o.maxPurchases;
            int cw = mc.f_91062_.m_92895_(counter);
            gg.m_280056_(mc.f_91062_, counter, x + o.w - cw - 3, y + 3, 0xFFAAAAAA, false);
            // At or over the limit, a translucent black layer dims the whole offer.
            if (cur >= o.maxPurchases) {
                // SOLD OUT overlay
                gg.m_280509_(x, y, x + o.w, y + o.h, 0x90000000);
            }
        }
    }

    private static void renderOfferTooltip(GuiGraphics gg, Minecraft mc, CustomWindow w,
                                            OfferWidget o, int mouseX, int mouseY) {
        java.util.List<net.minecraft.network.chat.Component> tip = new java.util.ArrayList<>();
        // A price line is always added, using the same cases as the price line on the card.
        if (o.price.type == com.welrolor.editmode.window.ShopPrice.Type.SCORE) {
            tip.add(net.minecraft.network.chat.Component.m_237113_("§7Цена: §e" + o.price.scoreAmount + " §f(" + o.price.objective + ")"));
        } else if (o.price.type == com.welrolor.editmode.window.ShopPrice.Type.ITEM) {
            tip.add(net.minecraft.network.chat.Component.m_237113_("§7Цена: §e" + specNameCount(o.price.item, o.price.itemCount)));
        } else {
            tip.add(net.minecraft.network.chat.Component.m_237113_("§cЦена не настроена"));
        }
        if (o.reward.type == com.welrolor.editmode.window.ShopReward.Type.ITEM) {
            tip.add(net.minecraft.network.chat.Component.m_237113_("§7Получишь: §a" + specNameCount(o.reward.item, o.reward.itemCount)));
        } else if (o.reward.type == com.welrolor.editmode.window.ShopReward.Type.SCRIPT) {
            tip.add(net.minecraft.network.chat.Component.m_237113_("§7Скрипт: §a" + o.reward.scriptName));
        }
        // Shows the same purchase count as the card's counter, from the same cache.
        if (o.maxPurchases > 0) {
            int cur = ClientPurchaseCache.get(w.id, o.id);
            tip.add(net.minecraft.network.chat.Component.m_237113_("§8Куплено: " + cur + "/" + o.maxPurchases));
        }
        if (!tip.isEmpty()) gg.m_280666_(mc.f_91062_, tip, mouseX, mouseY);
    }

    // ── 3D item render ─────────────────────────────────────────────────────

    public static void renderItem3D(GuiGraphics gg, ItemStack stack,
                                    float cx, float cy, float size, boolean spin) {
        if (stack.m_41619_()) return;
        Minecraft mc = Minecraft.m_91087_();
        // The remainder in 0..6999 divided by 19.4 gives about 0..360.8 degrees, so a spinning
        // item turns once roughly every 7 seconds.
        float angle = spin ? (float)(System.currentTimeMillis() % 7000 / 19.4) : 0f;

        gg.m_280168_().m_85836_();
        // A z offset of 100 places the model in front of flat GUI content drawn at lower depth.
        gg.m_280168_().m_252880_(cx, cy, 100.0f);
        // The y scale is negative because GUI y grows downward while models are built with y up.
        gg.m_280168_().m_85841_(size, -size, size);
        gg.m_280168_().m_252781_(Axis.f_252436_.m_252977_(angle));
        // A fixed 15° tilt about the X axis, applied after the spin about Y, shows the item's top
        // face.
        gg.m_280168_().m_252781_(Axis.f_252529_.m_252977_(15.0f));
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();

        try {
            // Block items are drawn as their block's default state. All other items go through the
            // item renderer in the FIXED display context.
            if (stack.m_41720_() instanceof BlockItem bi) {
                var state = bi.m_40614_().m_49966_();
                mc.m_91289_().m_110912_(
                        state, gg.m_280168_(), gg.m_280091_(),
                        15728880, OverlayTexture.f_118083_);
            } else {
                mc.m_91291_().m_269128_(
                        stack,
                        net.minecraft.world.item.ItemDisplayContext.FIXED,
                        15728880, OverlayTexture.f_118083_,
                        gg.m_280168_(), gg.m_280091_(),
                        mc.f_91073_, 0);
            }
        } catch (Exception ignored) {}

        // Depth test and blend are turned off again and the transform is restored, so later 2D
        // drawing is unaffected.
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        gg.m_280168_().m_85849_();
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static void renderBorder(GuiGraphics gg, int x, int y, int w, int h, int t, int color) {
        // Four strips of thickness t, drawn inside the w x h rectangle: top, bottom, left and
        // right.
        gg.m_280509_(x,         y,         x + w,     y + t, color);
        gg.m_280509_(x,         y + h - t, x + w,     y + h, color);
        gg.m_280509_(x,         y,         x + t,     y + h, color);
        gg.m_280509_(x + w - t, y,         x + w,     y + h, color);
    }

    /**
     * Scales each color channel by factor and keeps alpha. 0xFF808080 with 0.85 gives 128 × 0.85 =
     * 108.8, truncated to 108 per channel.
     */
    private static int darker(int argb, float factor) {
        int a = (argb >> 24) & 0xFF;
        int r = (int)(((argb >> 16) & 0xFF) * factor);
        int g = (int)(((argb >>  8) & 0xFF) * factor);
        int b = (int)(( argb        & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Drops everything up to the first colon: "minecraft:stone" becomes "stone". Null becomes "?".
     */
    private static String shortId(String raw) {
        if (raw == null) return "?";
        int colon = raw.indexOf(':');
        return colon >= 0 ? raw.substring(colon + 1) : raw;
    }

    /** Resolve texture spec into ResourceLocation.
     *  Supported formats:
     *    "editmode_hud:some/path.png"      -> path used as-is under the editmode_hud namespace
     *    "icon_xp"                         -> texture in editmode mod's textures/ui/ folder
     *    "namespace:name"                  -> namespace:textures/ui/name.png
     *    "namespace:folder/name"           -> direct ResourceLocation
     */
    private static ResourceLocation resolveTexture(String spec) {
        // Null, empty or unparsable specs return null, which renderImage draws as a placeholder.
        if (spec == null || spec.isEmpty()) return null;
        try {
            // "editmode_hud:name" -> namespace editmode_hud, path taken as-is
            if (spec.startsWith("editmode_hud:")) {
                String name = spec.substring("editmode_hud:".length());
                return ResourceLocation.fromNamespaceAndPath("editmode_hud", name);
            }
            // Plain "icon_xp" -> editmode textures/ui/
            if (!spec.contains(":")) {
                return ResourceLocation.fromNamespaceAndPath("editmode", "textures/ui/" + spec + ".png");
            }
            // A namespaced spec without a slash is expanded, so "foo:bar" becomes
            // foo:textures/ui/bar.png.
            if (!spec.contains("/")) {
                // a path without folder treats as textures/ui/...
                ResourceLocation rl = ResourceLocation.m_135820_(spec);
                // A spec that does not parse yields null here instead of throwing.
                if (rl == null) return null;
                return ResourceLocation.fromNamespaceAndPath(rl.m_135827_(), "textures/ui/" + rl.m_135815_() + ".png");
            }
            // fully qualified path
            return ResourceLocation.m_135820_(spec);
        } catch (Exception e) {
            return null;
        }
    }

    public static String specName(ItemSpec s) {
        // Null or invalid specs produce a red question mark instead of failing.
        if (s == null || !s.isValid()) return "§c?";
        if (s.isTag()) {
            try {
                // Tag specs use the tag's first registered item for the display name, plus a grey
                // tag marker.
                TagKey<Item> tk = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.m_135820_(s.getId()));
                Optional<HolderSet.Named<Item>> holders = BuiltInRegistries.f_257033_.m_203431_(tk);
                if (holders.isPresent() && holders.get().m_203632_() > 0) {
                    Item first = holders.get().iterator().next().m_203334_();
                    String n = new ItemStack(first).m_41786_().getString();
                    return n + " §7(тег)";
                }
            } catch (Exception ignored) {}
            // Reached when the tag has no members or lookup fails, showing the raw id prefixed
            // with #.
            return "§b#" + s.getId();
        }
        ItemStack stack = s.createStack(1);
        // When the spec yields no item, the raw id is shown instead of a name.
        if (stack.m_41619_()) return s.getId();
        return stack.m_41786_().getString();
    }

    public static String specNameCount(ItemSpec s, int count) {
        // Formats as count, a multiplication sign, then the name, such as "3× Stone".
        return count + "× " + specName(s);
    }
}
