/*
 * Turns use on a block in a ServerLevel into a wyvern: it builds an entity from the RegistryObject
 * type, places it at a position taken from the clicked block and face, names it with hatchName,
 * runs m_6518_ with MobSpawnType.SPAWN_EGG and adds it through m_7967_. The stack gets m_41774_(1)
 * unless a player is present whose f_35937_ flag is set. Any other level type returns SUCCESS and
 * spawns nothing.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.entity.BaseWyvernEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.registries.RegistryObject;

public class WyvernEggItem extends Item {
    private final RegistryObject<? extends EntityType<? extends BaseWyvernEntity>> entityType;
    private final String hatchName;

    public WyvernEggItem(RegistryObject<? extends EntityType<? extends BaseWyvernEntity>> entityType, String hatchName, Properties properties) {
        super(properties);
        this.entityType = entityType;
        this.hatchName = hatchName;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_() instanceof ServerLevel level) {
            // The wyvern goes to the horizontal center of pos at its base y; for a pos of 10, 65,
            // -3 it is placed at 10.5, 65.0, -2.5.
            BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
            BaseWyvernEntity wyvern = (BaseWyvernEntity)((EntityType)this.entityType.get()).m_20615_(level);
            // A null entity ends with FAIL before anything changes, so the stack is left as it
            // was.
            if (wyvern == null) {
                return InteractionResult.FAIL;
            }

            wyvern.m_7678_((double)pos.m_123341_() + 0.5, (double)pos.m_123342_(), (double)pos.m_123343_() + 0.5, context.m_7074_(), 0.0F);
            wyvern.m_6593_(Component.m_237113_(this.hatchName));
            wyvern.m_6518_(level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
            level.m_7967_(wyvern);
            // With no player in the context the egg is still reduced, the same as a player whose
            // f_35937_ flag is false.
            if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }

            return InteractionResult.CONSUME;
        } else {
            return InteractionResult.SUCCESS;
        }
    }
}
