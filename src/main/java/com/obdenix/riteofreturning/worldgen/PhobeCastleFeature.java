/*
 * Places a castle template at the center chunk of each square grid cell of chunks during world
 * generation, then adds one named boss beside it. The placement callback first keeps only each
 * cell's center chunk, then rejects centers near the world origin, then loads the template and
 * reads the surface height at the center. The castle's placement is handed to the server's
 * executor, and spawnOnePhobetor runs only if that placement succeeds.
 */
package com.obdenix.riteofreturning.worldgen;

import com.mojang.serialization.Codec;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class PhobeCastleFeature extends Feature<NoneFeatureConfiguration> {

    private static final ResourceLocation TEMPLATE =
            new ResourceLocation("riteofreturning", "phobe_castle");

    /**
     * Compared squared against the cell center's distance in blocks from x=0, z=0.
     */
    private static final int MIN_DISTANCE_FROM_SPAWN = 10000;

    /**
     * Odd width, so 313/2 = 156: cell 0 targets chunk 156, cell -1 targets chunk -157.
     */
    private static final int CELL_SIZE_CHUNKS  = 313;
    /**
     * Used only to center the template: 71/2 = 35 and 97/2 = 48 under integer division.
     */
    private static final int TEMPLATE_SIZE_X   = 71;
    private static final int TEMPLATE_SIZE_Z   = 97;

    public PhobeCastleFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();

        // The shift divides by 16 rounding down, so block -1 is in chunk -1.
        int chunkX = origin.m_123341_() >> 4;
        int chunkZ = origin.m_123343_() >> 4;

        // The world is split into square cells of chunks; only the center chunk of each cell gets a castle
        int cellX = Math.floorDiv(chunkX, CELL_SIZE_CHUNKS);
        // floorDiv puts chunk -1 in cell -1, where plain division would give cell 0.
        int cellZ = Math.floorDiv(chunkZ, CELL_SIZE_CHUNKS);

        int targetChunkX = cellX * CELL_SIZE_CHUNKS + CELL_SIZE_CHUNKS / 2;
        int targetChunkZ = cellZ * CELL_SIZE_CHUNKS + CELL_SIZE_CHUNKS / 2;

        if (chunkX != targetChunkX || chunkZ != targetChunkZ) return false;

        // The middle block of the target chunk, e.g. chunk 156 gives 156*16+8 = 2504.
        int centerX = targetChunkX * 16 + 8;
        int centerZ = targetChunkZ * 16 + 8;

        // The long casts keep the squares from overflowing; the origin cell's center 2504,2504
        // gives 12,540,032, below 100,000,000, so it gets no castle.
        long distanceSqr = (long) centerX * centerX + (long) centerZ * centerZ;
        if (distanceSqr < (long) MIN_DISTANCE_FROM_SPAWN * MIN_DISTANCE_FROM_SPAWN) return false;

        ServerLevel serverLevel = level.m_6018_();
        Optional<StructureTemplate> optional = serverLevel.m_215082_().m_230407_(TEMPLATE);
        if (optional.isEmpty()) return false;

        // Height is read at the center column only, so the whole template sits at that one Y.
        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, centerX, centerZ);
        // Subtracting half the footprint centers the template, e.g. 2504-35 = 2469.
        BlockPos placePos = new BlockPos(centerX - TEMPLATE_SIZE_X / 2,
                                         surfaceY,
                                         centerZ - TEMPLATE_SIZE_Z / 2);

        StructureTemplate template = optional.get();
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74392_(false);

        // The castle reaches past the neighbouring chunks that a feature may write to, so it is
        // placed on the server thread. Flag 2 sends block updates to clients without neighbor
        // updates; a false result skips the boss.
        serverLevel.m_7654_().execute(() -> {
            if (template.m_230328_(serverLevel, placePos, placePos, settings, serverLevel.m_213780_(), 2)) {
                spawnOnePhobetor(serverLevel, new BlockPos(centerX, surfaceY + 2, centerZ));
            }
        });
        // True is returned once the placement is queued, whatever its later outcome.
        return true;
    }

    private void spawnOnePhobetor(ServerLevel level, BlockPos pos) {
        // Skip if a living boss is already nearby
        if (!level.m_6443_(FirstThalleousEntity.class,
                new net.minecraft.world.phys.AABB(pos).m_82400_(160),
                LivingEntity::m_6084_).isEmpty()) return;

        FirstThalleousEntity boss = ModEntities.FIRST_THALLEOUS.get()
                .m_20615_(level);
        // A null from the entity type ends the spawn quietly.
        if (boss == null) return;

        // The 0.5 offsets center the boss on the block; both rotation arguments are 0.
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        boss.m_21530_();
        boss.m_6593_(Component.m_237113_("Phobetor"));
        boss.m_20340_(true);
        boss.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        boss.m_21153_(boss.m_21233_());
        level.m_7967_(boss);
    }
}
