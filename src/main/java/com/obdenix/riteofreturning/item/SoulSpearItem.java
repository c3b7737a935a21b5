/*
 * Implements a family of throwable spear items whose strength grows with a soul count stored in
 * each stack's NBT, with one ability set per variant. Soul count sets a step, and the step scales
 * throw speed, melee damage, the tooltip and attribute modifiers. Every use, tick, release and hit
 * first runs the sanitize routine, so each stack stays unbreakable, at zero damage and free of two
 * forbidden enchantments. The selected ability index and its cooldown also live in the stack's
 * tag. Cycling the index sends a wheel packet to the holder. A cast goes through the cooldown gate
 * and then a per-variant switch, which shares the targeting, area, line and particle helpers near
 * the end of the file.
 */
package com.obdenix.riteofreturning.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.obdenix.riteofreturning.client.SoulSpearItemRenderer;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.SoulSpearProjectileEntity;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowItemAbilityWheelPacket;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Extends the trident so charging, riptide checks and enchantment categories follow trident
 * behaviour, while the release, hit and tick overrides replace the parts that depend on souls and
 * variant.
 */
public class SoulSpearItem extends TridentItem {

    /**
     * NBT key for the soul counter; the getters clamp it to 0 or more, so a missing or negative
     * value reads as 0 souls.
     */
    private static final String SOULS_TAG = "RORSoulSpearSouls";
    /**
     * NBT key for the selected ability index, read through the selected-mode getter, which resets
     * out-of-range values to 0.
     */
    private static final String SPEAR_ABILITY_MODE_TAG = "RORSpearAbilityMode";
    /**
     * NBT key for a long game-time tick; before it, abilities are refused with a seconds
     * countdown.
     */
    private static final String SPEAR_ABILITY_COOLDOWN_TAG = "RORSpearAbilityCooldown";
    private static final String SOUL_HARVEST_COOLDOWN_TAG = "RORSpearSoulHarvestCooldown";

    /**
     * Item tags checked by the trident-like test; any one of these three tags, the vanilla item or
     * membership in this family counts.
     */
    private static final TagKey<Item> MINECRAFT_TRIDENTS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("minecraft", "tridents")
    );

    private static final TagKey<Item> FORGE_TRIDENTS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("forge", "tridents")
    );

    private static final TagKey<Item> FORGE_TOOLS_TRIDENTS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("forge", "tools/tridents")
    );

    /**
     * Item tags checked by the sword-like test, with the same any-of rule as the trident tags.
     */
    private static final TagKey<Item> MINECRAFT_SWORDS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("minecraft", "swords")
    );

    private static final TagKey<Item> FORGE_SWORDS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("forge", "swords")
    );

    private static final TagKey<Item> FORGE_TOOLS_SWORDS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("forge", "tools/swords")
    );

    /**
     * Dust particle colours as RGB components from 0 to 1, followed by a size; each variant pairs
     * a main colour with a smaller accent colour drawn only when the accent flag is set.
     */
    private static final DustParticleOptions POISON_GREEN =
            new DustParticleOptions(new Vector3f(0.30F, 0.95F, 0.08F), 1.0F);

    private static final DustParticleOptions POISON_YELLOW =
            new DustParticleOptions(new Vector3f(0.88F, 0.95F, 0.12F), 0.8F);

    private static final DustParticleOptions SHADOW_BLACK =
            new DustParticleOptions(new Vector3f(0.010F, 0.010F, 0.015F), 1.0F);

    private static final DustParticleOptions SHADOW_GRAY =
            new DustParticleOptions(new Vector3f(0.080F, 0.070F, 0.110F), 0.8F);

    private static final DustParticleOptions MAGIC_PURPLE =
            new DustParticleOptions(new Vector3f(0.50F, 0.10F, 0.95F), 1.0F);

    private static final DustParticleOptions MAGIC_PINK =
            new DustParticleOptions(new Vector3f(1.00F, 0.18F, 0.72F), 0.8F);

    private static final DustParticleOptions BLOOD_MAROON =
            new DustParticleOptions(new Vector3f(0.340F, 0.010F, 0.040F), 1.0F);

    private static final DustParticleOptions BLOOD_RED =
            new DustParticleOptions(new Vector3f(0.700F, 0.030F, 0.080F), 0.8F);

    private static final DustParticleOptions DEMON_BLACK =
            new DustParticleOptions(new Vector3f(0.015F, 0.010F, 0.010F), 1.0F);

    private static final DustParticleOptions DEMON_GOLD =
            new DustParticleOptions(new Vector3f(1.000F, 0.620F, 0.050F), 1.0F);

    /**
     * Damage is BASE_DAMAGE plus DAMAGE_PER_SOUL_STEP for each full SOULS_PER_STEP souls, so 450
     * souls gives step 2 and 10 + 2*5 = 20 damage.
     */
    public static final int BASE_DAMAGE = 10;
    public static final int DAMAGE_PER_SOUL_STEP = 5;
    public static final int SOULS_PER_STEP = 200;

    /**
     * Per-variant caps on scaled damage: SOUL reaches 35 at step 5 (1000 souls), the standard cap
     * of 50 comes at step 8 and DEMON's 60 at step 10 (2000 souls).
     */
    public static final int SOUL_MAX_DAMAGE = 35;
    public static final int STANDARD_MAX_DAMAGE = 50;
    public static final int DEMON_MAX_DAMAGE = 60;

    /**
     * Same value as the standard cap; the variant-aware getter, not this constant, decides the cap
     * that is applied.
     */
    public static final int MAX_DAMAGE = STANDARD_MAX_DAMAGE;

    /**
     * Throw speed is 1.0 plus 1.0 per step, capped at 5.0, so it maxes out at step 4 (800 souls)
     * for every variant.
     */
    public static final double BASE_THROW_SPEED = 1.0D;
    public static final double THROW_SPEED_PER_STEP = 1.0D;
    public static final double MAX_THROW_SPEED = 5.0D;
    /**
     * Extra damage dealt as a second hit by variants with the magic bonus, and added to the total
     * used for lifesteal when that hit lands.
     */
    public static final float MAGIC_BONUS_DAMAGE = 5.0F;

    /**
     * Ability names per variant; an array index is the stored mode, and the cast switches treat
     * index 4 as their default branch, so each array must keep exactly five entries in that order.
     */
    public static final String[] SOUL_SPEAR_ABILITY_NAMES = {
            "Soul Bind",
            "Soul Return Burst",
            "Echo Throw",
            "Spirit Pin",
            "Soul Harvest"
    };

    public static final String[] FLAME_SPEAR_ABILITY_NAMES = {
            "Flame Lance",
            "Phoenix Return",
            "Ash Explosion",
            "Burning Judgment",
            "Inferno Ring"
    };

    public static final String[] POISON_SPEAR_ABILITY_NAMES = {
            "Toxic Cloud",
            "Venom Chain",
            "Corrosion",
            "Paralytic Venom",
            "Plague Bloom"
    };

    public static final String[] SHADOW_SPEAR_ABILITY_NAMES = {
            "Shadow Step",
            "Withering Rift",
            "Blindside",
            "Shadow Clone",
            "Night Terror"
    };

    public static final String[] MAGIC_SPEAR_ABILITY_NAMES = {
            "Arcane Pierce",
            "Mana Detonation",
            "Spell Echo",
            "Arcane Shield",
            "Crystal Lance"
    };

    public static final String[] BLOOD_SPEAR_ABILITY_NAMES = {
            "Crimson Pact",
            "Blood Mark",
            "Sanguine Burst",
            "Blood Pull",
            "Hemorrhage"
    };

    public static final String[] DEMON_SPEAR_ABILITY_NAMES = {
            "Overlord's Command",
            "Demon Rush",
            "Hellchain Throw (Passive)",
            "Tyrant Aura",
            "Overlord Form"
    };

    /**
     * May be null only if a caller passes null; the variant getter then falls back to SOUL.
     */
    private final SpearVariant variant;

    public SoulSpearItem(SpearVariant variant, Item.Properties properties) {
        super(properties);
        this.variant = variant;
    }

    /**
     * Single-argument form used when no variant is given; it builds a SOUL spear.
     */
    public SoulSpearItem(Item.Properties properties) {
        this(SpearVariant.SOUL, properties);
    }

    public SpearVariant getVariant() {
        return variant == null ? SpearVariant.SOUL : variant;
    }

    /**
     * True only for a non-empty stack whose item is this class or a subclass, so every variant
     * counts as one family.
     */
    public static boolean isSoulSpearFamily(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof SoulSpearItem;
    }

    /**
     * Non-family stacks report SOUL so that the variant switches further down always get a value.
     */
    public static SpearVariant getSpearVariant(ItemStack stack) {
        return isSoulSpearFamily(stack)
                ? SpearVariant.fromStack(stack)
                : SpearVariant.SOUL;
    }

    /**
     * Reads through get-or-create, so calling it on a stack with no tag attaches an empty tag; a
     * missing key reads as 0.
     */
    public static int getSpearSouls(ItemStack stack) {
        return Math.max(0, stack.m_41784_().m_128451_(SOULS_TAG));
    }

    /**
     * Ignores non-family stacks and non-positive amounts. If the sum overflows past the int range
     * it wraps negative and the clamp stores 0.
     */
    public static void addSpearSouls(ItemStack stack, int amount) {
        if (!isSoulSpearFamily(stack) || amount <= 0) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(SOULS_TAG, Math.max(0, tag.m_128451_(SOULS_TAG) + amount));
    }

    /**
     * Unlike the add method, this accepts any amount and clamps negatives to 0, then re-sanitizes
     * the stack.
     */
    public static void setSpearSouls(ItemStack stack, int amount) {
        if (!isSoulSpearFamily(stack)) {
            return;
        }

        stack.m_41784_().m_128405_(SOULS_TAG, Math.max(0, amount));
        sanitizeSoulSpearStack(stack);
    }

    /**
     * Keeps the family invariant: the Unbreakable flag is set, durability damage is zero and the
     * two forbidden enchantments are absent. Because it writes the tag every call, callers run it
     * freely on each tick and interaction.
     */
    public static void sanitizeSoulSpearStack(ItemStack stack) {
        if (!isSoulSpearFamily(stack)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Unbreakable", true);
        stack.m_41721_(0);

        // Reads the enchantment map, drops both forbidden entries, and rewrites the map only when
        // one was really present, so the common case does not touch the enchantment list.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        boolean changed = enchantments.remove(Enchantments.f_44955_) != null;
        changed |= enchantments.remove(Enchantments.f_44977_) != null;

        // After the enchantment list is rewritten, the Unbreakable flag and zero damage are
        // written again.
        if (changed) {
            EnchantmentHelper.m_44865_(enchantments, stack);
            stack.m_41784_().m_128379_("Unbreakable", true);
            stack.m_41721_(0);
        }
    }

    /**
     * Used by the enchanting-table check; it matches the same two enchantments that sanitizing
     * strips.
     */
    private static boolean isForbiddenSoulSpearEnchantment(Enchantment enchantment) {
        return enchantment == Enchantments.f_44955_ || enchantment == Enchantments.f_44977_;
    }

    /**
     * Integer division of souls by 200: 199 souls is step 0, 200 is step 1 and 1000 is step 5.
     */
    public static int getSoulStep(ItemStack stack) {
        return Math.max(0, getSpearSouls(stack) / SOULS_PER_STEP);
    }

    /**
     * Example: 450 souls is step 2, giving min(5.0, 1.0 + 2.0) = 3.0; 1000 souls would give 6.0
     * and is capped at 5.0.
     */
    public static double getThrowSpeed(ItemStack stack) {
        return Math.min(
                MAX_THROW_SPEED,
                BASE_THROW_SPEED + (getSoulStep(stack) * THROW_SPEED_PER_STEP)
        );
    }

    public static int getVariantMaxDamage(ItemStack stack) {
        return getVariantMaxDamage(getSpearVariant(stack));
    }

    /**
     * Only SOUL and DEMON differ; every other variant uses the standard cap of 50.
     */
    public static int getVariantMaxDamage(SpearVariant variant) {
        return switch (variant) {
            case SOUL -> SOUL_MAX_DAMAGE;
            case DEMON -> DEMON_MAX_DAMAGE;
            default -> STANDARD_MAX_DAMAGE;
        };
    }

    /**
     * Capped by variant: a SOUL spear with 1200 souls is step 6, so 10 + 30 = 40, clamped to 35.
     */
    public static int getScaledDamage(ItemStack stack) {
        return Math.min(
                getVariantMaxDamage(stack),
                BASE_DAMAGE + (getSoulStep(stack) * DAMAGE_PER_SOUL_STEP)
        );
    }

    /**
     * Display name keeps the normal translation key but is coloured by the stack's variant.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        SpearVariant current = getSpearVariant(stack);

        return Component.m_237115_(this.m_5671_(stack))
                .m_130940_(current.nameColor());
    }

    /**
     * Sanitizes before handing off to the trident's use logic, which starts the charge.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        sanitizeSoulSpearStack(stack);

        return super.m_7203_(level, player, hand);
    }

    /**
     * Runs when the player releases the charge; only players continue past the sanitize step.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        sanitizeSoulSpearStack(stack);

        if (!(livingEntity instanceof Player player)) {
            return;
        }

        // Ticks charged so far is full use duration minus the time left; releases under 10 ticks
        // do nothing.
        int charge = this.m_8105_(stack) - timeLeft;

        if (charge < 10) {
            return;
        }

        // With riptide outside water or rain nothing happens at all; with riptide in water or rain
        // no projectile is spawned and only the use stat below is recorded.
        int riptide = EnchantmentHelper.m_44932_(stack);

        if (riptide > 0 && !player.m_20070_()) {
            return;
        }

        // Spawning is server-only, so the client never creates a duplicate projectile.
        if (!level.f_46443_ && riptide == 0) {
            SoulSpearProjectileEntity spear = new SoulSpearProjectileEntity(level, player, stack);

            // Starts the projectile 0.75 blocks along the normalized look vector from the eye,
            // 0.10 lower, so it does not spawn inside the thrower's own box.
            Vec3 look = player.m_20154_().m_82541_();
            spear.m_6034_(
                    player.m_20185_() + (look.f_82479_ * 0.75D),
                    player.m_20188_() - 0.10D + (look.f_82480_ * 0.75D),
                    player.m_20189_() + (look.f_82481_ * 0.75D)
            );

            // Speed comes from the soul step, so a spear at 800 or more souls always launches at
            // 5.0.
            spear.setExactThrowVelocity(look, getThrowSpeed(stack));

            level.m_7967_(spear);

            level.m_6269_(
                    null,
                    spear,
                    SoundEvents.f_12520_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );

            // Outside creative instant-build mode, the thrown stack is taken out of the inventory;
            // the projectile was built from the same stack reference before removal.
            if (!player.m_150110_().f_35937_) {
                player.m_150109_().m_36057_(stack);
            }
        }

        // Recorded on every release that passes the charge and riptide checks, on client and
        // server, whether or not a spear was spawned.
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    /**
     * Calls super, then sanitizes on both sides every tick; the effects and particles after it run
     * only on the server for a player holding this exact stack.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        sanitizeSoulSpearStack(stack);

        if (!(entity instanceof Player player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Off-hand holding is checked by reference equality, so a different but identical stack in
        // the off hand does not count.
        boolean held = selected || player.m_21206_() == stack;
        if (!held) {
            return;
        }

        SpearVariant current = getSpearVariant(stack);

        // DEMON re-applies 30-tick ambient effects every 10 ticks, so they never lapse while the
        // spear is held and end shortly after it is put away.
        if (current == SpearVariant.DEMON && player.f_19797_ % 10 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 0, true, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, true, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30, 0, true, false, true));
        }

        // Particles every 6 ticks; the accent layer fires when the tick is also divisible by 18,
        // i.e. every third emission.
        if (player.f_19797_ % 6 != 0) {
            return;
        }

        // Main-hand stacks get a negative offset along the perpendicular, off-hand stacks a
        // positive one, so the particles sit on the matching side of the body.
        double side = player.m_21205_() == stack ? -0.28D : 0.28D;
        Vec3 look = player.m_20154_();
        // Horizontal perpendicular to the look vector: looking along +z (0,0,1) gives (-1,0,0).
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);

        // Looking straight up or down makes the perpendicular nearly zero; normalizing is skipped
        // then, so the side offset collapses toward zero instead of dividing by a tiny length.
        if (right.m_82556_() > 0.00001D) {
            right = right.m_82541_();
        }

        // Anchor at 58% of body height, shifted sideways by 0.28 and forward by 0.28 along the
        // look vector.
        Vec3 pos = player.m_20182_()
                .m_82520_(0.0D, player.m_20206_() * 0.58D, 0.0D)
                .m_82549_(right.m_82490_(side))
                .m_82549_(look.m_82490_(0.28D));

        sendVariantParticles(
                serverLevel,
                current,
                pos.f_82479_,
                pos.f_82480_,
                pos.f_82481_,
                1,
                0.025D,
                0.025D,
                0.025D,
                0.002D,
                player.f_19797_ % 18 == 0
        );
    }

    /**
     * Server-side particle broadcast shared by the hold effect, lines, rings and area hits. count
     * and the spread/speed arguments go to the main layer; the accent layer uses about a third as
     * many.
     */
    public static void sendVariantParticles(
            ServerLevel level,
            SpearVariant variant,
            double x,
            double y,
            double z,
            int count,
            double dx,
            double dy,
            double dz,
            double speed,
            boolean accent
    ) {
        // At least 1, so small counts still draw an accent: count 1 gives 1, count 60 gives 20.
        int accentCount = Math.max(1, count / 3);

        switch (variant) {
            case SOUL -> {
                level.m_8767_(ParticleTypes.f_123745_, x, y, z, count, dx, dy, dz, speed);

                if (accent) {
                    level.m_8767_(
                            ParticleTypes.f_123746_,
                            x,
                            y,
                            z,
                            accentCount,
                            dx * 0.75D,
                            dy * 0.75D,
                            dz * 0.75D,
                            speed * 0.5D
                    );
                }
            }

            // DEMON always draws both layers; accent only changes the gold count from a third to
            // half, so 60 gives 20 gold normally and 30 with accent.
            case DEMON -> {
                level.m_8767_(DEMON_BLACK, x, y, z, count, dx, dy, dz, speed);
                level.m_8767_(DEMON_GOLD, x, y, z, accent ? Math.max(1, count / 2) : accentCount, dx, dy, dz, speed);
            }

            // FIRE has a single layer and ignores the accent flag.
            case FIRE -> level.m_8767_(ParticleTypes.f_123744_, x, y, z, count, dx, dy, dz, speed);

            case POISON -> {
                level.m_8767_(POISON_GREEN, x, y, z, count, dx, dy, dz, speed);

                if (accent) {
                    level.m_8767_(POISON_YELLOW, x, y, z, accentCount, dx, dy, dz, speed);
                }
            }

            case SHADOW -> {
                level.m_8767_(SHADOW_BLACK, x, y, z, count, dx, dy, dz, speed);

                if (accent) {
                    level.m_8767_(SHADOW_GRAY, x, y, z, accentCount, dx, dy, dz, speed);
                }
            }

            case MAGIC -> {
                level.m_8767_(MAGIC_PURPLE, x, y, z, count, dx, dy, dz, speed);

                if (accent) {
                    level.m_8767_(MAGIC_PINK, x, y, z, accentCount, dx, dy, dz, speed);
                }
            }

            case BLOOD -> {
                level.m_8767_(BLOOD_MAROON, x, y, z, count, dx, dy, dz, speed);

                if (accent) {
                    level.m_8767_(BLOOD_RED, x, y, z, accentCount, dx, dy, dz, speed);
                }
            }
        }
    }

    /**
     * Lets the trident hit logic run first and returns its result, then adds variant effects, an
     * optional magic second hit and lifesteal.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Captured before the extra effects and damage so later steps cannot change what this
        // method returns.
        boolean result = super.m_7579_(stack, target, attacker);

        SpearVariant current = getSpearVariant(stack);
        applyStatusEffects(current, target);

        // Uses the scaled melee damage as the base for lifesteal, not the damage the target really
        // lost.
        float totalDamage = getScaledDamage(stack);

        // The magic bonus only adds to the total when its hit registered: scaled 20 with the bonus
        // landing gives 25.
        if (current.dealsMagicBonus()) {
            if (dealMagicBonus(target, attacker.m_269291_().m_269425_())) {
                totalDamage += MAGIC_BONUS_DAMAGE;
            }
        }

        // Heals 75% of the computed total, so the example of 25 heals 18.75 health.
        if (current.hasLifeSteal()) {
            attacker.m_5634_(totalDamage * 0.75F);
        }

        sanitizeSoulSpearStack(stack);
        return result;
    }

    /**
     * Poison and wither both last 10*20 = 200 ticks at amplifier 4, which the tooltip shows as
     * level V.
     */
    public static void applyStatusEffects(SpearVariant variant, LivingEntity target) {
        if (variant.inflictsPoison()) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 10 * 20, 4));
        }

        if (variant.inflictsWither()) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 10 * 20, 4));
        }
    }

    /**
     * Lands a second hit in the same tick as the melee hit; returns false for a dead target or
     * when the hurt call reports no damage.
     */
    public static boolean dealMagicBonus(LivingEntity target, DamageSource source) {
        if (!target.m_6084_()) {
            return false;
        }

        // The melee hit just set the target's invulnerability timer, which would swallow this hit,
        // so it is zeroed for the call and then put back.
        int previousInvulnerability = target.f_19802_;
        target.f_19802_ = 0;
        boolean damaged = target.m_6469_(source, MAGIC_BONUS_DAMAGE);
        // Keeps whichever timer is longer, so the bonus hit never shortens the target's normal
        // post-hit immunity.
        target.f_19802_ = Math.max(target.f_19802_, previousInvulnerability);

        return damaged;
    }

    /**
     * Stack-free default modifiers use the base damage; the stack-aware override below supplies
     * the scaled value when a stack is known.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder =
                    ImmutableMultimap.builder();

            builder.put(
                    Attributes.f_22281_,
                    new AttributeModifier(
                            f_41374_,
                            "Weapon modifier",
                            BASE_DAMAGE,
                            AttributeModifier.Operation.ADDITION
                    )
            );

            // Attack speed offset of -2.9 on the player's base of 4.0 leaves 1.1 attacks per
            // second.
            builder.put(
                    Attributes.f_22283_,
                    new AttributeModifier(
                            f_41375_,
                            "Weapon modifier",
                            -2.9D,
                            AttributeModifier.Operation.ADDITION
                    )
            );

            return builder.build();
        }

        return super.m_7167_(slot);
    }

    /**
     * Same two main-hand modifiers as the default, but the damage comes from the stack's soul
     * step; both reuse the item base UUIDs, so they replace the generic weapon modifiers rather
     * than stack with them.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder =
                    ImmutableMultimap.builder();

            builder.put(
                    Attributes.f_22281_,
                    new AttributeModifier(
                            f_41374_,
                            "Weapon modifier",
                            getScaledDamage(stack),
                            AttributeModifier.Operation.ADDITION
                    )
            );

            builder.put(
                    Attributes.f_22283_,
                    new AttributeModifier(
                            f_41375_,
                            "Weapon modifier",
                            -2.9D,
                            AttributeModifier.Operation.ADDITION
                    )
            );

            return builder.build();
        }

        return super.getAttributeModifiers(slot, stack);
    }

    /**
     * Stat lines use the same getters as combat. The countdown line is hidden only when both
     * damage and speed are capped.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int souls = getSpearSouls(stack);
        int damage = getScaledDamage(stack);
        int maxDamage = getVariantMaxDamage(stack);
        double throwSpeed = getThrowSpeed(stack);
        // Example: 450 souls gives 200 - 50 = 150 souls until the next step. A SOUL spear reaches
        // "limits reached" at 1000 souls, where damage caps at 35 after speed capped at 800.
        int next = damage >= maxDamage && throwSpeed >= MAX_THROW_SPEED
                ? 0
                : SOULS_PER_STEP - (souls % SOULS_PER_STEP);

        SpearVariant current = getSpearVariant(stack);

        tooltip.add(Component.m_237113_("Soul Counter: " + souls + " souls")
                .m_130940_(current.nameColor()));

        tooltip.add(Component.m_237113_("Throw Speed: "
                        + String.format(Locale.ROOT, "%.1f", throwSpeed)
                        + " / "
                        + String.format(Locale.ROOT, "%.1f", MAX_THROW_SPEED))
                .m_130940_(current.statColor()));

        tooltip.add(Component.m_237113_("Attack Damage: " + damage + " / " + maxDamage)
                .m_130940_(current.statColor()));

        tooltip.add(Component.m_237113_("Current Spear Ability: " + getSelectedAbilityName(stack))
                .m_130940_(current.nameColor()));

        tooltip.add(Component.m_237113_("C: Cycle spear ability. Selected power triggers when the thrown spear returns.")
                .m_130940_(ChatFormatting.DARK_AQUA));

        addVariantDescription(current, tooltip);

        tooltip.add(Component.m_237113_("+1.0 throw speed and +5 damage every 200 souls.")
                .m_130940_(ChatFormatting.GRAY));

        if (next > 0) {
            tooltip.add(Component.m_237113_("Next " + current.displayName() + " increase in " + next + " souls.")
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_(current.displayName() + " limits reached.")
                    .m_130940_(current.nameColor()));
        }

        tooltip.add(Component.m_237113_("Gem sockets: B casts socket 1, V casts socket 2.")
                .m_130940_(ChatFormatting.BLUE));

        tooltip.add(Component.m_237113_("Unbreakable. Cannot receive Loyalty or Sharpness.")
                .m_130940_(ChatFormatting.DARK_PURPLE));

        tooltip.add(Component.m_237113_("Tagged as both a trident and a sword.")
                .m_130940_(ChatFormatting.DARK_GRAY));

        super.m_7373_(stack, level, tooltip, flag);
    }

    /**
     * One or two descriptive lines per variant; DEMON adds both its on-hit and held-effect lines.
     */
    private static void addVariantDescription(SpearVariant variant, List<Component> tooltip) {
        switch (variant) {
            case SOUL -> tooltip.add(Component.m_237113_("Soulfire particles and soul-returning strikes.")
                    .m_130940_(ChatFormatting.AQUA));

            case FIRE -> tooltip.add(Component.m_237113_("All spear particles burn as normal fire.")
                    .m_130940_(ChatFormatting.RED));

            case POISON -> tooltip.add(Component.m_237113_("On hit: Poison V for 10 seconds.")
                    .m_130940_(ChatFormatting.GREEN));

            case SHADOW -> tooltip.add(Component.m_237113_("On hit: Wither V for 10 seconds.")
                    .m_130940_(ChatFormatting.DARK_GRAY));

            case MAGIC -> tooltip.add(Component.m_237113_("On hit: +5 magic damage.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));

            case BLOOD -> tooltip.add(Component.m_237113_("On hit: heals 75% of damage dealt.")
                    .m_130940_(ChatFormatting.DARK_RED));

            case DEMON -> {
                tooltip.add(Component.m_237113_("On hit: Poison V, Wither V, +5 magic damage, and 75% lifesteal.")
                        .m_130940_(ChatFormatting.GOLD));
                tooltip.add(Component.m_237113_("Held: Strength I, Speed I, and Resistance I.")
                        .m_130940_(ChatFormatting.GOLD));
            }
        }
    }

    /**
     * Exhaustive switch over the variant, so a new variant fails to compile until it has an
     * ability array.
     */
    public static String[] getAbilityNames(SpearVariant variant) {
        return switch (variant) {
            case SOUL -> SOUL_SPEAR_ABILITY_NAMES;
            case FIRE -> FLAME_SPEAR_ABILITY_NAMES;
            case POISON -> POISON_SPEAR_ABILITY_NAMES;
            case SHADOW -> SHADOW_SPEAR_ABILITY_NAMES;
            case MAGIC -> MAGIC_SPEAR_ABILITY_NAMES;
            case BLOOD -> BLOOD_SPEAR_ABILITY_NAMES;
            case DEMON -> DEMON_SPEAR_ABILITY_NAMES;
        };
    }

    /**
     * Reading also repairs the tag: any stored index outside 0 to length-1 is written back as 0,
     * so this getter can change the stack.
     */
    public static int getSelectedAbilityMode(ItemStack stack) {
        String[] names = getAbilityNames(getSpearVariant(stack));
        int mode = stack.m_41784_().m_128451_(SPEAR_ABILITY_MODE_TAG);

        if (mode < 0 || mode >= names.length) {
            mode = 0;
            stack.m_41784_().m_128405_(SPEAR_ABILITY_MODE_TAG, mode);
        }

        return mode;
    }

    /**
     * Safe to index directly because the mode getter has already clamped the value to the array
     * length.
     */
    public static String getSelectedAbilityName(ItemStack stack) {
        String[] names = getAbilityNames(getSpearVariant(stack));
        return names[getSelectedAbilityMode(stack)];
    }

    /**
     * Cycles the held spear (main hand first, then off hand) to the next ability and shows the
     * wheel to that player only; returns false with no spear or outside a server level.
     */
    public static boolean toggleSpearAbilityMode(ServerPlayer player) {
        ItemStack spear = getHeldSpearStack(player);

        if (spear.m_41619_() || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        SpearVariant variant = getSpearVariant(spear);
        String[] names = getAbilityNames(variant);
        // Wraps around: mode 4 of 5 becomes (4+1) mod 5 = 0.
        int next = Math.floorMod(getSelectedAbilityMode(spear) + 1, names.length);
        spear.m_41784_().m_128405_(SPEAR_ABILITY_MODE_TAG, next);

        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ShowItemAbilityWheelPacket(variant.displayName(), names, next)
        );

        return true;
    }

    /**
     * Prefers the main hand; returns the shared empty stack when neither hand holds a family item,
     * so callers test emptiness rather than null.
     */
    private static ItemStack getHeldSpearStack(Player player) {
        ItemStack mainHand = player.m_21205_();

        if (isSoulSpearFamily(mainHand)) {
            return mainHand;
        }

        ItemStack offHand = player.m_21206_();
        return isSoulSpearFamily(offHand) ? offHand : ItemStack.f_41583_;
    }

    /**
     * Null-tolerant check built on the held-stack lookup.
     */
    public static boolean isHoldingSpear(Player player) {
        return player != null && !getHeldSpearStack(player).m_41619_();
    }

    public static boolean tryCastSelectedSpearAbility(ServerPlayer player) {
        return false;
    }

    /**
     * Rejects non-family stacks, then runs the selected ability through the same cooldown gate as
     * every other cast.
     */
    public static boolean triggerReturnAbility(ServerLevel level, ServerPlayer player, ItemStack returnedSpear) {
        if (!isSoulSpearFamily(returnedSpear)) {
            return false;
        }

        return castSelectedSpearAbility(level, player, returnedSpear);
    }

    /**
     * Cooldown gate based on level game time. When ready, it stamps the next ready tick before the
     * ability runs; when not ready, it shows the remaining seconds on the action bar.
     */
    private static boolean abilityReady(ServerLevel level, ServerPlayer player, ItemStack stack, int cooldownTicks) {
        CompoundTag tag = stack.m_41784_();
        long now = level.m_46467_();
        long ready = tag.m_128454_(SPEAR_ABILITY_COOLDOWN_TAG);

        if (ready > now) {
            // Rounds up whole seconds: 41 ticks left gives (41+19)/20 = 3, and 1 tick left still
            // shows 1s.
            long seconds = Math.max(1L, (ready - now + 19L) / 20L);
            player.m_5661_(
                    Component.m_237113_("Spear ability cooldown: " + seconds + "s")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true
            );
            return false;
        }

        tag.m_128356_(SPEAR_ABILITY_COOLDOWN_TAG, now + cooldownTicks);
        return true;
    }

    /**
     * Order matters: the cooldown is claimed first, then the variant switch runs, and a failed
     * cast shortens the claim afterwards.
     */
    private static boolean castSelectedSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack) {
        SpearVariant variant = getSpearVariant(stack);
        int mode = getSelectedAbilityMode(stack);
        // DEMON abilities wait 80 ticks, all others 60.
        int cooldown = variant == SpearVariant.DEMON ? 80 : 60;

        if (!abilityReady(level, player, stack, cooldown)) {
            return false;
        }

        boolean cast = switch (variant) {
            case SOUL -> castSoulSpearAbility(level, player, stack, mode);
            case FIRE -> castFlameSpearAbility(level, player, stack, mode);
            case POISON -> castPoisonSpearAbility(level, player, stack, mode);
            case SHADOW -> castShadowSpearAbility(level, player, stack, mode);
            case MAGIC -> castMagicSpearAbility(level, player, stack, mode);
            case BLOOD -> castBloodSpearAbility(level, player, stack, mode);
            case DEMON -> castDemonSpearAbility(level, player, stack, mode);
        };

        // A successful cast swings the main hand with the swing sent to other players.
        if (cast) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
        } else {
            // A failed cast (usually no target) overwrites the full cooldown with a 10-tick one,
            // so missing costs only half a second.
            stack.m_41784_().m_128356_(SPEAR_ABILITY_COOLDOWN_TAG, level.m_46467_() + 10L);
        }

        return cast;
    }

    /**
     * The look target is found once up to 32 blocks away; modes 0, 3 and 4 need it and fail
     * through noTarget when it is absent.
     */
    private static boolean castSoulSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 32.0D);

        switch (mode) {
            case 0 -> { // Soul Bind
                if (target == null) {
                    return noTarget(player);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 300, 0, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 1, false, true, true));

                // Retargets every friendly vex the player owns within a 32-block inflation of the
                // player's box onto the bound target.
                for (DeathVexEntity vex : level.m_6443_(
                        DeathVexEntity.class,
                        player.m_20191_().m_82400_(32),
                        vex -> vex.isFriendlySummon() && vex.isOwnedBy(player)
                )) {
                    vex.m_6710_(target);
                }

                spawnLine(level, player.m_146892_(), target.m_146892_(), SpearVariant.SOUL, 2);
                return true;
            }

            case 1 -> { // Soul Return Burst
                damageArea(level, player, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 6.0D, 10.0F, SpearVariant.SOUL);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.8F, 1.1F);
                return true;
            }

            // Two damage lines, each turned 0.18 radians (about 10 degrees) to either side of the
            // look direction, 30 blocks long and each hitting up to 2 enemies.
            case 2 -> { // Echo Throw
                Vec3 look = player.m_20154_().m_82541_();
                damageLine(level, player, player.m_146892_(), rotateY(look, -0.18D), 30.0D, 10.0F, SpearVariant.SOUL, 2);
                damageLine(level, player, player.m_146892_(), rotateY(look, 0.18D), 30.0D, 10.0F, SpearVariant.SOUL, 2);
                return true;
            }

            case 3 -> { // Spirit Pin
                if (target == null) {
                    return noTarget(player);
                }

                target.m_6469_(player.m_269291_().m_269425_(), 8.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 4, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 160, 0, false, true, true));
                spawnLine(level, player.m_146892_(), target.m_146892_(), SpearVariant.SOUL, 3);
                return true;
            }

            // Soul Harvest: 12 damage, heals 4 and adds 200 souls, exactly one step of growth per
            // successful cast.
            default -> {
                if (target == null) {
                    return noTarget(player);
                }

                target.m_6469_(player.m_269291_().m_269425_(), 12.0F);
                player.m_5634_(4.0F);
                addSpearSouls(stack, 200);
                level.m_8767_(ParticleTypes.f_235898_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 30, 0.35D, 0.6D, 0.35D, 0.02D);
                player.m_5661_(Component.m_237113_("Soul Harvest fed your spear.").m_130940_(ChatFormatting.AQUA), true);
                return true;
            }
        }
    }

    /**
     * Flame casts search up to 34 blocks; only Burning Judgment needs a target, and the other
     * modes aim at a point ahead when none is found.
     */
    private static boolean castFlameSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 34.0D);

        switch (mode) {
            case 0 -> { // Flame Lance
                damageLine(level, player, player.m_146892_(), player.m_20154_().m_82541_(), 36.0D, 14.0F, SpearVariant.FIRE, 3);
                return true;
            }

            case 1 -> { // Phoenix Return
                player.m_5634_(8.0F);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 50, 0.5D, 0.8D, 0.5D, 0.04D);
                return true;
            }

            case 2 -> { // Ash Explosion
                // With no target the blast centre is 10 blocks along the look vector from the feet
                // and 1 block up; with one, it is the target's position raised 0.7.
                Vec3 pos = target == null
                        ? player.m_20182_().m_82549_(player.m_20154_().m_82490_(10.0D)).m_82520_(0.0D, 1.0D, 0.0D)
                        : target.m_20182_().m_82520_(0.0D, 0.7D, 0.0D);
                damageArea(level, player, pos, 5.5D, 13.0F, SpearVariant.FIRE);
                // Explosion of power 1.8 with interaction NONE, so it adds visuals and knockback
                // without breaking blocks; area damage was already applied above.
                level.m_254849_(player, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1.8F, Level.ExplosionInteraction.NONE);
                return true;
            }

            case 3 -> { // Burning Judgment
                if (target == null) {
                    return noTarget(player);
                }

                // One mob type takes 24 damage instead of 14; the target is set burning for 8
                // seconds before the hit.
                float damage = target.m_6336_() == MobType.f_21641_ ? 24.0F : 14.0F;
                target.m_20254_(8);
                target.m_6469_(player.m_269291_().m_269549_(), damage);
                spawnLine(level, player.m_146892_(), target.m_146892_(), SpearVariant.FIRE, 4);
                return true;
            }

            // The ring is centred 8 blocks ahead, 0.25 above the feet; its particles trace radius
            // 5 while the damage uses the cube-shaped area of the same radius.
            default -> { // Inferno Ring
                Vec3 center = player.m_20182_().m_82549_(player.m_20154_().m_82490_(8.0D)).m_82520_(0.0D, 0.25D, 0.0D);
                spawnRing(level, center, 5.0D, SpearVariant.FIRE);
                damageArea(level, player, center, 5.0D, 11.0F, SpearVariant.FIRE);
                return true;
            }
        }
    }

    /**
     * Poison casts share one centre: the target raised 0.8, or 8 blocks ahead and 1 up when
     * nothing is in sight.
     */
    private static boolean castPoisonSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 30.0D);
        Vec3 center = target == null
                ? player.m_20182_().m_82549_(player.m_20154_().m_82490_(8.0D)).m_82520_(0.0D, 1.0D, 0.0D)
                : target.m_20182_().m_82520_(0.0D, 0.8D, 0.0D);

        switch (mode) {
            case 0 -> { // Toxic Cloud
                for (LivingEntity enemy : nearbyEnemies(level, player, center, 5.0D)) {
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 4, false, true, true));
                }
                sendVariantParticles(level, SpearVariant.POISON, center.f_82479_, center.f_82480_, center.f_82481_, 70, 1.2D, 0.6D, 1.2D, 0.05D, true);
                return true;
            }

            case 1 -> { // Venom Chain
                int hit = 0;
                // Poisons and damages up to 5 enemies within 14 blocks of the player's box, in the
                // order the query returns them, not nearest first.
                for (LivingEntity enemy : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(14.0D), e -> isEnemy(player, e))) {
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 3, false, true, true));
                    enemy.m_6469_(player.m_269291_().m_269425_(), 5.0F);
                    if (++hit >= 5) {
                        break;
                    }
                }
                // noTarget always returns false, so with zero hits this shows the message and
                // reports failure.
                return hit > 0 || noTarget(player);
            }

            case 2 -> { // Corrosion
                if (target == null) {
                    return noTarget(player);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 2, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 200, 1, false, true, true));
                spawnLine(level, player.m_146892_(), target.m_146892_(), SpearVariant.POISON, 3);
                return true;
            }

            case 3 -> { // Paralytic Venom
                if (target == null) {
                    return noTarget(player);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 4, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 2, false, true, true));
                return true;
            }

            // Area damage with POISON already adds 120-tick poison; the loop then applies a longer
            // 240-tick one at the same amplifier.
            default -> { // Plague Bloom
                damageArea(level, player, center, 6.0D, 7.0F, SpearVariant.POISON);
                for (LivingEntity enemy : nearbyEnemies(level, player, center, 6.0D)) {
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 240, 2, false, true, true));
                }
                return true;
            }
        }
    }

    /**
     * Shadow casts search up to 32 blocks; only Blindside needs a target, while Clone and Rift use
     * it if present.
     */
    private static boolean castShadowSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 32.0D);

        switch (mode) {
            case 0 -> { // Shadow Step
                // Aims 20 blocks from the eye along the look vector and searches up to 4 blocks
                // above that point for room; if none fits, the player's own position comes back
                // and the teleport goes nowhere.
                Vec3 destination = findSafeTeleportSpot(level, player, player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(20.0D)));
                spawnLine(level, player.m_20182_().m_82520_(0.0D, 0.8D, 0.0D), destination.m_82520_(0.0D, 0.8D, 0.0D), SpearVariant.SHADOW, 2);
                player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
                // Clears accumulated fall distance so the teleport does not end in fall damage
                // from height gained before it.
                player.f_19789_ = 0.0F;
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7F, 0.55F);
                return true;
            }

            case 1 -> { // Withering Rift
                // Rift centres on the target's feet, or 10 blocks ahead and 0.5 up; SHADOW area
                // damage already applies wither, and this loop adds a longer one.
                Vec3 center = target == null
                        ? player.m_20182_().m_82549_(player.m_20154_().m_82490_(10.0D)).m_82520_(0.0D, 0.5D, 0.0D)
                        : target.m_20182_();
                damageArea(level, player, center, 5.0D, 10.0F, SpearVariant.SHADOW);
                for (LivingEntity enemy : nearbyEnemies(level, player, center, 5.0D)) {
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 160, 2, false, true, true));
                }
                return true;
            }

            case 2 -> { // Blindside
                if (target == null) {
                    return noTarget(player);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 140, 0, false, true, true));
                target.m_6469_(player.m_269291_().m_269425_(), 18.0F);
                return true;
            }

            case 3 -> { // Shadow Clone
                // The entity factory may return null, in which case the cast fails and the 10-tick
                // short cooldown applies.
                ShadowEntity shadow = ModEntities.SHADOW.get().m_20615_(level);
                if (shadow == null) {
                    return false;
                }

                // Placed 2 blocks ahead along the horizontal look components, 0.5 up, facing the
                // player's yaw with zero pitch, then bound to the player's UUID for 600 ticks.
                shadow.m_7678_(player.m_20185_() + (player.m_20154_().f_82479_ * 2.0D), player.m_20186_() + 0.5D, player.m_20189_() + (player.m_20154_().f_82481_ * 2.0D), player.m_146908_(), 0.0F);
                shadow.setFriendlySummon(player.m_20148_(), 600);
                if (target != null) {
                    shadow.commandAttack(target, 300);
                }
                level.m_7967_(shadow);
                return true;
            }

            default -> { // Night Terror
                // In light level 7 or below, radius 8 and 16 damage; otherwise radius 5 and 9. The
                // light level is read twice at the same position.
                damageArea(level, player, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), level.m_46803_(player.m_20183_()) <= 7 ? 8.0D : 5.0D, level.m_46803_(player.m_20183_()) <= 7 ? 16.0F : 9.0F, SpearVariant.SHADOW);
                return true;
            }
        }
    }

    /**
     * Magic casts search up to 36 blocks; only Spell Echo needs a target.
     */
    private static boolean castMagicSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 36.0D);

        switch (mode) {
            case 0 -> { // Arcane Pierce
                damageLine(level, player, player.m_146892_(), player.m_20154_().m_82541_(), 38.0D, 13.0F, SpearVariant.MAGIC, 4);
                return true;
            }

            case 1 -> { // Mana Detonation
                Vec3 center = target == null
                        ? player.m_20182_().m_82549_(player.m_20154_().m_82490_(10.0D)).m_82520_(0.0D, 1.0D, 0.0D)
                        : target.m_20182_().m_82520_(0.0D, 0.8D, 0.0D);
                damageArea(level, player, center, 5.5D, 15.0F, SpearVariant.MAGIC);
                return true;
            }

            // Hits now for 12 and queues an 8-damage hit 20 server ticks later, which is skipped
            // if the target is no longer alive then.
            case 2 -> { // Spell Echo
                if (target == null) {
                    return noTarget(player);
                }

                target.m_6469_(player.m_269291_().m_269425_(), 12.0F);
                MinecraftServer server = level.m_7654_();
                // Copy into a variable the lambda can capture as effectively final.
                LivingEntity echoTarget = target;
                runAfterTicks(server, 20, () -> {
                    if (echoTarget.m_6084_()) {
                        echoTarget.m_6469_(player.m_269291_().m_269425_(), 8.0F);
                    }
                });
                return true;
            }

            case 3 -> { // Arcane Shield
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 900, 2, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 50, 0.7D, 0.9D, 0.7D, 0.04D);
                return true;
            }

            default -> { // Crystal Lance
                damageLine(level, player, player.m_146892_(), player.m_20154_().m_82541_(), 44.0D, 20.0F, SpearVariant.MAGIC, 5);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 1, false, true, true));
                return true;
            }
        }
    }

    /**
     * Blood casts search up to 30 blocks; Blood Mark, Blood Pull and Hemorrhage fail without a
     * target.
     */
    private static boolean castBloodSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 30.0D);

        switch (mode) {
            case 0 -> { // Crimson Pact
                // At 40% health or less the strength amplifier is 2 instead of 0, e.g. 8 of 20
                // health qualifies and 9 does not.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, player.m_21223_() <= player.m_21233_() * 0.4F ? 2 : 0, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0, false, true, true));
                return true;
            }

            case 1 -> { // Blood Mark
                if (target == null) {
                    return noTarget(player);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0, false, true, true));
                target.m_6469_(player.m_269291_().m_269425_(), 8.0F);
                player.m_5634_(6.0F);
                spawnLine(level, player.m_146892_(), target.m_146892_(), SpearVariant.BLOOD, 3);
                return true;
            }

            case 2 -> { // Sanguine Burst
                // Adds 8 absorption, capped at 20 total; 15 existing absorption becomes 20, not
                // 23.
                player.m_7911_(Math.min(player.m_6103_() + 8.0F, 20.0F));
                damageArea(level, player, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 4.5D, 6.0F, SpearVariant.BLOOD);
                return true;
            }

            case 3 -> { // Blood Pull
                if (target == null) {
                    return noTarget(player);
                }

                // Horizontal pull toward the player: the unit vector from target to player scaled
                // by 1.35, plus a fixed 0.25 upward, added to the target's current motion.
                Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(1.35D);
                target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.25D, pull.f_82481_));
                target.m_6469_(player.m_269291_().m_269425_(), 10.0F);
                return true;
            }

            default -> { // Hemorrhage
                if (target == null) {
                    return noTarget(player);
                }

                target.m_6469_(player.m_269291_().m_269425_(), 8.0F);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 1, false, true, true));
                player.m_5634_(4.0F);
                return true;
            }
        }
    }

    /**
     * Demon casts search up to 36 blocks and, via the caller, use the longer 80-tick cooldown.
     */
    private static boolean castDemonSpearAbility(ServerLevel level, ServerPlayer player, ItemStack stack, int mode) {
        LivingEntity target = findLookTarget(level, player, 36.0D);

        switch (mode) {
            case 0 -> { // Overlord's Command
                if (target == null) {
                    return noTarget(player);
                }

                for (DeathVexEntity vex : level.m_6443_(DeathVexEntity.class, player.m_20191_().m_82400_(40), v -> v.isFriendlySummon() && v.isOwnedBy(player))) {
                    vex.m_6710_(target);
                }

                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0, false, true, true));
                target.m_6469_(player.m_269291_().m_269425_(), 12.0F);
                return true;
            }

            case 1 -> { // Demon Rush
                Vec3 dash = player.m_20154_().m_82541_().m_82490_(2.2D);
                player.m_20256_(player.m_20184_().m_82520_(dash.f_82479_, 0.25D, dash.f_82481_));
                // Marks the player so the server pushes the new velocity to the client; without it
                // the dash added by the server would not reach the player's own movement.
                player.f_19864_ = true;
                damageArea(level, player, player.m_20182_().m_82549_(player.m_20154_().m_82490_(3.0D)).m_82520_(0.0D, 1.0D, 0.0D), 4.0D, 12.0F, SpearVariant.DEMON);
                return true;
            }

            // Only prints a message yet returns true, so selecting this slot still uses up the
            // full cooldown.
            case 2 -> { // Hellchain Throw passive
                player.m_5661_(Component.m_237113_("Hellchain Throw is always active on thrown Demon Spears.").m_130940_(ChatFormatting.GOLD), true);
                return true;
            }

            case 3 -> { // Tyrant Aura
                for (LivingEntity enemy : nearbyEnemies(level, player, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 8.0D)) {
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 1, false, true, true));
                    enemy.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 1, false, true, true));
                }
                sendVariantParticles(level, SpearVariant.DEMON, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 80, 1.0D, 0.8D, 1.0D, 0.04D, true);
                return true;
            }

            default -> { // Overlord Form
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 700, 2, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 700, 2, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 700, 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 700, 0, false, true, true));
                damageArea(level, player, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 6.0D, 10.0F, SpearVariant.DEMON);
                return true;
            }
        }
    }

    /**
     * Schedules an action by adding a server-tick listener that compares the server's tick count
     * against the current count plus the delay.
     */
    private static void runAfterTicks(MinecraftServer server, int delay, Runnable action) {
        int targetTick = server.m_129921_() + delay;
        MinecraftForge.EVENT_BUS.addListener(new Consumer<TickEvent.ServerTickEvent>() {
            @Override
            public void accept(TickEvent.ServerTickEvent event) {
                // Checks only the END phase, so the action runs after that tick's world update,
                // and calls unregister on the listener before running it.
                if (event.phase == TickEvent.Phase.END && server.m_129921_() >= targetTick) {
                    MinecraftForge.EVENT_BUS.unregister(this);
                    action.run();
                }
            }
        });
    }

    /**
     * Action-bar message plus false, letting abilities write "return noTarget(player)" to fail and
     * explain in one step.
     */
    private static boolean noTarget(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("No valid spear target.").m_130940_(ChatFormatting.DARK_GRAY), true);
        return false;
    }

    /**
     * Picks the enemy whose slightly inflated box is hit first along the look ray, stopping at the
     * first solid block collider; fluids are ignored. Returns null when none is hit.
     */
    private static LivingEntity findLookTarget(ServerLevel level, Player player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block hit shortens the ray, so targets behind walls are never chosen: a wall 6 blocks
        // away limits a 32-block search to 6.
        double maxDistance = blockHit.m_6662_() == HitResult.Type.MISS ? range : blockHit.m_82450_().m_82554_(start);

        // Broad-phase box sweeps the player's box along the look vector and pads it by 1.5; the
        // exact ray clip below does the precise test.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.5D);
        LivingEntity best = null;
        // Squared distances are compared; the start value exceeds any in-range hit, so the first
        // intersecting target is always accepted.
        double bestDistance = maxDistance * maxDistance + 1.0D;

        for (LivingEntity target : level.m_6443_(LivingEntity.class, search, e -> isEnemy(player, e))) {
            AABB box = target.m_20191_().m_82400_(0.45D);
            // Target boxes are inflated by 0.45 so a ray passing just beside a thin mob still
            // counts.
            Optional<Vec3> hit = box.m_82371_(start, start.m_82549_(look.m_82490_(maxDistance)));
            if (hit.isPresent()) {
                double distance = hit.get().m_82557_(start);
                if (distance < bestDistance) {
                    best = target;
                    bestDistance = distance;
                }
            }
        }

        return best;
    }

    /**
     * Excludes null, the caster, dead entities, spectators and anything allied to the player;
     * every targeting and area helper filters through this.
     */
    private static boolean isEnemy(Player player, LivingEntity target) {
        return target != null
                && target != player
                && target.m_6084_()
                && !target.m_5833_()
                && !player.m_7307_(target);
    }

    /**
     * The search region is a cube of half-width radius around the centre, not a sphere, so corners
     * reach about 1.73 times the radius.
     */
    private static List<LivingEntity> nearbyEnemies(ServerLevel level, Player player, Vec3 center, double radius) {
        return level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), e -> isEnemy(player, e));
    }

    /**
     * Damages every enemy in the cube, then adds variant side effects: 120-tick poison or wither
     * at amplifier 2, or 6 seconds of fire for FIRE. Particles are always drawn, even when nothing
     * is hit.
     */
    private static void damageArea(ServerLevel level, ServerPlayer player, Vec3 center, double radius, float damage, SpearVariant variant) {
        for (LivingEntity enemy : nearbyEnemies(level, player, center, radius)) {
            enemy.m_6469_(player.m_269291_().m_269425_(), damage);
            if (variant.inflictsPoison()) {
                enemy.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 2, false, true, true));
            }
            if (variant.inflictsWither()) {
                enemy.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 120, 2, false, true, true));
            }
            if (variant == SpearVariant.FIRE) {
                enemy.m_20254_(6);
            }
        }
        // Particle spread scales with the radius: radius 5 spreads 0.9 horizontally, with a fixed
        // 0.7 vertically.
        sendVariantParticles(level, variant, center.f_82479_, center.f_82480_, center.f_82481_, 60, radius * 0.18D, 0.7D, radius * 0.18D, 0.035D, true);
    }

    /**
     * Draws the full beam first, then damages enemies that both overlap the padded bounding box of
     * the segment and whose box, inflated by 0.7, intersects the segment.
     */
    private static void damageLine(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 direction, double range, float damage, SpearVariant variant, int pierce) {
        Vec3 dir = direction.m_82541_();
        spawnLine(level, start, start.m_82549_(dir.m_82490_(range)), variant, 1);
        int hit = 0;
        // Candidates come in the order the query returns them, not sorted by distance, so when
        // more enemies than the pierce count are on the line the ones hit are not always the
        // nearest.
        for (LivingEntity enemy : level.m_6443_(LivingEntity.class, new AABB(start, start.m_82549_(dir.m_82490_(range))).m_82400_(1.25D), e -> isEnemy(player, e))) {
            if (!enemy.m_20191_().m_82400_(0.7D).m_82371_(start, start.m_82549_(dir.m_82490_(range))).isPresent()) {
                continue;
            }
            enemy.m_6469_(player.m_269291_().m_269425_(), damage);
            if (variant == SpearVariant.FIRE) {
                enemy.m_20254_(6);
            }
            // Each damage call counts toward the pierce limit whether or not the hit registered.
            if (++hit >= pierce) {
                break;
            }
        }
    }

    /**
     * Particles at evenly spaced points along a segment, at least 8 intervals and otherwise length
     * times density: 10 blocks at density 2 gives 20 intervals and 21 points.
     */
    private static void spawnLine(ServerLevel level, Vec3 start, Vec3 end, SpearVariant variant, int density) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Skips near-zero segments, which would otherwise normalize a zero vector.
        if (length <= 0.001D) {
            return;
        }
        Vec3 dir = delta.m_82541_();
        // A density below 1 is treated as 1; the accent layer appears at every fifth point,
        // starting at the start point.
        int steps = Math.max(8, (int) (length * Math.max(1, density)));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(dir.m_82490_(length * i / steps));
            sendVariantParticles(level, variant, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.002D, i % 5 == 0);
        }
    }

    /**
     * 72 points around a horizontal circle at the centre's height, one every 5 degrees, with an
     * accent every sixth point for 12 accents.
     */
    private static void spawnRing(ServerLevel level, Vec3 center, double radius, SpearVariant variant) {
        for (int i = 0; i < 72; i++) {
            double angle = Math.PI * 2.0D * i / 72.0D;
            double x = center.f_82479_ + (Math.cos(angle) * radius);
            double z = center.f_82481_ + (Math.sin(angle) * radius);
            sendVariantParticles(level, variant, x, center.f_82480_, z, 1, 0.02D, 0.02D, 0.02D, 0.002D, i % 6 == 0);
        }
    }

    /**
     * Rotates around the vertical axis, leaving y unchanged: (0,0,1) turned by 0.18 gives about
     * (-0.179, 0, 0.984).
     */
    private static Vec3 rotateY(Vec3 vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(vector.f_82479_ * cos - vector.f_82481_ * sin, vector.f_82480_, vector.f_82479_ * sin + vector.f_82481_ * cos);
    }

    /**
     * Tries block columns from the target block upward by 0 to 4, moving the player's box so its
     * feet sit at that block's base, centred on it, and returns the first spot with no collision.
     */
    private static Vec3 findSafeTeleportSpot(ServerLevel level, ServerPlayer player, Vec3 target) {
        BlockPos base = BlockPos.m_274446_(target);
        for (int yOffset = 0; yOffset <= 4; yOffset++) {
            BlockPos pos = base.m_6630_(yOffset);
            // Offsets the current box by the difference from the player's position, so the box
            // size stays unchanged.
            AABB movedBox = player.m_20191_().m_82386_(pos.m_123341_() + 0.5D - player.m_20185_(), pos.m_123342_() - player.m_20186_(), pos.m_123343_() + 0.5D - player.m_20189_());
            if (level.m_45756_(player, movedBox)) {
                return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            }
        }
        // Fallback is the current position, which makes a teleport to it a no-op.
        return player.m_20182_();
    }

    /**
     * Accepts the referenced vanilla item, any of three trident tags, or any member of this
     * family.
     */
    public boolean isTridentLike(ItemStack stack) {
        return stack.m_150930_(Items.f_42713_)
                || stack.m_204117_(MINECRAFT_TRIDENTS)
                || stack.m_204117_(FORGE_TRIDENTS)
                || stack.m_204117_(FORGE_TOOLS_TRIDENTS)
                || isSoulSpearFamily(stack);
    }

    /**
     * Accepts any of three sword tags or any member of this family.
     */
    public boolean isSwordLike(ItemStack stack) {
        return stack.m_204117_(MINECRAFT_SWORDS)
                || stack.m_204117_(FORGE_SWORDS)
                || stack.m_204117_(FORGE_TOOLS_SWORDS)
                || isSoulSpearFamily(stack);
    }

    /**
     * Always allows the sword-sweep action; other actions fall through to the trident's rules.
     */
    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        if (toolAction == ToolActions.SWORD_SWEEP) {
            return true;
        }

        return super.canPerformAction(stack, toolAction);
    }

    /**
     * Forbidden enchantments are rejected first. Otherwise, anything whose category accepts the
     * referenced vanilla item, or that super accepts, is allowed.
     */
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        if (isForbiddenSoulSpearEnchantment(enchantment)) {
            return false;
        }

        // Checking the category against the vanilla item lets trident-category enchantments apply
        // even though this class has its own item identity.
        return enchantment.f_44672_.m_7454_(Items.f_42713_)
                || super.canApplyAtEnchantingTable(stack, enchantment);
    }

    /**
     * Repair accepts whatever the referenced vanilla item accepts, or whatever super accepts.
     */
    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return Items.f_42713_.m_6832_(stack, repairCandidate)
                || super.m_6832_(stack, repairCandidate);
    }

    /**
     * Client-only hook that supplies the custom item renderer; each extensions object holds one
     * renderer instance created with it.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private final SoulSpearItemRenderer renderer = new SoulSpearItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
