// Stand-in for Minecraft's Mob, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    // Forge opens the goal selector to every caller.
    public final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            dropChances.put(slot, 0.085F);
        }
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    // createMobAttributes
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    // registerGoals
    protected void m_8099_() {
    }

    // createNavigation
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    // getNavigation
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    // getLookControl
    public LookControl m_21563_() {
        return f_21365_;
    }

    // getMoveControl
    public MoveControl m_21566_() {
        return f_21342_;
    }

    // getJumpControl
    public JumpControl m_21569_() {
        return f_21343_;
    }

    // getSensing
    public Sensing m_21574_() {
        return sensing;
    }

    // getTarget
    public LivingEntity m_5448_() {
        return target;
    }

    // setTarget
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    // finalizeSpawn
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                  SpawnGroupData spawnData, CompoundTag tag) {
        // Returns the spawn data untouched, unlike Minecraft, which also adds a random
        // follow-range bonus and may make the mob left-handed.
        return spawnData;
    }

    // populateDefaultEquipmentSlots
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    // customServerAiStep
    protected void m_8024_() {
    }

    // removeWhenFarAway
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    // setPersistenceRequired
    public void m_21530_() {
        persistenceRequired = true;
    }

    // setDropChance
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    // getAmbientSound
    protected SoundEvent m_7515_() {
        return null;
    }

    // mobInteract
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // interact: routes to mobInteract
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Goes straight to mobInteract once alive, unlike Minecraft, which first handles leads,
        // name tags and spawn eggs.
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        return m_6071_(player, hand);
    }

    // restriction: a home position and radius
    public BlockPos m_21533_() {
        return restrictCenter;
    }

    // isWithinRestriction
    public boolean m_21534_() {
        return m_21444_(m_20183_());
    }

    // isWithinRestriction(pos)
    public boolean m_21444_(BlockPos pos) {
        return restrictRadius == -1.0F || restrictCenter.m_123331_(pos) < restrictRadius * restrictRadius;
    }

    // doHurtTarget: attack damage and knockback from the attributes
    @Override
    public boolean m_7327_(Entity target) {
        // Damage and knockback come from attributes only, unlike Minecraft, which also adds
        // enchantment bonuses and fire aspect.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = m_146908_() * Math.PI / 180.0;
                living.m_147240_(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(target);
        }
        return hurt;
    }

    // dropCustomDeathLoot: equipment by its drop chance
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances.get(slot);
            boolean sure = chance > 1.0F;
            // Unlike Minecraft, items with curse of vanishing still drop here, and drops that are
            // not sure keep full durability.
            if (!stack.m_41619_() && (sure || recentlyHit) && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // serverAiStep: sensing, target and goal selectors, navigation, controls
    @Override
    protected void m_6140_() {
        if (noAi) {
            return;
        }
        // Unlike Minecraft, sensing is not ticked before the selectors.
        f_21346_.tick();
        f_21345_.tick();
        f_21344_.tick();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.tick();
        f_21343_.tick();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only this flag and NoAI are saved, unlike Minecraft, which also stores equipment, drop
        // chances, leash and handedness.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
