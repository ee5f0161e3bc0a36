/*
 * Lets a client set a boolean game rule, chosen by name, on the server. decode reads the name and
 * then the value, in the order encode writes them. handle logs a warning with the sender's name
 * when the m_20310_(2) check fails. It looks the rule up through GameRuleUtils.findByName and,
 * only for a boolean rule, sets it and broadcasts the rules to clients.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.GameRuleUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.network.NetworkEvent;

public class GameRulePacket {

    private final String ruleName;
    private final boolean value;

    public GameRulePacket(String ruleName, boolean value) {
        this.ruleName = ruleName;
        this.value = value;
    }

    public static void encode(GameRulePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.ruleName);
        buf.writeBoolean(msg.value);
    }

    public static GameRulePacket decode(FriendlyByteBuf buf) {
        return new GameRulePacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(GameRulePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A missing sender is dropped silently, while a sender failing the check below is
            // logged.
            if (player == null) return;

            if (!player.m_20310_(2)) {
                EditMode.LOGGER.warn("Player {} without rights tried to change {}", player.m_7755_().getString(), msg.ruleName);
                return;
            }

            GameRules rules = player.m_284548_().m_46469_();

            // Both a name that isn't found and a rule that isn't a BooleanValue end in the else
            // branch. instanceof is false for null, so a null lookup result needs no separate
            // check.
            GameRules.Value<?> rule = GameRuleUtils.findByName(rules, msg.ruleName);
            if (rule instanceof GameRules.BooleanValue boolRule) {
                // The value is applied together with f_8924_, and the broadcast happens only on
                // this path, so a rejected or unknown rule sends nothing to clients.
                boolRule.m_46246_(msg.value, player.f_8924_);
                EditMode.LOGGER.info("The rule {} -> {}", msg.ruleName, msg.value);

                NetworkHandler.broadcastGameRules(player.f_8924_);
            } else {
                EditMode.LOGGER.warn("Rule {} not found or not Boolean.", msg.ruleName);
            }
        });
        ctx.setPacketHandled(true);
    }
}
