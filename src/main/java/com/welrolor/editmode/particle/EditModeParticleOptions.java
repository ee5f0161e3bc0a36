package com.welrolor.editmode.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.math.BigDecimal;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Options of the particle type editmode:custom: a PNG texture sent by the server, its tint, size,
 * lifetime and motion. The server sends them with every spawn; client/EditModeParticle draws them.
 *
 * Text form (command and codec): {@code <texture> <r> <g> <b> <a> <scale> <lifetime> <gravity> <friction>},
 * e.g. {@code editmode_particle:fire 1 0.5 0 1 2 40 true 0.9}; every field is required.
 */
public class EditModeParticleOptions implements ParticleOptions {

    public final ResourceLocation texture;
    public final float r, g, b, a;
    public final float scale;
    public final int lifetime;
    public final boolean gravity;
    public final float friction;

    public EditModeParticleOptions(ResourceLocation texture, float r, float g, float b, float a,
                                   float scale, int lifetime, boolean gravity, float friction) {
        this.texture = texture;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        this.scale = scale;
        this.lifetime = lifetime;
        this.gravity = gravity;
        this.friction = friction;
    }

    /** Encodes the options as their text form (see the class comment); text that does not parse is an error result. */
    public static final Codec<EditModeParticleOptions> CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(parse(new StringReader(s)));
        } catch (CommandSyntaxException e) {
            return DataResult.error(e::getMessage);
        }
    }, EditModeParticleOptions::params);

    public static final ParticleOptions.Deserializer<EditModeParticleOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
        /** {@code /particle editmode:custom <texture> <r> <g> …}: the reader stands after the id. */
        @Override
        public EditModeParticleOptions m_5739_(ParticleType<EditModeParticleOptions> type, StringReader reader)
                throws CommandSyntaxException {
            return parse(reader);
        }

        /** Reads the fields in the order m_7711_ writes them. */
        @Override
        public EditModeParticleOptions m_6507_(ParticleType<EditModeParticleOptions> type, FriendlyByteBuf buf) {
            return new EditModeParticleOptions(new ResourceLocation(buf.m_130277_()),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.m_130242_(), buf.readBoolean(), buf.readFloat());
        }
    };

    @Override
    public ParticleType<?> m_6012_() { return ModParticles.CUSTOM.get(); }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.m_130070_(texture.toString());
        buf.writeFloat(r);
        buf.writeFloat(g);
        buf.writeFloat(b);
        buf.writeFloat(a);
        buf.writeFloat(scale);
        buf.m_130130_(lifetime);
        buf.writeBoolean(gravity);
        buf.writeFloat(friction);
    }

    @Override
    public String m_5942_() { return "editmode:custom " + params(); }

    /** Floats in their shortest exact form without exponent, so the codec reads back the same values. */
    private String params() {
        return texture + " " + num(r) + " " + num(g) + " " + num(b) + " " + num(a) + " " + num(scale) + " "
                + lifetime + " " + gravity + " " + num(friction);
    }

    private static String num(float f) { return new BigDecimal(Float.toString(f)).toPlainString(); }

    /** The text form: all fields in the order of the class comment, each one required. */
    private static EditModeParticleOptions parse(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        while (reader.canRead() && !Character.isWhitespace(reader.peek())) reader.skip();
        ResourceLocation texture = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (texture == null) {
            reader.setCursor(start);
            throw new SimpleCommandExceptionType(Component.m_237113_("Invalid texture id")).createWithContext(reader);
        }
        float[] f = new float[5];   // r, g, b, a, scale
        for (int i = 0; i < 5; i++) { reader.skipWhitespace(); f[i] = (float) reader.readDouble(); }
        reader.skipWhitespace();
        int lifetime = reader.readInt();
        reader.skipWhitespace();
        boolean gravity = reader.readBoolean();
        reader.skipWhitespace();
        float friction = (float) reader.readDouble();
        return new EditModeParticleOptions(texture, f[0], f[1], f[2], f[3], f[4], lifetime, gravity, friction);
    }
}
