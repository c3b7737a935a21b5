// Stand-in for Minecraft's ItemEntity, written from the mod's calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

// A stack lying in the world: falls, can be picked up once its delay ends, vanishes after 6000 ticks.
public class ItemEntity extends Entity {
    private static final int NEVER = 32767;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D,
                level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    // getItem
    public ItemStack m_32055_() {
        return item;
    }

    // setItem
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    // setPickUpDelay
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /**
     * Unlike vanilla, this tick never merges the item with nearby stacks and never floats it in
     * water or lava.
     */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != NEVER) pickupDelay--;
        Vec3 motion = this.m_20184_();
        if (!this.m_20068_()) motion = motion.m_82520_(0.0D, -0.04D, 0.0D);
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // Ground friction is a fixed 0.6 times 0.98 whatever the block, so items do not slide
        // further on ice as they do in vanilla.
        double friction = this.m_20096_() ? 0.6D * 0.98D : 0.98D;
        this.m_20256_(this.m_20184_().m_82542_(friction, 0.98D, friction));
        // Vanilla stops ageing an item whose age is -32768 so it never despawns; here every item
        // despawns at 6000.
        if (!this.m_9236_().f_46443_ && ++age >= 6000) this.m_146870_();
    }

    // playerTouch: the player picks the stack up unless a listener cancels it
    @Override
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || pickupDelay > 0 || item.m_41619_()) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player))) return;
        ItemStack stack = item.m_41777_();
        player.m_150109_().m_36054_(stack);
        item = stack;
        if (item.m_41619_()) this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) this.m_146870_();
    }
}
