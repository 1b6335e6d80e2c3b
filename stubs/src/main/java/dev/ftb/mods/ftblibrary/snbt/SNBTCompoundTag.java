// Stand-in for the maker's library SNBTCompoundTag (written from its callers here): a compound tag read from text.
package dev.ftb.mods.ftblibrary.snbt;

import net.minecraft.nbt.CompoundTag;

public class SNBTCompoundTag extends CompoundTag {
}
