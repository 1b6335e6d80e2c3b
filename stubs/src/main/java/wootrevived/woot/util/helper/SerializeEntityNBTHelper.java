// Stand-in for Woot Revived's SerializeEntityNBTHelper: an entity as NBT (its type id and tags).
package wootrevived.woot.util.helper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.Entity;

public class SerializeEntityNBTHelper {
    public static CompoundTag serialize(Entity entity) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
        ListTag tags = new ListTag();
        entity.m_19880_().forEach(t -> tags.add(StringTag.m_129297_(t)));
        tag.m_128365_("Tags", tags);
        return tag;
    }
}
