// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the project plays. */
public class SoundEvents {
    /** EXPERIENCE_ORB_PICKUP (shop success) */
    public static SoundEvent f_12275_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.experience_orb.pickup"));
    /** VILLAGER_NO (shop failure) */
    public static SoundEvent f_12507_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.villager.no"));
    /** UI_BUTTON_CLICK */
    public static Holder<SoundEvent> f_12490_ = new Holder.Reference<>(null, SoundEvent.m_262824_(new ResourceLocation("minecraft", "ui.button.click")));
}
