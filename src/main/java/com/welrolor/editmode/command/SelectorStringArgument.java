/*
 * Reads one command token up to the next whitespace, without quote handling, and returns it as a
 * String; an empty token raises the EMPTY error. The nested Info and Template carry no parameters,
 * so nothing is written to the network buffer or to JSON, and every template builds a fresh
 * argument.
 */
package com.welrolor.editmode.command;

import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/**
 * Кастомный {@link ArgumentType}, который парсит текст ДО ПРОБЕЛА как строковый селектор
 * — без кавычек.
 *
 * <p>Проверка: любое непустое слово до пробела.</p>
 */
public class SelectorStringArgument implements ArgumentType<String> {

    private static final SimpleCommandExceptionType EMPTY =
            new SimpleCommandExceptionType(Component.m_237113_("Пустой селектор"));
    /**
     * Shared instance; selector() returns a new one on each call instead.
     */
    public static final SelectorStringArgument INSTANCE = new SelectorStringArgument();

    public static SelectorStringArgument selector() {
        return new SelectorStringArgument();
    }

    /** Convenience-геттер: достаёт аргумент из контекста. */
    public static String get(CommandContext<CommandSourceStack> ctx, String name) {
        // Reads the value as a String, the type that parse returns.
        return ctx.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // At end of input there is nothing to read, so it fails before scanning.
        if (!reader.canRead()) throw EMPTY.createWithContext(reader);
        int start = reader.getCursor();
        // Advances the cursor until whitespace or end of input. With input "@e[type=npc] 5" and
        // the cursor at 0, it stops at index 12, giving "@e[type=npc]" and leaving the space for
        // the next argument.
        while (reader.canRead() && !Character.isWhitespace(reader.peek())) {
            reader.skip();
        }
        String value = reader.getString().substring(start, reader.getCursor());
        // When the cursor already sits on whitespace the loop does not move, start equals the
        // cursor, and the empty result is rejected.
        if (value.isEmpty()) throw EMPTY.createWithContext(reader);
        return value;
    }

    /**
     * Info-класс для регистрации в {@link net.minecraft.commands.synchronization.ArgumentTypeInfos}.
     * Отвечает за сериализацию аргумента по сети между сервером и клиентом.
     */
    public static class Info implements ArgumentTypeInfo<SelectorStringArgument, Info.Template> {

        /**
         * Writes nothing because the argument has no parameters; the read method below reads
         * nothing to match.
         */
        @Override
        public void m_214155_(Template template, FriendlyByteBuf buf) {}

        @Override
        public Template m_213618_(FriendlyByteBuf buf) {
            return new Template();
        }

        /**
         * There are no parameters, so the JSON object is left untouched.
         */
        @Override
        public void m_213719_(Template template, JsonObject sink) {}

        @Override
        public Template m_214163_(SelectorStringArgument argument) {
            return new Template();
        }

        /** Template — фабрика экземпляров с конкретными параметрами (у нас параметров нет). */
        public class Template implements ArgumentTypeInfo.Template<SelectorStringArgument> {
            @Override
            public SelectorStringArgument m_213879_(CommandBuildContext context) {
                return new SelectorStringArgument();
            }
            @Override
            public ArgumentTypeInfo<SelectorStringArgument, ?> m_213709_() {
                // Returns the enclosing Info that created this template.
                return Info.this;
            }
        }
    }
}
