/*
 * Builds a give command that puts an item into each target player's inventory while honouring that
 * player's slot-blocking rules from InventoryRulesResolver. The command requires m_6761_(2) on the
 * source, suggests registered item ids, and runs giveItem with a count of 1 or a given count of at
 * least 1. giveItem checks the id, then for each target places a fresh copy of the stack through
 * addToFirstAvailable and drops whatever does not fit. The returned number is the count of targets
 * handled.
 */
package com.welrolor.editmode.command;

import com.welrolor.editmode.inventory.InventoryRules;
import com.welrolor.editmode.inventory.InventoryRulesResolver;
import com.welrolor.editmode.inventory.SlotId;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class InventoryGiveCommand {
    
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("give")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                                .suggests((ctx, builder) -> {
                                    // Suggestions list every item key in the registry on each
                                    // request.
                                    for (Item item : ForgeRegistries.ITEMS.getValues()) {
                                        builder.suggest(ForgeRegistries.ITEMS.getKey(item).toString());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> giveItem(ctx, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> giveItem(ctx, IntegerArgumentType.getInteger(ctx, "count")))
                                )
                        )
                );
    }

    /**
     * Returns the number of targets handled, or 0 when the item id is not registered.
     */
    private static int giveItem(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
        ResourceLocation rl = ResourceLocationArgument.m_107011_(ctx, "item");
        
        // For an unregistered id nobody receives anything and the command returns 0.
        if (!ForgeRegistries.ITEMS.containsKey(rl)) {
            ctx.getSource().m_81352_(Component.m_237113_("§cПредмет не найден: " + rl));
            return 0;
        }
        
        // The count may exceed the item's stack limit; the second pass in addToFirstAvailable
        // splits it into slot-sized pieces.
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(rl), count);
        int success = 0;
        
        for (ServerPlayer player : targets) {
            InventoryRules rules = InventoryRulesResolver.effectiveFor(player);
            // Each target gets its own copy because addToFirstAvailable shrinks the stack it is
            // given; reusing one stack would leave later players with less or nothing.
            ItemStack toGive = stack.m_41777_();
            boolean added = addToFirstAvailable(player, toGive, rules);
            
            if (added) {
                success++;
            } else {
                // Drop only what could not be placed
                player.m_36176_(toGive, false);
                player.m_213846_(Component.m_237113_("§eДоступные слоты заняты, предмет выброшен."));
                // A target counts even when part or all of its items were dropped, so success ends
                // up equal to the number of targets.
                success++;
            }
        }
        
        final int finalSuccess = success;
        ctx.getSource().m_288197_(() -> Component.m_237113_("§aВыдано: " + finalSuccess), false);
        return success;
    }

    /**
     * Two passes over slots 0 to 35, both skipping slots the rules block. The first tops up
     * matching stacks and the second puts whatever remains into empty slots, up to the stack
     * limit each. Example: 10 items with one slot at 60 of 64 merges 4 and places 6. On false,
     * stack holds the unplaced remainder.
     */
    private static boolean addToFirstAvailable(ServerPlayer player, ItemStack stack, InventoryRules rules) {
        // Only indexes 0 to 35 are tried; SlotId.fromMenuIndex gives the id under which the rules
        // list each one.
        for (int i = 0; i < 36; i++) {
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) continue;
            
            ItemStack existing = player.m_150109_().m_8020_(i);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                // The smaller of the two stack limits caps how far the existing stack may grow.
                int maxStack = Math.min(existing.m_41741_(), stack.m_41741_());
                int space = maxStack - existing.m_41613_();
                if (space > 0) {
                    int toAdd = Math.min(space, stack.m_41613_());
                    existing.m_41769_(toAdd);
                    stack.m_41774_(toAdd);
                    if (stack.m_41619_()) return true;
                }
            }
        }
        
        for (int i = 0; i < 36; i++) {
            String slotId = SlotId.fromMenuIndex(i);
            if (InventoryRulesResolver.isSlotBlocked(rules, slotId)) continue;
            
            ItemStack existing = player.m_150109_().m_8020_(i);
            if (existing.m_41619_()) {
                // Splits off at most one stack limit's worth per empty slot, so 100 of a 64-limit
                // item fills one empty slot with 64 and the next with 36.
                player.m_150109_().m_6836_(i, stack.m_41620_(Math.min(stack.m_41741_(), stack.m_41613_())));
                if (stack.m_41619_()) return true;
            }
        }
        
        return false;
    }
}
