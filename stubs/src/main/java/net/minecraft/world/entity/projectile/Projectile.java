// Stand-in for Minecraft's Projectile, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Owner bookkeeping, aiming, and the hit test along one tick's flight.
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    // setOwner
    public void m_5602_(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    // getOwner
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    // onHit: passes the hit on to the entity or block handler
    protected void m_6532_(HitResult result) {
        // Block hits go to m_8060_, which is empty in this stub; in Minecraft onHitBlock lets the
        // struck block react through its onProjectileHit, so targets, bells and similar blocks get
        // nothing here.
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    // onHitEntity
    protected void m_5790_(EntityHitResult result) {
    }

    // onHitBlock
    protected void m_8060_(BlockHitResult result) {
    }

    // canHitEntity: living, not spectating, and not the owner until the shot has cleared it
    protected boolean m_5603_(Entity target) {
        if (target == this || !target.m_6084_() || target.m_5833_()) return false;
        // Non-living entities are never hit here, unlike Minecraft, where any pickable entity such
        // as a boat, minecart or end crystal can be hit.
        if (!(target instanceof net.minecraft.world.entity.LivingEntity)) return false;
        return leftOwner || target != m_19749_();
    }

    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_19749_();
            leftOwner = owner == null || !owner.m_20191_().m_82381_(this.m_20191_().m_82400_(1.0D));
        }
        super.m_8119_();
    }

    // The first thing the flight from -> to runs into: an entity or a block, else a miss.
    protected HitResult findHit(Vec3 from, Vec3 to) {
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        Vec3 end = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;
        AABB sweep = this.m_20191_().m_82369_(end.m_82546_(from)).m_82400_(1.0D);
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : this.m_9236_().m_6443_(Entity.class, sweep, this::m_5603_)) {
            Vec3 at = e.m_20191_().m_82400_(0.3D).m_82371_(from, end).orElse(null);
            if (at == null && e.m_20191_().m_82400_(0.3D).m_82390_(from)) at = from;
            if (at == null) continue;
            double d = from.m_82557_(at);
            if (d < bestDist) {
                bestDist = d;
                best = e;
                bestAt = at;
            }
        }
        return best != null ? new EntityHitResult(best, bestAt) : hit;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
