package com.obdenix.riteofreturning.entity;

import java.util.List;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** The mobs helper's region (x 12000..13000, z 0..1000): a stone floor at y 63, spawning and clean-up. */
final class MobArena {
    /**
     * All lookups and clean-up cover x 12000..13000, y -200..400, z 0..1000. Entities placed
     * outside it are neither found nor discarded.
     */
    static final AABB REGION = new AABB(12000, -200, 0, 13000, 400, 1000);

    private MobArena() {
    }

    /** A stone floor under x0..x0+size, z0..z0+size, standing height 64. */
    static void floor(ServerLevel level, int x0, int z0, int size) {
        for (int x = x0; x < x0 + size; x++) {
            for (int z = z0; z < z0 + size; z++) {
                // Stone at y 63, so mobs and players placed at y 64 stand on it.
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
    }

    /** As /summon does: creates the entity from its registry entry, finalizes a mob's spawn, adds it to the level. */
    static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        if (entity instanceof Mob mob) {
            // The spawn is finalized with the COMMAND type and null extra data before the mob
            // joins the level, as /summon does.
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        level.m_7967_(entity);
        return entity;
    }

    /** A player standing at the position (joined in the overworld). */
    static ServerPlayer player(Host host, String name, double x, double z) {
        ServerPlayer player = host.join(name);
        player.m_6034_(x, 64, z);
        return player;
    }

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.m_6443_(type, REGION, e -> true);
    }

    static long drops(ServerLevel level, Item item) {
        // Item counts are summed, not entities: one stack of 2 counts 2.
        return all(level, ItemEntity.class).stream().filter(i -> i.m_32055_().m_150930_(item)).mapToLong(i -> i.m_32055_().m_41613_()).sum();
    }

    /** Discards every non-player entity of the region and takes the given players off the server. */
    static void clear(Host host, ServerPlayer... players) {
        for (Entity e : all(host.overworld(), Entity.class)) {
            // Players are skipped here. Only those passed in are taken off, so others in the
            // region stay.
            if (!(e instanceof ServerPlayer)) {
                e.m_146870_();
            }
        }
        for (ServerPlayer p : players) {
            host.server.m_6846_().removePlayer(p);
            p.m_146870_();
        }
        // One tick runs after the removals before the next test uses the level.
        host.tick(1);
    }
}
