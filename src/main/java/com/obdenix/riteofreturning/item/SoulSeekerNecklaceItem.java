/*
 * Curios accessory that keeps one main Soul Seeker bound to a wearing server player. The seeker's
 * UUID sits in the necklace stack's tag under MainSoulSeeker. On each curio tick, ensureMainSeeker
 * reuses the entity with that UUID if alive, or spawns a new one and rewrites the tag. Unequipping
 * removes the linked seeker and clears the key. Equipping is allowed only into the slot identified
 * as "rite_necklace".
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class SoulSeekerNecklaceItem extends Item implements ICurioItem {
    public SoulSeekerNecklaceItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Wearers that are not ServerPlayers are ignored, so no seeker is made for them.
        if (!(slotContext.entity() instanceof ServerPlayer player)) {
            return;
        }
        
        // Reuse the linked main soul seeker or create a new one
        ensureMainSeeker(player, stack);
    }
    
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return "rite_necklace".equals(slotContext.identifier());
    }
    
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return "rite_necklace".equals(slotContext.identifier());
    }
    
    /**
     * Looks up the UUID only in the player's current level, so a seeker elsewhere counts as not
     * alive; true needs both liveness and the necklace-summon flag.
     */
    public static boolean isMainSeekerAlive(ServerPlayer player, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128403_("MainSoulSeeker")) {
            return false;
        }
        
        UUID seekerId = tag.m_128342_("MainSoulSeeker");
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            Entity seeker = serverLevel.m_8791_(seekerId);
            if (seeker instanceof SoulSeekerEntity se) {
                return se.m_6084_() && se.isNecklaceSummon();
            }
        }
        
        return false;
    }
    
    public static SoulSeekerEntity ensureMainSeeker(ServerPlayer player, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        ServerLevel level = player.m_284548_();
        
        // Check for existing seeker
        if (tag.m_128403_("MainSoulSeeker")) {
            UUID seekerId = tag.m_128342_("MainSoulSeeker");
            Entity seeker = level.m_8791_(seekerId);
            if (seeker instanceof SoulSeekerEntity se && se.m_6084_()) {
                // The link is rewritten on every tick the seeker is found, keeping it tied to the
                // current wearer.
                se.setNecklaceSummon(player.m_20148_()); // Ensure proper link
                return se;
            }
        }
        
        // Reached when the stored entity is missing or not alive here; the new UUID then
        // overwrites the old one in the tag.
        SoulSeekerEntity newSeeker = ModEntities.SOUL_SEEKER.get().m_20615_(level);
        if (newSeeker != null) {
            // Spawned one block off on every axis, facing the player's rotation.
            newSeeker.m_7678_(player.m_20185_() + 1, player.m_20186_() + 1, player.m_20189_() + 1,
                    player.m_146908_(), player.m_146909_());
            newSeeker.m_6518_(level, level.m_6436_(player.m_20183_()), 
                    MobSpawnType.MOB_SUMMONED, null, null);
            newSeeker.setNecklaceSummon(player.m_20148_());
            level.m_7967_(newSeeker);
            
            // Store UUID in necklace
            tag.m_128362_("MainSoulSeeker", newSeeker.m_20148_());
            return newSeeker;
        }
        
        // Entity creation failed; the tag is left unchanged and the next tick tries again.
        return null;
    }
    
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Remove main soul seeker when necklace is removed
        if (slotContext.entity() instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel serverLevel) {
            CompoundTag tag = stack.m_41784_();
            if (tag.m_128403_("MainSoulSeeker")) {
                UUID seekerId = tag.m_128342_("MainSoulSeeker");
                Entity seeker = serverLevel.m_8791_(seekerId);
                // The seeker is removed only if still flagged as a necklace summon, but the key is
                // dropped either way.
                if (seeker instanceof SoulSeekerEntity se && se.isNecklaceSummon()) {
                    se.m_146870_();
                }
                tag.m_128473_("MainSoulSeeker");
            }
        }
    }
}
