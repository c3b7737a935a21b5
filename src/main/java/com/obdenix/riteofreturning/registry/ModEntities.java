/*
 * Declares the entity types of the riteofreturning namespace through a single Forge
 * DeferredRegister, with one public static RegistryObject per type. Each field gives the register
 * a name and a supplier lambda. The lambda builds the EntityType from a constructor reference, a
 * MobCategory and a chain of builder calls, and it runs when the register is processed rather than
 * when this class loads. Other code reads a type through its RegistryObject, which resolves only
 * after that registration has happened. The one ordering rule inside the class is that
 * ENTITY_TYPES must be initialised before any field that registers into it.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.entity.AncientWyvernEntity;
import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;
import com.obdenix.riteofreturning.entity.CrystalWyvernEntity;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.entity.GoliathStalkerEntity;
import com.obdenix.riteofreturning.entity.GraveStalkerEntity;
import com.obdenix.riteofreturning.entity.ScrapperEntity;
import com.obdenix.riteofreturning.entity.ShadowAngelDragonEntity;
import com.obdenix.riteofreturning.entity.ShadowAxolotlEntity;
import com.obdenix.riteofreturning.entity.ShadowBatEntity;
import com.obdenix.riteofreturning.entity.ShadowCamelEntity;
import com.obdenix.riteofreturning.entity.ShadowCatEntity;
import com.obdenix.riteofreturning.entity.ShadowChickenEntity;
import com.obdenix.riteofreturning.entity.ShadowCowEntity;
import com.obdenix.riteofreturning.entity.ShadowCreeperEntity;
import com.obdenix.riteofreturning.entity.ShadowDonkeyEntity;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.ShadowFrogEntity;
import com.obdenix.riteofreturning.entity.ShadowHorseEntity;
import com.obdenix.riteofreturning.entity.ShadowMooshroomEntity;
import com.obdenix.riteofreturning.entity.ShadowMuleEntity;
import com.obdenix.riteofreturning.entity.ShadowOcelotEntity;
import com.obdenix.riteofreturning.entity.ShadowOfFlamesEntity;
import com.obdenix.riteofreturning.entity.ShadowParrotEntity;
import com.obdenix.riteofreturning.entity.ShadowPigEntity;
import com.obdenix.riteofreturning.entity.ShadowRabbitEntity;
import com.obdenix.riteofreturning.entity.ShadowSheepEntity;
import com.obdenix.riteofreturning.entity.ShadowStriderEntity;
import com.obdenix.riteofreturning.entity.ShadowSymbioteEntity;
import com.obdenix.riteofreturning.entity.ShadowTadpoleEntity;
import com.obdenix.riteofreturning.entity.ShadowVexEntity;
import com.obdenix.riteofreturning.entity.ShadowWyvernEntity;
import com.obdenix.riteofreturning.entity.SkitterStalkerEntity;
import com.obdenix.riteofreturning.entity.SoulFireBlazeEntity;
import com.obdenix.riteofreturning.entity.SoulFireChickenEntity;
import com.obdenix.riteofreturning.entity.SoulFireCowEntity;
import com.obdenix.riteofreturning.entity.SoulFireCreeperEntity;
import com.obdenix.riteofreturning.entity.SoulFirePhantomEntity;
import com.obdenix.riteofreturning.entity.SoulFirePigEntity;
import com.obdenix.riteofreturning.entity.SoulFireSheepEntity;
import com.obdenix.riteofreturning.entity.SoulFireSkeletonEntity;
import com.obdenix.riteofreturning.entity.SoulFireWolfEntity;
import com.obdenix.riteofreturning.entity.SoulFireZombieEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.entity.SoulSpearProjectileEntity;
import com.obdenix.riteofreturning.entity.SoulfirePhoenixEntity;
import com.obdenix.riteofreturning.entity.SoulfireWyvernEntity;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.SpiderPalPoisonProjectileEntity;
import com.obdenix.riteofreturning.entity.WispEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields, all set up in textual order when the class is first initialised.
 * Touching any one field therefore runs every register call below.
 */
public class ModEntities {
    /**
     * Must stay declared above every entry. Static initialisers run top to bottom, and each entry
     * calls ENTITY_TYPES.register during class initialisation, so moving this field lower would
     * leave it null at that point and throw a NullPointerException. The second argument is the
     * namespace, which gives ids such as riteofreturning:soul_fire_blaze. Entries take effect only
     * once this register is attached to the mod event bus, and DeferredRegister rejects a name
     * registered twice.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "riteofreturning");

    /**
     * Sets the pattern the entries follow. The name given to register is passed again to m_20712_,
     * so a rename must change both strings. The explicit type witness on m_20704_ keeps the
     * builder's generic type equal to the field's. This entry passes 8 to m_20702_, where most
     * entries pass 10.
     */
    public static final RegistryObject<EntityType<SoulFireBlazeEntity>> SOUL_FIRE_BLAZE =
            ENTITY_TYPES.register("soul_fire_blaze",
                    () -> EntityType.Builder.<SoulFireBlazeEntity>m_20704_(SoulFireBlazeEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.8f)
                            .m_20719_()
                            .m_20702_(8)
                            .m_20712_("soul_fire_blaze"));

    /**
     * First of the CREATURE entries. Its float pair 0.9, 1.4 and the value 10 recur in SHADOW_COW
     * and SHADOW_MOOSHROOM, which differ only in lacking the m_20719_ call.
     */
    public static final RegistryObject<EntityType<SoulFireCowEntity>> SOUL_FIRE_COW =
            ENTITY_TYPES.register("soul_fire_cow",
                    () -> EntityType.Builder.<SoulFireCowEntity>m_20704_(SoulFireCowEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.4f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_cow"));

    /**
     * Same chain as SOUL_FIRE_COW except for the second float, 1.3 instead of 1.4. SHADOW_SHEEP
     * repeats 0.9, 1.3 without m_20719_.
     */
    public static final RegistryObject<EntityType<SoulFireSheepEntity>> SOUL_FIRE_SHEEP =
            ENTITY_TYPES.register("soul_fire_sheep",
                    () -> EntityType.Builder.<SoulFireSheepEntity>m_20704_(SoulFireSheepEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.3f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_sheep"));

    /**
     * Both floats are equal here (0.9, 0.9), the same pair SHADOW_PIG uses.
     */
    public static final RegistryObject<EntityType<SoulFirePigEntity>> SOUL_FIRE_PIG =
            ENTITY_TYPES.register("soul_fire_pig",
                    () -> EntityType.Builder.<SoulFirePigEntity>m_20704_(SoulFirePigEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 0.9f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_pig"));

    /**
     * Smallest first float among the soul fire entries, 0.4 against 0.7. SHADOW_CHICKEN copies the
     * pair.
     */
    public static final RegistryObject<EntityType<SoulFireChickenEntity>> SOUL_FIRE_CHICKEN =
            ENTITY_TYPES.register("soul_fire_chicken",
                    () -> EntityType.Builder.<SoulFireChickenEntity>m_20704_(SoulFireChickenEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.4f, 0.7f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_chicken"));

    /**
     * Registered as CREATURE even though it shares its 0.6, 0.85 pair with the MONSTER entries
     * SOUL_SEEKER and SHADOW. The category, not the builder values, is what places them in
     * different spawn groups.
     */
    public static final RegistryObject<EntityType<SoulFireWolfEntity>> SOUL_FIRE_WOLF =
            ENTITY_TYPES.register("soul_fire_wolf",
                    () -> EntityType.Builder.<SoulFireWolfEntity>m_20704_(SoulFireWolfEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6f, 0.85f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_wolf"));

    /**
     * A MONSTER with the pair 0.6, 1.95. The skeleton entry below differs only by 0.04 in the
     * second float.
     */
    public static final RegistryObject<EntityType<SoulFireZombieEntity>> SOUL_FIRE_ZOMBIE =
            ENTITY_TYPES.register("soul_fire_zombie",
                    () -> EntityType.Builder.<SoulFireZombieEntity>m_20704_(SoulFireZombieEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.95f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_zombie"));

    /**
     * The second float, 1.99, is the only builder value that separates this entry from
     * SOUL_FIRE_ZOMBIE. Apart from that, only the name and class differ.
     */
    public static final RegistryObject<EntityType<SoulFireSkeletonEntity>> SOUL_FIRE_SKELETON =
            ENTITY_TYPES.register("soul_fire_skeleton",
                    () -> EntityType.Builder.<SoulFireSkeletonEntity>m_20704_(SoulFireSkeletonEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.99f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_skeleton"));

    /**
     * The pair 0.6, 1.7 is also used by SHADOW_CREEPER, whose chain drops m_20719_.
     */
    public static final RegistryObject<EntityType<SoulFireCreeperEntity>> SOUL_FIRE_CREEPER =
            ENTITY_TYPES.register("soul_fire_creeper",
                    () -> EntityType.Builder.<SoulFireCreeperEntity>m_20704_(SoulFireCreeperEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.7f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_creeper"));

    /**
     * The only soul fire entry whose second float (0.5) is below its first (0.9).
     */
    public static final RegistryObject<EntityType<SoulFirePhantomEntity>> SOUL_FIRE_PHANTOM =
            ENTITY_TYPES.register("soul_fire_phantom",
                    () -> EntityType.Builder.<SoulFirePhantomEntity>m_20704_(SoulFirePhantomEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9f, 0.5f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_fire_phantom"));

    /**
     * First entry to pass 12 to m_20702_. Like the phantom, its first float, 0.95, is larger than
     * its second, 0.65.
     */
    public static final RegistryObject<EntityType<ScrapperEntity>> SCRAPPER =
            ENTITY_TYPES.register("scrapper",
                    () -> EntityType.Builder.<ScrapperEntity>m_20704_(ScrapperEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.95f, 0.65f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("scrapper"));

    /**
     * Equal floats 1.25, 1.25, with the same m_20702_ argument of 12 that most of the large
     * MONSTER entries after it use.
     */
    public static final RegistryObject<EntityType<SoulfirePhoenixEntity>> SOULFIRE_PHOENIX =
            ENTITY_TYPES.register("soulfire_phoenix",
                    () -> EntityType.Builder.<SoulfirePhoenixEntity>m_20704_(SoulfirePhoenixEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.25f, 1.25f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("soulfire_phoenix"));

    /**
     * The first float, 2.2, matches that of the three smaller wyverns further down, while the
     * second float, 1.35, is lower than their 1.9.
     */
    public static final RegistryObject<EntityType<ShadowAngelDragonEntity>> SHADOW_ANGEL_DRAGON =
            ENTITY_TYPES.register("shadow_angel_dragon",
                    () -> EntityType.Builder.<ShadowAngelDragonEntity>m_20704_(ShadowAngelDragonEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.2f, 1.35f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("shadow_angel_dragon"));

    /**
     * The second float, 4.0, is the largest in the class after ASHEN_WITHER_BLAZE's 6.0.
     */
    public static final RegistryObject<EntityType<FirstThalleousEntity>> FIRST_THALLEOUS =
            ENTITY_TYPES.register("first_thalleous",
                    () -> EntityType.Builder.<FirstThalleousEntity>m_20704_(FirstThalleousEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9f, 4.0f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("first_thalleous"));

    /**
     * Holds the largest values passed anywhere in this class. The float pair is 3.5 and 6.0, and
     * m_20702_ gets 16, where the next highest is ANCIENT_WYVERN's 14.
     */
    public static final RegistryObject<EntityType<AshenWitherBlazeBossEntity>> ASHEN_WITHER_BLAZE =
            ENTITY_TYPES.register("ashen_wither_blaze",
                    () -> EntityType.Builder.<AshenWitherBlazeBossEntity>m_20704_(AshenWitherBlazeBossEntity::new, MobCategory.MONSTER)
                            .m_20699_(3.5f, 6.0f)
                            .m_20719_()
                            .m_20702_(16)
                            .m_20712_("ashen_wither_blaze"));

    /**
     * Breaks the preceding pattern in two ways. There is no m_20719_ call, and m_20717_(2) is
     * added after m_20702_. The same m_20717_(2) appears only on the three stalkers and the two
     * projectiles.
     */
    public static final RegistryObject<EntityType<WispEntity>> WISP =
            ENTITY_TYPES.register("wisp",
                    () -> EntityType.Builder.<WispEntity>m_20704_(WispEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.7f, 0.6f)
                            .m_20702_(10)
                            .m_20717_(2)
                            .m_20712_("wisp"));

    /**
     * Shares its whole builder chain with SHADOW below. Only the name and class, and so the
     * registry id, separate the two types.
     */
    public static final RegistryObject<EntityType<SoulSeekerEntity>> SOUL_SEEKER =
            ENTITY_TYPES.register("soul_seeker",
                    () -> EntityType.Builder.<SoulSeekerEntity>m_20704_(SoulSeekerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 0.85f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("soul_seeker"));

    /**
     * The pair 0.6, 2.9 gives the highest second-to-first ratio here: 2.9 / 0.6 is about 4.8,
     * against 4.0 / 0.9, about 4.4, for FIRST_THALLEOUS.
     */
    public static final RegistryObject<EntityType<ShadowOfFlamesEntity>> SHADOW_OF_FLAMES =
            ENTITY_TYPES.register("shadow_of_flames",
                    () -> EntityType.Builder.<ShadowOfFlamesEntity>m_20704_(ShadowOfFlamesEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 2.9f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("shadow_of_flames"));

    /**
     * Registered under the bare name shadow, so its id is riteofreturning:shadow. The other
     * shadow_ names are separate ids, not variants of this one.
     */
    public static final RegistryObject<EntityType<ShadowEntity>> SHADOW =
            ENTITY_TYPES.register("shadow",
                    () -> EntityType.Builder.<ShadowEntity>m_20704_(ShadowEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 0.85f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("shadow"));

    /**
     * Identical to DEATH_VEX field for field apart from name and class, and both omit m_20719_.
     */
    public static final RegistryObject<EntityType<ShadowVexEntity>> SHADOW_VEX =
            ENTITY_TYPES.register("shadow_vex",
                    () -> EntityType.Builder.<ShadowVexEntity>m_20704_(ShadowVexEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.4f, 0.8f)
                            .m_20702_(10)
                            .m_20712_("shadow_vex"));

    /**
     * A separate EntityType despite the identical builder values. An identity check against
     * SHADOW_VEX.get() will not match entities of this type.
     */
    public static final RegistryObject<EntityType<DeathVexEntity>> DEATH_VEX =
            ENTITY_TYPES.register("death_vex",
                    () -> EntityType.Builder.<DeathVexEntity>m_20704_(DeathVexEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.4f, 0.8f)
                            .m_20702_(10)
                            .m_20712_("death_vex"));

    /**
     * Unlike SOUL_FIRE_CREEPER, which has the same float pair, this chain has no m_20719_ call.
     * The shadow animals that follow all share this shorter chain.
     */
    public static final RegistryObject<EntityType<ShadowCreeperEntity>> SHADOW_CREEPER =
            ENTITY_TYPES.register("shadow_creeper",
                    () -> EntityType.Builder.<ShadowCreeperEntity>m_20704_(ShadowCreeperEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.7f)  // Same size as regular creeper
                            .m_20702_(10)
                            .m_20712_("shadow_creeper"));

    /**
     * Keeps CREATURE as its category. No entry in this class uses a water-specific MobCategory.
     */
    public static final RegistryObject<EntityType<ShadowAxolotlEntity>> SHADOW_AXOLOTL =
            ENTITY_TYPES.register("shadow_axolotl",
                    () -> EntityType.Builder.<ShadowAxolotlEntity>m_20704_(ShadowAxolotlEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.75f, 0.42f)  // Same size as regular axolotl
                            .m_20702_(10)
                            .m_20712_("shadow_axolotl"));

    /**
     * The only AMBIENT entry, which puts it in a different spawn group from the CREATURE animals
     * around it. It also passes 8 rather than 10 to m_20702_.
     */
    public static final RegistryObject<EntityType<ShadowBatEntity>> SHADOW_BAT =
            ENTITY_TYPES.register("shadow_bat",
                    () -> EntityType.Builder.<ShadowBatEntity>m_20704_(ShadowBatEntity::new, MobCategory.AMBIENT)
                            .m_20699_(0.5f, 0.9f)  // Same size as regular bat
                            .m_20702_(8)
                            .m_20712_("shadow_bat"));

    /**
     * The second float, 2.375, is the largest among the CREATURE entries.
     */
    public static final RegistryObject<EntityType<ShadowCamelEntity>> SHADOW_CAMEL =
            ENTITY_TYPES.register("shadow_camel",
                    () -> EntityType.Builder.<ShadowCamelEntity>m_20704_(ShadowCamelEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.7f, 2.375f)  // Same size as regular camel
                            .m_20702_(10)
                            .m_20712_("shadow_camel"));

    /**
     * Uses the same 0.6, 0.7 pair as SHADOW_OCELOT, but the two remain distinct types and ids.
     */
    public static final RegistryObject<EntityType<ShadowCatEntity>> SHADOW_CAT =
            ENTITY_TYPES.register("shadow_cat",
                    () -> EntityType.Builder.<ShadowCatEntity>m_20704_(ShadowCatEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6f, 0.7f)  // Same size as a regular cat
                            .m_20702_(10)
                            .m_20712_("shadow_cat"));

    /**
     * Mirrors SOUL_FIRE_CHICKEN's float pair and m_20702_ value. Only the missing m_20719_ call
     * and the class differ.
     */
    public static final RegistryObject<EntityType<ShadowChickenEntity>> SHADOW_CHICKEN =
            ENTITY_TYPES.register("shadow_chicken",
                    () -> EntityType.Builder.<ShadowChickenEntity>m_20704_(ShadowChickenEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.4f, 0.7f)
                            .m_20702_(10)
                            .m_20712_("shadow_chicken"));

    /**
     * Mirrors SOUL_FIRE_COW's values without m_20719_. SHADOW_MOOSHROOM below uses the same 0.9,
     * 1.4 pair.
     */
    public static final RegistryObject<EntityType<ShadowCowEntity>> SHADOW_COW =
            ENTITY_TYPES.register("shadow_cow",
                    () -> EntityType.Builder.<ShadowCowEntity>m_20704_(ShadowCowEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.4f)
                            .m_20702_(10)
                            .m_20712_("shadow_cow"));

    /**
     * Shares the first float, 1.3965, with SHADOW_HORSE and SHADOW_MULE. The second float here is
     * 1.5, against their 1.6.
     */
    public static final RegistryObject<EntityType<ShadowDonkeyEntity>> SHADOW_DONKEY =
            ENTITY_TYPES.register("shadow_donkey",
                    () -> EntityType.Builder.<ShadowDonkeyEntity>m_20704_(ShadowDonkeyEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.3965f, 1.5f)  // Same size as regular donkey
                            .m_20702_(10)
                            .m_20712_("shadow_donkey"));

    /**
     * Equal floats 0.5, 0.5 followed by the usual CREATURE chain of m_20702_(10) then m_20712_.
     */
    public static final RegistryObject<EntityType<ShadowFrogEntity>> SHADOW_FROG =
            ENTITY_TYPES.register("shadow_frog",
                    () -> EntityType.Builder.<ShadowFrogEntity>m_20704_(ShadowFrogEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.5f, 0.5f)  // Same size as regular frog
                            .m_20702_(10)
                            .m_20712_("shadow_frog"));

    /**
     * Same pair as SHADOW_MULE, 1.3965 and 1.6.
     */
    public static final RegistryObject<EntityType<ShadowHorseEntity>> SHADOW_HORSE =
            ENTITY_TYPES.register("shadow_horse",
                    () -> EntityType.Builder.<ShadowHorseEntity>m_20704_(ShadowHorseEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.3965f, 1.6f)  // Same size as regular horse
                            .m_20702_(10)
                            .m_20712_("shadow_horse"));

    /**
     * Same pair as SHADOW_COW and SOUL_FIRE_COW, 0.9 and 1.4, kept as its own id.
     */
    public static final RegistryObject<EntityType<ShadowMooshroomEntity>> SHADOW_MOOSHROOM =
            ENTITY_TYPES.register("shadow_mooshroom",
                    () -> EntityType.Builder.<ShadowMooshroomEntity>m_20704_(ShadowMooshroomEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.4f)  // Same size as regular mooshroom
                            .m_20702_(10)
                            .m_20712_("shadow_mooshroom"));

    /**
     * Shares every builder value with SHADOW_HORSE, so only the class and name distinguish it.
     */
    public static final RegistryObject<EntityType<ShadowMuleEntity>> SHADOW_MULE =
            ENTITY_TYPES.register("shadow_mule",
                    () -> EntityType.Builder.<ShadowMuleEntity>m_20704_(ShadowMuleEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.3965f, 1.6f)  // Same size as regular mule
                            .m_20702_(10)
                            .m_20712_("shadow_mule"));

    /**
     * Same pair as SHADOW_CAT, 0.6 and 0.7.
     */
    public static final RegistryObject<EntityType<ShadowOcelotEntity>> SHADOW_OCELOT =
            ENTITY_TYPES.register("shadow_ocelot",
                    () -> EntityType.Builder.<ShadowOcelotEntity>m_20704_(ShadowOcelotEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6f, 0.7f)  // Same size as regular ocelot
                            .m_20702_(10)
                            .m_20712_("shadow_ocelot"));

    /**
     * Uses the same 0.5, 0.9 pair as SHADOW_BAT, but with CREATURE instead of AMBIENT and 10
     * instead of 8 for m_20702_.
     */
    public static final RegistryObject<EntityType<ShadowParrotEntity>> SHADOW_PARROT =
            ENTITY_TYPES.register("shadow_parrot",
                    () -> EntityType.Builder.<ShadowParrotEntity>m_20704_(ShadowParrotEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.5f, 0.9f)  // Same size as regular parrot
                            .m_20702_(10)
                            .m_20712_("shadow_parrot"));

    /**
     * Mirrors SOUL_FIRE_PIG's 0.9, 0.9 pair without the m_20719_ call.
     */
    public static final RegistryObject<EntityType<ShadowPigEntity>> SHADOW_PIG =
            ENTITY_TYPES.register("shadow_pig",
                    () -> EntityType.Builder.<ShadowPigEntity>m_20704_(ShadowPigEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 0.9f)
                            .m_20702_(10)
                            .m_20712_("shadow_pig"));

    /**
     * The first float, 0.4, matches the two chicken entries, while the second float, 0.5, is lower
     * than their 0.7.
     */
    public static final RegistryObject<EntityType<ShadowRabbitEntity>> SHADOW_RABBIT =
            ENTITY_TYPES.register("shadow_rabbit",
                    () -> EntityType.Builder.<ShadowRabbitEntity>m_20704_(ShadowRabbitEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.4f, 0.5f)  // Same size as regular rabbit
                            .m_20702_(10)
                            .m_20712_("shadow_rabbit"));

    /**
     * Mirrors SOUL_FIRE_SHEEP's 0.9, 1.3 pair without the m_20719_ call.
     */
    public static final RegistryObject<EntityType<ShadowSheepEntity>> SHADOW_SHEEP =
            ENTITY_TYPES.register("shadow_sheep",
                    () -> EntityType.Builder.<ShadowSheepEntity>m_20704_(ShadowSheepEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.3f)
                            .m_20702_(10)
                            .m_20712_("shadow_sheep"));

    /**
     * Same second float, 1.7, as the two creeper entries, with a first float of 0.9 instead of
     * 0.6.
     */
    public static final RegistryObject<EntityType<ShadowStriderEntity>> SHADOW_STRIDER =
            ENTITY_TYPES.register("shadow_strider",
                    () -> EntityType.Builder.<ShadowStriderEntity>m_20704_(ShadowStriderEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.9f, 1.7f)  // Same size as regular strider
                            .m_20702_(10)
                            .m_20712_("shadow_strider"));

    /**
     * Passes 8 to m_20702_, as do SOUL_FIRE_BLAZE, SHADOW_BAT, SHADOW_SYMBIOTE and
     * SPIDER_PAL_POISON_PROJECTILE.
     */
    public static final RegistryObject<EntityType<ShadowTadpoleEntity>> SHADOW_TADPOLE =
            ENTITY_TYPES.register("shadow_tadpole",
                    () -> EntityType.Builder.<ShadowTadpoleEntity>m_20704_(ShadowTadpoleEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.4f, 0.3f)  // Smaller size for tadpole
                            .m_20702_(8)
                            .m_20712_("shadow_tadpole"));

    /**
     * A MONSTER placed among the CREATURE entries. Its second float, 0.28, is the smallest of any
     * non-projectile entry.
     */
    public static final RegistryObject<EntityType<ShadowSymbioteEntity>> SHADOW_SYMBIOTE =
            ENTITY_TYPES.register("shadow_symbiote",
                    () -> EntityType.Builder.<ShadowSymbioteEntity>m_20704_(ShadowSymbioteEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.45f, 0.28f)  // Small silverfish-like entity
                            .m_20702_(8)
                            .m_20712_("shadow_symbiote"));

    /**
     * A CREATURE whose first float, 1.4, exceeds its second, 0.9. A matching poison projectile
     * type is registered further down.
     */
    public static final RegistryObject<EntityType<SpiderPalEntity>> SPIDER_PAL =
            ENTITY_TYPES.register("spider_pal",
                    () -> EntityType.Builder.<SpiderPalEntity>m_20704_(SpiderPalEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.4f, 0.9f)  // Medium-sized spider
                            .m_20702_(10)
                            .m_20712_("spider_pal"));

    /**
     * The pair 2.55, 2.0 is the reference that GRAVE_STALKER's inline comment halves. Like the
     * other stalkers, it adds m_20717_(2).
     */
    public static final RegistryObject<EntityType<GoliathStalkerEntity>> GOLIATH_STALKER =
            ENTITY_TYPES.register("goliath_stalker",
                    () -> EntityType.Builder.<GoliathStalkerEntity>m_20704_(GoliathStalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.55f, 2.0f)
                            .m_20702_(12)
                            .m_20717_(2)
                            .m_20712_("goliath_stalker"));

    /**
     * Worked check of the inline ratio: half of 2.55 is 1.275 and half of 2.0 is 1.0. The second
     * float is exactly half, while the first, 1.3, sits 0.025 above half.
     */
    public static final RegistryObject<EntityType<GraveStalkerEntity>> GRAVE_STALKER =
            ENTITY_TYPES.register("grave_stalker",
                    () -> EntityType.Builder.<GraveStalkerEntity>m_20704_(GraveStalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.3f, 1.0f)  // 1/2 the size of goliath
                            .m_20702_(12)
                            .m_20717_(2)
                            .m_20712_("grave_stalker"));

    /**
     * Registered as CREATURE while the two larger stalkers are MONSTER, so it falls in a different
     * spawn group despite the shared m_20717_(2) call.
     */
    public static final RegistryObject<EntityType<SkitterStalkerEntity>> SKITTER_STALKER =
            ENTITY_TYPES.register("skitter_stalker",
                    () -> EntityType.Builder.<SkitterStalkerEntity>m_20704_(SkitterStalkerEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.65f, 0.5f)  // Small hitbox for adorable pathetic creature
                            .m_20702_(10)
                            .m_20717_(2)
                            .m_20712_("skitter_stalker"));

    /**
     * MISC is the category for non-mob entities such as projectiles, so this type does not count
     * towards MONSTER or CREATURE spawn groups. Its 0.25, 0.25 pair is the smallest in the class.
     */
    public static final RegistryObject<EntityType<SpiderPalPoisonProjectileEntity>> SPIDER_PAL_POISON_PROJECTILE =
            ENTITY_TYPES.register("spider_pal_poison_projectile",
                    () -> EntityType.Builder.<SpiderPalPoisonProjectileEntity>m_20704_(SpiderPalPoisonProjectileEntity::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(8)
                            .m_20717_(2)
                            .m_20712_("spider_pal_poison_projectile"));

    /**
     * The upper-case F float suffixes behave exactly like the lower-case f used elsewhere. Like
     * the poison projectile, this entry is MISC with m_20717_(2).
     */
    public static final RegistryObject<EntityType<SoulSpearProjectileEntity>> SOUL_SPEAR_PROJECTILE =
            ENTITY_TYPES.register("soul_spear_projectile",
                    () -> EntityType.Builder.<SoulSpearProjectileEntity>m_20704_(SoulSpearProjectileEntity::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(10)
                            .m_20717_(2)
                            .m_20712_("soul_spear_projectile"));

    /**
     * First of three wyverns sharing the pair 2.2, 1.9 and the value 12. This one and
     * SHADOW_WYVERN both include m_20719_.
     */
    public static final RegistryObject<EntityType<SoulfireWyvernEntity>> SOULFIRE_WYVERN =
            ENTITY_TYPES.register("soulfire_wyvern",
                    () -> EntityType.Builder.<SoulfireWyvernEntity>m_20704_(SoulfireWyvernEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.2f, 1.9f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("soulfire_wyvern"));

    /**
     * Identical chain to SOULFIRE_WYVERN, but a distinct type and id.
     */
    public static final RegistryObject<EntityType<ShadowWyvernEntity>> SHADOW_WYVERN =
            ENTITY_TYPES.register("shadow_wyvern",
                    () -> EntityType.Builder.<ShadowWyvernEntity>m_20704_(ShadowWyvernEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.2f, 1.9f)
                            .m_20719_()
                            .m_20702_(12)
                            .m_20712_("shadow_wyvern"));

    /**
     * Same floats and m_20702_ value as the other two wyverns, but without the m_20719_ call that
     * both of them make.
     */
    public static final RegistryObject<EntityType<CrystalWyvernEntity>> CRYSTAL_WYVERN =
            ENTITY_TYPES.register("crystal_wyvern",
                    () -> EntityType.Builder.<CrystalWyvernEntity>m_20704_(CrystalWyvernEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.2f, 1.9f)
                            .m_20702_(12)
                            .m_20712_("crystal_wyvern"));

    /**
     * Scaled against the other wyverns: 3.2 / 2.2 is about 1.45 and 2.8 / 1.9 about 1.47. It also
     * passes 14 to m_20702_ instead of their 12.
     */
    public static final RegistryObject<EntityType<AncientWyvernEntity>> ANCIENT_WYVERN =
            ENTITY_TYPES.register("ancient_wyvern",
                    () -> EntityType.Builder.<AncientWyvernEntity>m_20704_(AncientWyvernEntity::new, MobCategory.MONSTER)
                            .m_20699_(3.2f, 2.8f)  // Much larger than other wyverns
                            .m_20719_()
                            .m_20702_(14)
                            .m_20712_("ancient_wyvern"));
}
