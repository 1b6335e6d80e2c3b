// Stand-in for the game's DamageType: a kind of damage, by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268647_) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }

    public String m_269270_() {
        return f_268677_;
    }
}
