/*
 * Declares twelve entity types in a deferred register under the ftbragnarok namespace: bosses, a
 * Hel clone, a phantom Nidhogg, a tumbling block and two fireballs. Each public field pairs a
 * registry name with a private builder method. register defers both the builder call and the final
 * build until the register fires, so no builder runs while the class loads. The builders differ in
 * the constructor they wrap, their MobCategory and their chained arguments.
 */
package dev.ftb.mods.ftbragnarok.registry;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.HelBoss;
import dev.ftb.mods.ftbragnarok.entity.HelClone;
import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;
import dev.ftb.mods.ftbragnarok.entity.MagicFireball;
import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;
import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.entity.SoulFireball;
import dev.ftb.mods.ftbragnarok.entity.SurtrBoss;
import dev.ftb.mods.ftbragnarok.entity.TumblingBlockEntity;
import dev.ftb.mods.ftbragnarok.entity.YmirBoss;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntityTypes {
    /**
     * This must stay above the entries because static fields initialise top to bottom and register
     * reads it; placed lower, it would still be null when the first entry is created.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ftbragnarok");

    public static final RegistryObject<EntityType<SurtrBoss>> SURTR =
            register("surtr", ModEntityTypes::surtr);

    public static final RegistryObject<EntityType<SkollBoss>> SKOLL =
            register("skoll", ModEntityTypes::skoll);

    public static final RegistryObject<EntityType<HatiBoss>> HATI =
            register("hati", ModEntityTypes::hati);

    public static final RegistryObject<EntityType<HelBoss>> HEL =
            register("hel", ModEntityTypes::hel);

    public static final RegistryObject<EntityType<HelClone>> HEL_CLONE =
            register("hel_clone", ModEntityTypes::helClone);

    public static final RegistryObject<EntityType<NidhoggBoss>> NIDHOGG =
            register("nidhogg", ModEntityTypes::nidhogg);

    public static final RegistryObject<EntityType<PhantomNidhogg>> PHANTOM_NIDHOGG =
            register("phantom_nidhogg", ModEntityTypes::phantomNidhogg);

    public static final RegistryObject<EntityType<YmirBoss>> YMIR =
            register("ymir", ModEntityTypes::ymir);

    public static final RegistryObject<EntityType<JormungandrBoss>> JORMUNGANDR =
            register("jormungandr", ModEntityTypes::jormungandr);

    public static final RegistryObject<EntityType<TumblingBlockEntity>> TUMBLING_BLOCK =
            register("tumbling_block", ModEntityTypes::tumblingBlock);

    public static final RegistryObject<EntityType<MagicFireball>> MAGIC_FIREBALL =
            register("magic_fireball", ModEntityTypes::magicFireball);

    public static final RegistryObject<EntityType<SoulFireball>> SOUL_FIREBALL =
            register("soul_fireball", ModEntityTypes::soulFireball);

    /**
     * Takes the builder as a supplier so that sup.get() runs inside the registry's supplier rather
     * than at class load. The same name is used as the registry path and passed to the final
     * m_20712_ call, so the two cannot drift apart.
     */
    private static <E extends Entity> RegistryObject<EntityType<E>> register(String name, Supplier<EntityType.Builder<E>> sup) {
        return ENTITY_TYPES.register(name, () -> sup.get().m_20712_(name));
    }

    /**
     * Uses MONSTER like the other boss builders. MISC is used only by the tumbling block, the two
     * fireballs and the phantom.
     */
    private static EntityType.Builder<SurtrBoss> surtr() {
        return EntityType.Builder.m_20704_(SurtrBoss::new, MobCategory.MONSTER)
                .m_20699_(2.125f, 7.625f)
                .m_20719_()
                .m_20702_(10)
                .m_20717_(2);
    }

    /**
     * The only builder that uses Forge's named setters. It sets a tracking range of 4, an update
     * interval of 20 ticks, and velocity updates sent to clients.
     */
    private static EntityType.Builder<TumblingBlockEntity> tumblingBlock() {
        return EntityType.Builder.m_20704_(TumblingBlockEntity::new, MobCategory.MISC)
                .m_20699_(0.5f, 0.5f)
                .m_20719_()
                .setTrackingRange(4)
                .setUpdateInterval(20)
                .setShouldReceiveVelocityUpdates(true);
    }

    /**
     * This builder and soulFireball pass identical arguments; only the constructed class differs.
     */
    private static EntityType.Builder<MagicFireball> magicFireball() {
        return EntityType.Builder.m_20704_(MagicFireball::new, MobCategory.MISC)
                .m_20699_(0.3125f, 0.3125f)
                .m_20702_(4)
                .m_20717_(10);
    }

    private static EntityType.Builder<SoulFireball> soulFireball() {
        return EntityType.Builder.m_20704_(SoulFireball::new, MobCategory.MISC)
                .m_20699_(0.3125f, 0.3125f)
                .m_20702_(4)
                .m_20717_(10);
    }

    /**
     * Skoll and Hati pass identical builder arguments and differ only in the entity class they
     * construct.
     */
    private static EntityType.Builder<SkollBoss> skoll() {
        return EntityType.Builder.m_20704_(SkollBoss::new, MobCategory.MONSTER)
                .m_20699_(1.4f, 1.4f)
                .m_20702_(10)
                .m_20717_(2);
    }

    private static EntityType.Builder<HatiBoss> hati() {
        return EntityType.Builder.m_20704_(HatiBoss::new, MobCategory.MONSTER)
                .m_20699_(1.4f, 1.4f)
                .m_20702_(10)
                .m_20717_(2);
    }

    private static EntityType.Builder<HelBoss> hel() {
        return EntityType.Builder.m_20704_(HelBoss::new, MobCategory.MONSTER)
                .m_20699_(1.8f, 2.8f)
                .m_20702_(16)
                .m_20717_(2);
    }

    private static EntityType.Builder<HelClone> helClone() {
        // Same size as HelBoss.
        return EntityType.Builder.m_20704_(HelClone::new, MobCategory.MONSTER)
                .m_20699_(1.8f, 2.8f)
                .m_20702_(16)
                .m_20717_(2);
    }

    /**
     * Passes the same first two builder arguments as phantomNidhogg, but uses the MONSTER category
     * instead of MISC.
     */
    private static EntityType.Builder<NidhoggBoss> nidhogg() {
        return EntityType.Builder.m_20704_(NidhoggBoss::new, MobCategory.MONSTER)
                .m_20699_(0.78f, 1.2f)
                .m_20719_()
                .m_20702_(10)
                .m_20717_(2);
    }

    /**
     * The only builder that chains m_20698_ and m_20716_. It also passes 16 and then 1 where the
     * Nidhogg boss passes 10 and 2.
     */
    private static EntityType.Builder<PhantomNidhogg> phantomNidhogg() {
        return EntityType.Builder.m_20704_(PhantomNidhogg::new, MobCategory.MISC)
                .m_20699_(0.78f, 1.2f)
                .m_20719_()
                .m_20698_()
                .m_20716_()
                .m_20702_(16)
                .m_20717_(1);
    }

    private static EntityType.Builder<YmirBoss> ymir() {
        return EntityType.Builder.m_20704_(YmirBoss::new, MobCategory.MONSTER)
                .m_20699_(3.0f, 8.0f)
                .m_20702_(16)
                .m_20717_(2);
    }

    /**
     * Passes 32 to m_20702_, the largest value among these builders, and 1 to m_20717_, as
     * phantomNidhogg does.
     */
    private static EntityType.Builder<JormungandrBoss> jormungandr() {
        return EntityType.Builder.m_20704_(JormungandrBoss::new, MobCategory.MONSTER)
                .m_20699_(2.0f, 2.0f)
                .m_20719_()
                .m_20702_(32)
                .m_20717_(1);
    }
}
