// Stand-in for Minecraft's Player (with Forge's toss hook), written from the mod's calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData f_36097_ = new FoodData();
    public final AbstractContainerMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        if (profile.getId() != null) {
            m_20084_(profile.getId());
        }
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    // A profile made from the name alone, with the offline-mode id.
    protected Player(Level level, String name) {
        this(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name));
    }

    // createAttributes
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    // getGameProfile
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }

    // getAbilities
    public Abilities m_150110_() {
        return abilities;
    }

    // getCooldowns
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    // isCreative
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    // onUpdateAbilities: the client is told; nothing to do in-process
    public void m_6885_() {
    }

    // causeFoodExhaustion
    public void m_36399_(float amount) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) {
            f_36097_.m_38703_(amount);
        }
    }

    // displayClientMessage: the stand-in keeps it like a chat line
    public void m_5661_(Component message, boolean actionBar) {
    }

    // awardStat: statistics are not kept
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
    }

    // openItemGui: a book screen opens on the client
    public void m_6986_(ItemStack stack, InteractionHand hand) {
    }

    // closeContainer
    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    // startFallFlying
    public void m_36320_() {
        setFallFlying(true);
    }

    // stopFallFlying
    public void m_36321_() {
        setFallFlying(false);
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // ---- attacking and interacting ----

    // attack: Forge's attack event, then a hit with the attack damage attribute (full strength)
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) {
            return;
        }
        if (!target.m_6097_() || m_5833_()) {
            return;
        }
        // Vanilla scales this by the attack cooldown, adds enchantment damage and can sweep; here
        // every hit lands at full strength, and the critical check leaves out vanilla's sprinting
        // and blindness conditions.
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean critical = f_19789_ > 0.0F && !m_20096_() && !m_20159_() && !m_20069_();
        if (critical) {
            damage *= 1.5F;
        }
        ItemStack held = m_21205_();
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (hurt) {
            if (m_20142_() && target instanceof LivingEntity living) {
                double yaw = m_146908_() * Math.PI / 180.0;
                living.m_147240_(0.5, Math.sin(yaw), -Math.cos(yaw));
                m_6858_(false);
            }
            if (target instanceof LivingEntity living && !held.m_41619_()) {
                held.m_41640_(living, this);
                if (held.m_41619_()) {
                    m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                }
            }
            m_21335_(target);
            m_36399_(0.1F);
        }
    }

    // interactOn: Forge's interact event, the entity's own interaction, then the held item's
    public net.minecraft.world.InteractionResult m_36157_(net.minecraft.world.entity.Entity target, InteractionHand hand) {
        if (m_5833_()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        net.minecraft.world.InteractionResult result = target.m_6096_(this, hand);
        if (result.m_19077_()) {
            return result;
        }
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            result = stack.m_41720_().m_6880_(stack, this, living, hand);
            if (result.m_19077_()) {
                if (stack.m_41619_()) {
                    m_21008_(hand, ItemStack.f_41583_);
                }
                return result;
            }
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- dropping ----

    // drop(stack, includeThrowerName): a toss, with Forge's toss event
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        java.util.Collection<ItemEntity> outer = captureDrops(new java.util.ArrayList<>());
        ItemEntity item = m_7197_(stack, false, includeThrowerName);
        captureDrops(outer);
        if (item == null) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) {
            return null;
        }
        if (!m_9236_().f_46443_) {
            if (outer != null) {
                outer.add(item);
            } else {
                m_9236_().m_7967_(item);
            }
        }
        return item;
    }

    // drop(stack, dropAround, includeThrowerName): the item leaves from the eyes
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // includeThrowerName is never read here, while vanilla records the player as the item's
        // thrower when it is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (dropAround) {
            float power = f_19796_.m_188501_() * 0.5F;
            float angle = f_19796_.m_188501_() * (float) (Math.PI * 2);
            item.m_20334_(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            Vec3 look = m_20154_().m_82490_(0.3);
            item.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        }
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        // Vanilla drops nothing while the keepInventory rule is on and destroys curse-of-vanishing
        // items first; this stub always drops every stack.
        inventory.m_36071_();
    }

    // ---- damage ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.f_35934_ && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142066_() {
        return !abilities.f_35934_ && super.m_142066_();
    }

    // ---- ticking and saving ----

    @Override
    public void m_8119_() {
        // Forge posts the player tick events around the player's tick.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    // aiStep: the inventory ticks first, each stack of the main rows, armour and offhand with its
    // index in its own list and whether that index is the selected hotbar slot; last, a living
    // player who is no spectator touches the entities within reach (their playerTouch)
    @Override
    public void m_8107_() {
        for (java.util.List<ItemStack> list : java.util.List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    stack.m_41720_().m_6883_(stack, m_9236_(), this, i, inventory.f_35977_ == i);
                }
            }
        }
        super.m_8107_();
        if (m_21223_() > 0.0F && !m_5833_()) {
            for (net.minecraft.world.entity.Entity entity : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) {
                entity.m_6123_(this);
            }
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        // Vanilla flying still steers by the input at the abilities' flying speed; here a flying
        // player only drifts on its current motion, so the stored flying speed has no effect.
        if (abilities.f_35935_) {
            Vec3 motion = m_20184_();
            m_6478_(net.minecraft.world.entity.MoverType.SELF, motion);
            m_20334_(motion.f_82479_ * 0.91, motion.f_82480_ * 0.6, motion.f_82481_ * 0.91);
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        f_36097_.m_38719_(tag);
        // Vanilla's ability tag also holds the flying and walking speeds, which neither this save
        // nor the load below keeps.
        CompoundTag abilityTag = new CompoundTag();
        abilityTag.m_128379_("invulnerable", abilities.f_35934_);
        abilityTag.m_128379_("flying", abilities.f_35935_);
        abilityTag.m_128379_("mayfly", abilities.f_35936_);
        abilityTag.m_128379_("instabuild", abilities.f_35937_);
        abilityTag.m_128379_("mayBuild", abilities.f_35938_);
        tag.m_128365_("abilities", abilityTag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36097_.m_38715_(tag);
        if (tag.m_128425_("abilities", 10)) {
            CompoundTag abilityTag = tag.m_128469_("abilities");
            abilities.f_35934_ = abilityTag.m_128471_("invulnerable");
            abilities.f_35935_ = abilityTag.m_128471_("flying");
            abilities.f_35936_ = abilityTag.m_128471_("mayfly");
            abilities.f_35937_ = abilityTag.m_128471_("instabuild");
            abilities.f_35938_ = abilityTag.m_128471_("mayBuild");
        }
    }

    // The player's own inventory seen as a menu: 36 main slots, armour, offhand.
    static class InventoryMenu extends AbstractContainerMenu {
        InventoryMenu(Inventory inventory, Player owner) {
            super(null, 0);
            // Vanilla's player menu puts the crafting result and grid ahead of the armour and main
            // slots; here menu index equals inventory index, so 0-8 is the hotbar, 9-35 the main
            // rows, 36-39 armour and 40 the offhand.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
            }
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }

        // quickMoveStack: shift-click moves between the hotbar and the main rows
        @Override
        public ItemStack m_7648_(Player player, int index) {
            Slot slot = m_38853_(index);
            if (!slot.m_6657_()) {
                return ItemStack.f_41583_;
            }
            ItemStack stack = slot.m_7993_();
            ItemStack copy = stack.m_41777_();
            // Unlike vanilla, slots 36 and up (armour and offhand) are never shift-moved, and no
            // shift-click equips an armour piece.
            boolean moved = index < 9 ? m_38903_(stack, 9, 36, false) : index < 36 && m_38903_(stack, 0, 9, false);
            if (!moved) {
                return ItemStack.f_41583_;
            }
            slot.m_6654_();
            return copy;
        }
    }
}
