// Stand-in for Minecraft's LivingEntity (with Forge's events), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    private boolean dead;
    private boolean effectsDirty;
    private boolean fallFlying;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected boolean f_20899_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
            lastEquipment.put(slot, ItemStack.f_41583_);
        }
    }

    // createLivingAttributes
    public static AttributeSupplier.Builder m_21183_() {
        // Forge's version also adds its own attributes, such as swim speed and entity gravity;
        // this stub adds only these five.
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- attributes ----

    // getAttribute
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    // getAttributeValue
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    // getArmorValue
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // ---- health ----

    // getHealth
    public float m_21223_() {
        return health;
    }

    // setHealth
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    // getMaxHealth
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    // heal
    public void m_5634_(float amount) {
        // Unlike Forge, this stub posts no heal event, so nothing can change or cancel healing.
        if (health > 0.0F && amount > 0.0F) {
            m_21153_(health + amount);
        }
    }

    // isDeadOrDying
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    // getAbsorptionAmount
    public float m_6103_() {
        return absorption;
    }

    // setAbsorptionAmount
    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    // getMobType
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // canAttack(target)
    public boolean m_6779_(LivingEntity target) {
        // Vanilla also refuses player targets on peaceful difficulty; this stub asks only the
        // target.
        return target.m_142066_();
    }

    // canBeSeenAsEnemy
    public boolean m_142066_() {
        return !m_20147_() && m_142065_();
    }

    // canBeSeenByAnyone
    public boolean m_142065_() {
        return !m_5833_() && m_6084_();
    }

    // isBaby
    public boolean m_6162_() {
        return false;
    }

    // getHurtSound
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        // Vanilla gives the generic hurt and death sounds; this stub gives null for both.
        return null;
    }

    // getDeathSound
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return null;
    }

    // onClimbable
    public boolean m_6147_() {
        return false;
    }

    // ---- damage and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) {
            return false;
        }
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        // Vanilla also handles shield blocking, helmets against falling blocks and extra freezing
        // damage here; this stub has none of it.
        boolean full = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) {
                m_6703_(living);
            }
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
                lastHurtByPlayerTime = 100;
            }
        }
        if (full) {
            m_5834_();
            if (attacker != null && !source.noKnockback()) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                // Vanilla picks a random direction when the two stand almost on one spot
                // horizontally; this stub then skips knockback.
                if (dx * dx + dz * dz >= 1.0E-8) {
                    m_147240_(0.4, dx, dz);
                }
            }
        }
        // Vanilla first lets a totem of undying cancel the death; here death always follows.
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    // actuallyHurt: Forge's hurt event, armour, resistance, absorption, then health
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        // Forge posts a second damage event after absorption, and vanilla also damages the armour
        // pieces; this stub does neither.
        float afterAbsorb = Math.max(amount - absorption, 0.0F);
        m_7911_(absorption - (amount - afterAbsorb));
        if (afterAbsorb != 0.0F) {
            m_21153_(health - afterAbsorb);
        }
    }

    // getDamageAfterArmorAbsorb
    protected float m_21161_(DamageSource source, float amount) {
        if (source.bypassesArmor()) {
            return amount;
        }
        return CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
    }

    // getDamageAfterMagicAbsorb: resistance, 20% per level
    protected float m_6515_(DamageSource source, float amount) {
        if (m_21023_(MobEffects.f_19606_) && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) {
            int level = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        return amount;
    }

    // knockback
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength > 0.0) {
            f_19812_ = true;
            Vec3 motion = m_20184_();
            Vec3 push = new Vec3(dx, 0.0, dz).m_82541_().m_82490_(strength);
            m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0 - push.f_82481_);
        }
    }

    // die: Forge's death event, then the loot
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || dead) {
            return;
        }
        dead = true;
        LivingEntity credit = m_21232_();
        if (credit != null) {
            credit.m_5993_(this, 0, source);
        }
        if (!m_9236_().f_46443_) {
            m_6668_(source);
        }
        m_20124_(Pose.DYING);
    }

    // awardKillScore
    public void m_5993_(Entity killed, int score, DamageSource source) {
    }

    // getKillCredit
    public LivingEntity m_21232_() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    // dropAllDeathLoot: drops are gathered and handed to Forge's drops event
    protected void m_6668_(DamageSource source) {
        // Vanilla also drops loot-table items with the real looting level, and experience; here
        // looting is always 0.
        captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    // kill: an unstoppable hit
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    // dropCustomDeathLoot
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    // dropEquipment
    protected void m_5907_() {
    }

    // tickDeath: a dead mob is removed after 20 ticks; players wait for the respawn
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_() && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    protected void m_6088_() {
        m_6469_(m_269291_().m_269341_(), 4.0F);
    }

    // ---- last hurt ----

    // getLastHurtByMob
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    // setLastHurtByMob
    public void m_6703_(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    // getLastHurtByMobTimestamp
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    // getLastHurtMob
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    // setLastHurtMob
    public void m_21335_(Entity target) {
        lastHurtMob = target instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }

    // doHurtTarget
    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    // ---- effects ----

    // hasEffect
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    // getEffect
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    // getActiveEffects
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    // addEffect
    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    // addEffect(instance, source)
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // Forge's effect events (applicable, added, remove, expired) are never posted in this
        // stub, so no listener can veto or see effect changes.
        if (!m_7301_(instance)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_147225_(instance, source);
            return true;
        }
        if (old.m_19558_(instance)) {
            m_141973_(old, true, source);
            return true;
        }
        return false;
    }

    // canBeAffected
    public boolean m_7301_(MobEffectInstance instance) {
        if (m_6336_() == MobType.f_21641_) {
            return instance.m_19544_() != MobEffects.f_19605_ && instance.m_19544_() != MobEffects.f_19614_;
        }
        return true;
    }

    // removeEffect
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            m_7285_(removed);
            return true;
        }
        return false;
    }

    // removeAllEffects
    public boolean m_21219_() {
        if (m_9236_().f_46443_ || activeEffects.isEmpty()) {
            return false;
        }
        for (MobEffectInstance removed : new ArrayList<>(activeEffects.values())) {
            activeEffects.remove(removed.m_19544_());
            m_7285_(removed);
        }
        return true;
    }

    // onEffectAdded
    protected void m_147225_(MobEffectInstance instance, Entity source) {
        effectsDirty = true;
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        }
    }

    // onEffectUpdated
    protected void m_141973_(MobEffectInstance instance, boolean reapply, Entity source) {
        effectsDirty = true;
        if (reapply && !m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        }
    }

    // onEffectRemoved
    protected void m_7285_(MobEffectInstance instance) {
        effectsDirty = true;
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        }
    }

    // tickEffects: each effect ticks; run-out ones are removed. After a change the invisible flag
    // follows the invisibility effect.
    protected void m_21217_() {
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = activeEffects.get(effect);
            // Vanilla's callback re-applies attribute modifiers when a hidden effect takes over;
            // this one does nothing.
            if (instance != null && !instance.m_19552_(this, () -> { })) {
                if (!m_9236_().f_46443_ && activeEffects.get(effect) == instance) {
                    activeEffects.remove(effect);
                    m_7285_(instance);
                }
            }
        }
        if (effectsDirty) {
            if (!m_9236_().f_46443_) {
                m_6842_(m_21023_(MobEffects.f_19609_));
            }
            effectsDirty = false;
        }
    }

    // ---- equipment ----

    // getItemBySlot
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    // setItemSlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    // getArmorSlots
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> list = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            list.add(m_6844_(slot));
        }
        return list;
    }

    // getMainHandItem
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    // getOffhandItem
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // getItemInHand
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // setItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // Equipment changes swap the items' attribute modifiers and post Forge's change event.
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.get(slot);
            ItemStack now = m_6844_(slot);
            if (!ItemStack.m_41728_(now, last)) {
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot));
                if (!last.m_41619_()) {
                    last.m_41638_(slot).forEach((attribute, modifier) -> {
                        AttributeInstance instance = attributes.m_22146_(attribute);
                        if (instance != null) {
                            instance.m_22130_(modifier);
                        }
                    });
                }
                if (!now.m_41619_()) {
                    now.m_41638_(slot).forEach((attribute, modifier) -> {
                        AttributeInstance instance = attributes.m_22146_(attribute);
                        if (instance != null) {
                            instance.m_22120_(modifier.m_22209_());
                            instance.m_22118_(modifier);
                        }
                    });
                }
                lastEquipment.put(slot, now.m_41777_());
            }
        }
    }

    // ---- swinging and using items ----

    // swing(hand, updateSelf)
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Vanilla's swing length varies with haste and mining fatigue, and a packet is sent to
        // watching players; here it is six ticks and updateSelf is ignored.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    // getAttackAnim: swing progress 0..1
    public float m_21324_(float partialTick) {
        // Vanilla interpolates a stored animation value; here swing time 2 at partial tick 0.5
        // gives 2.5 / 6, about 0.42.
        return f_20911_ ? Math.max(0.0F, Math.min(1.0F, (f_20913_ + partialTick) / 6.0F)) : 0.0F;
    }

    // isUsingItem
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    // getUseItem
    public ItemStack m_21211_() {
        return useItem;
    }

    // startUsingItem: Forge's start event may change the duration or cancel
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack.m_41779_());
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) {
            return;
        }
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    // releaseUsingItem
    public void m_5810_() {
        // Forge's stop event, which can cancel the release, is not posted here.
        if (!useItem.m_41619_()) {
            useItem.m_41674_(m_9236_(), this, useItemRemaining);
        }
        clearUsing();
    }

    private void clearUsing() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // completeUsingItem
    protected void m_8095_() {
        // Forge's finish event, which may replace the result, is not posted here.
        if (!useItem.m_41619_() && m_6117_()) {
            InteractionHand hand = usedHand;
            ItemStack result = useItem.m_41671_(m_9236_(), this);
            clearUsing();
            m_21008_(hand, result);
        }
    }

    private void updateUsingItem() {
        if (!m_6117_()) {
            return;
        }
        if (m_21120_(usedHand) != useItem) {
            clearUsing();
            return;
        }
        // Forge's use tick event, which may change the remaining time, is not posted here.
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) {
            m_8095_();
        }
    }

    // isFallFlying
    public boolean m_21255_() {
        return fallFlying;
    }

    protected void setFallFlying(boolean flying) {
        fallFlying = flying;
    }

    // ---- movement ----

    // getSpeed
    public float m_6113_() {
        return speed;
    }

    // setSpeed
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    // setZza
    public void m_21564_(float value) {
        f_20902_ = value;
    }

    // jumpFromGround
    protected void m_6135_() {
        // Vanilla scales the jump by the block's jump factor and jump boost, adds a sprint push
        // and posts Forge's jump event; here it is always 0.42.
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
        f_19812_ = true;
    }

    @Override
    public void m_5616_(float rot) {
        f_20885_ = rot;
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_() && !m_6147_();
    }

    // doPush
    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    // hasLineOfSight: no solid block between the two eyes
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double length = from.m_82554_(to);
        if (length > 128.0) {
            return false;
        }
        // Vanilla clips a ray against block shapes; this stub samples four points per block of
        // distance, so a length of 2.1 gives 9 steps and 8 checked points.
        int steps = (int) Math.ceil(length * 4.0);
        for (int i = 1; i < steps; i++) {
            Vec3 at = from.m_165921_(to, i / (double) steps);
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            var state = m_9236_().m_8055_(pos);
            if (!state.m_60795_() && state.m_60815_() && !state.m_60812_(m_9236_(), pos).m_83281_()) {
                return false;
            }
        }
        return true;
    }

    // randomTeleport: lands on the first solid block below, if the spot is free
    public boolean m_20984_(double tx, double ty, double tz, boolean particles) {
        double oldX = m_20185_();
        double oldY = m_20186_();
        double oldZ = m_20189_();
        BlockPos pos = BlockPos.m_274561_(tx, ty, tz);
        Level level = m_9236_();
        boolean found = false;
        // Vanilla stops at the level's minimum build height, not at a fixed -64.
        while (!found && pos.m_123342_() > -64) {
            BlockPos below = pos.m_7495_();
            var state = level.m_8055_(below);
            if (!state.m_60795_() && !state.m_60812_(level, below).m_83281_()) {
                found = true;
            } else {
                ty--;
                pos = below;
            }
        }
        if (!found) {
            return false;
        }
        m_6021_(tx, ty, tz);
        // Vanilla also refuses spots with colliding entities or liquid and shows particles; this
        // check looks only at block shapes.
        if (!isSpaceFree()) {
            m_6021_(oldX, oldY, oldZ);
            return false;
        }
        return true;
    }

    private boolean isSpaceFree() {
        AABB box = m_20191_();
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_ - 1.0E-7); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_ - 1.0E-7); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_ - 1.0E-7); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    var state = m_9236_().m_8055_(at);
                    if (!state.m_60795_() && !state.m_60812_(m_9236_(), at).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        updateUsingItem();
        if (!m_9236_().f_46443_) {
            // Vanilla has no such call; Curios ticks curios from Forge's living tick event, which
            // this stub never posts.
            detectEquipmentUpdates();
            // Curios ticks the entity's equipped curios with its tick
            top.theillusivec4.curios.api.CuriosApi.tickCurios(this);
        }
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        m_8107_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (fallFlying && (m_20096_() || m_20069_())) {
            fallFlying = false;
        }
    }

    @Override
    public void m_6075_() {
        // Vanilla's base tick also deals suffocation and drowning damage; this stub does not.
        super.m_6075_();
        if (health > m_21233_()) {
            m_21153_(m_21233_());
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (m_21224_() && !m_213877_()) {
            m_6153_();
        }
        if (lastHurtByPlayerTime > 0) {
            lastHurtByPlayerTime--;
        } else {
            lastHurtByPlayer = null;
        }
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) {
            lastHurtMob = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        m_21217_();
    }

    // aiStep: the mob's AI, then movement with gravity and friction
    public void m_8107_() {
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (!m_9236_().f_46443_) {
            m_6140_();
        }
        // Vanilla waits ten ticks between jumps; here a held jump fires on every tick spent on the
        // ground.
        if (f_20899_ && m_20096_()) {
            m_6135_();
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        m_6138_();
    }

    // serverAiStep
    protected void m_6140_() {
    }

    // travel: input along the body's facing, gravity, friction
    public void m_7023_(Vec3 input) {
        boolean ground = m_20096_();
        // Block friction is fixed at 0.6 (0.6 × 0.91 = 0.546), so ice acts as normal ground;
        // vanilla reads the friction of the block below.
        float inputSpeed = ground ? m_6113_() * 0.21600002F / (0.546F * 0.546F * 0.546F) : 0.02F;
        double len = input.m_82556_();
        Vec3 motion = m_20184_();
        if (len > 1.0E-7) {
            Vec3 dir = (len > 1.0 ? input.m_82541_() : input).m_82490_(inputSpeed);
            double sin = Math.sin(m_146908_() * Math.PI / 180.0);
            double cos = Math.cos(m_146908_() * Math.PI / 180.0);
            motion = motion.m_82520_(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82481_ * cos + dir.f_82479_ * sin);
        }
        m_6478_(MoverType.SELF, motion);
        motion = m_20184_();
        double vy = motion.f_82480_;
        if (m_21023_(MobEffects.f_19620_)) {
            vy += (0.05 * (m_21124_(MobEffects.f_19620_).m_19564_() + 1) - vy) * 0.2;
        } else if (!m_20068_()) {
            vy -= m_21023_(MobEffects.f_19591_) && vy <= 0.0 ? 0.01 : 0.08;
        }
        double friction = m_20096_() ? 0.546 : 0.91;
        if (m_20069_()) {
            friction = 0.8;
        }
        m_20334_(motion.f_82479_ * friction, vy * 0.98, motion.f_82481_ * friction);
    }

    // pushEntities
    protected void m_6138_() {
        if (m_9236_().f_46443_) {
            return;
        }
        // Vanilla also applies the entity cramming game rule; this stub pushes every pushable
        // entity in the box.
        for (LivingEntity other : m_9236_().m_6443_(LivingEntity.class, m_20191_(), e -> e != this && e.m_6094_())) {
            m_7324_(other);
        }
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) {
                list.add(instance.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", list);
        }
        tag.m_128379_("FallFlying", fallFlying);
        // Vanilla's living entity saves no equipment; mobs and players store theirs under their
        // own keys.
        ListTag items = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            CompoundTag item = new CompoundTag();
            equipment.get(slot).m_41739_(item);
            item.m_128359_("Slot", slot.m_20751_());
            items.add(item);
        }
        tag.m_128365_("Equipment", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Attributes", 9)) {
            attributes.m_22168_(tag.m_128437_("Attributes", 10));
        }
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (instance != null) {
                    activeEffects.put(instance.m_19544_(), instance);
                    // Vanilla only stores loaded effects; this call also marks them changed and,
                    // on the server, applies their modifiers again.
                    m_147225_(instance, null);
                }
            }
        }
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
        fallFlying = tag.m_128471_("FallFlying");
        ListTag items = tag.m_128437_("Equipment", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.m_20751_().equals(item.m_128461_("Slot"))) {
                    equipment.put(slot, ItemStack.m_41712_(item));
                }
            }
        }
    }
}
