// Stand-in for the game's SoundEvents: the vanilla sounds (ids named by their fields).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11687_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11687_"));
    public static final SoundEvent f_11701_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11701_"));
    public static final SoundEvent f_11705_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11705_"));
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11736_"));
    public static final SoundEvent f_11738_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11738_"));
    public static final SoundEvent f_11739_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11739_"));
    public static final SoundEvent f_11745_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11745_"));
    public static final SoundEvent f_11777_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11777_"));
    public static final SoundEvent f_11778_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11778_"));
    public static final SoundEvent f_11794_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11794_"));
    public static final SoundEvent f_11852_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11852_"));
    public static final SoundEvent f_11860_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11860_"));
    public static final SoundEvent f_11868_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11868_"));
    public static final SoundEvent f_11874_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11874_"));
    public static final SoundEvent f_11880_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11880_"));
    public static final SoundEvent f_11892_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11892_"));
    public static final SoundEvent f_11893_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11893_"));
    public static final SoundEvent f_11894_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11894_"));
    public static final SoundEvent f_11895_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11895_"));
    public static final SoundEvent f_11896_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11896_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11913_"));
    public static final SoundEvent f_11917_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11917_"));
    public static final SoundEvent f_11928_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11928_"));
    public static final SoundEvent f_11937_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11937_"));
    public static final SoundEvent f_11983_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11983_"));
    public static final SoundEvent f_12049_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12049_"));
    public static final SoundEvent f_12057_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12057_"));
    public static final SoundEvent f_12090_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12090_"));
    public static final SoundEvent f_12288_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12288_"));
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_12325_ = new net.minecraft.core.Holder.Reference<>(new ResourceLocation("minecraft", "f_12325_"), SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12325_")));
    public static final SoundEvent f_12363_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12363_"));
    public static final SoundEvent f_12404_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12404_"));
    public static final SoundEvent f_12502_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12502_"));
    public static final SoundEvent f_12513_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12513_"));
    public static final SoundEvent f_12554_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12554_"));
    public static final SoundEvent f_12556_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12556_"));
    public static final SoundEvent f_12558_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12558_"));
    public static final SoundEvent f_12563_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12563_"));
    public static final SoundEvent f_12619_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12619_"));
    public static final SoundEvent f_12620_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12620_"));
    public static final SoundEvent f_144167_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144167_"));
    public static final SoundEvent f_144200_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144200_"));
    public static final SoundEvent f_144204_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144204_"));
    public static final SoundEvent f_144205_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144205_"));
    public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144243_"));
    public static final SoundEvent f_215735_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215735_"));
    public static final SoundEvent f_215740_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215740_"));
    public static final SoundEvent f_215762_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215762_"));
    public static final SoundEvent f_215769_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215769_"));
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215771_"));
    public static final SoundEvent f_215774_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215774_"));
    public static final SoundEvent f_215776_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215776_"));
}
