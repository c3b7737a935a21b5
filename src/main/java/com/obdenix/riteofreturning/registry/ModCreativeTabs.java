/*
 * Registers one item group under the riteofreturning namespace and fills it with the mod's items.
 * A DeferredRegister holds the tab supplier until registration runs. That supplier then builds the
 * tab with CreativeModeTab.builder(), giving it a Component made from the key
 * itemGroup.riteofreturning, an icon taken lazily from SOUL_FIRE_ICON, and a lambda that passes
 * items to an output one call at a time. Every ModItems lookup sits inside a lambda, so nothing is
 * read from ModItems while this class loads. Items reach the output in the order of the calls, and
 * the group comments below do not change that order.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class holds only static state, and Java initializes it in declaration order.
 * CREATIVE_MODE_TABS must stay above RITE_TAB, because RITE_TAB registers into it and would find
 * it null if the two were swapped.
 */
public class ModCreativeTabs {
    /**
     * Entries are queued for the registry named by Registries.f_279569_ under the riteofreturning
     * id. Forge runs the queued suppliers only when it fires registration for that registry, which
     * needs this register to be attached to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "riteofreturning");

    /**
     * register hands back a RegistryObject at once, but it holds no tab until the supplier has run
     * during registration, so calling RITE_TAB.get() before then throws. The full id becomes
     * riteofreturning:rite_tab, and the supplier returns whatever m_257652_ builds at the end of
     * the chain.
     */
    public static final RegistryObject<CreativeModeTab> RITE_TAB = CREATIVE_MODE_TABS.register("rite_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.riteofreturning"))
                    .m_257737_(() -> ModItems.SOUL_FIRE_ICON.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // The lambda given to m_257501_ never reads its parameters argument, so
                        // every run passes the same items in the same order. SOUL_FIRE_ICON goes
                        // first, and it is the same registry object the icon lambda above reads
                        // with its own separate get().
                        output.m_246326_(ModItems.SOUL_FIRE_ICON.get());

                        // Core relics
                        output.m_246326_(ModItems.DEATHBOUND_CORE.get());
                        // Each ModItems entry is resolved with get() only when this lambda runs.
                        // If one of them has no registered value, get() throws and none of the
                        // later calls in the lambda are reached, so one bad entry stops the whole
                        // list rather than being skipped.
                        output.m_246326_(ModItems.HEART_OF_THALLEOUS.get());
                        output.m_246326_(ModItems.BROKEN_SOUL_CROWN.get());
                        output.m_246326_(ModItems.DEATHBOUND_HILT.get());
                        output.m_246326_(ModItems.SOUL_OF_THE_FIRST_LICH.get());

                        // Seeker
                        output.m_246326_(ModItems.SEEKERS_HEART.get());
                        // The Seeker entries keep the heart, soul, orb, necklace order as written;
                        // a new Seeker item added inside this run lands among them in the
                        // sequence.
                        output.m_246326_(ModItems.SEEKER_SOUL.get());
                        output.m_246326_(ModItems.SEEKER_ORB.get());
                        output.m_246326_(ModItems.SOUL_SEEKER_NECKLACE.get());

                        // Spider Artifacts
                        output.m_246326_(ModItems.CROWN_OF_THE_SPIDER.get());
                        output.m_246326_(ModItems.TOTEM_OF_FLAMES.get());
                        output.m_246326_(ModItems.TOTEM_OF_SOULS.get());

                        // Gems
                        output.m_246326_(ModItems.GEM_OF_SEEKING.get());
                        // The Gems group lists sixteen GEM_OF_ items. Because the output follows
                        // call order, a new gem placed here appears among them and not at the end
                        // of the tab.
                        output.m_246326_(ModItems.GEM_OF_CINDERS.get());
                        output.m_246326_(ModItems.GEM_OF_TIDES.get());
                        output.m_246326_(ModItems.GEM_OF_FROST.get());
                        output.m_246326_(ModItems.GEM_OF_STORMS.get());
                        output.m_246326_(ModItems.GEM_OF_THORNS.get());
                        output.m_246326_(ModItems.GEM_OF_SHADOWS.get());
                        output.m_246326_(ModItems.GEM_OF_DAWN.get());
                        output.m_246326_(ModItems.GEM_OF_DUSK.get());
                        output.m_246326_(ModItems.GEM_OF_RUIN.get());
                        output.m_246326_(ModItems.GEM_OF_VIGOR.get());
                        output.m_246326_(ModItems.GEM_OF_BINDING.get());
                        output.m_246326_(ModItems.GEM_OF_BLOOD.get());
                        output.m_246326_(ModItems.GEM_OF_SOULS.get());
                        output.m_246326_(ModItems.GEM_OF_ECHOES.get());
                        output.m_246326_(ModItems.GEM_OF_SIGHT.get());

                        // Heart Cores
                        output.m_246326_(ModItems.CRYSTAL_HEART.get());
                        output.m_246326_(ModItems.PHOENIX_HEART.get());
                        output.m_246326_(ModItems.ANGEL_DRAGON_HEART.get());

                        // This run of SHADOW_ entries has no header of its own, so in the sequence
                        // it follows straight after PHOENIX and ANGEL_DRAGON hearts. Add new
                        // SHADOW_ entries inside the run to keep them next to their relatives.
                        output.m_246326_(ModItems.SHADOW_STONE.get());
                        output.m_246326_(ModItems.POLISHED_SHADOW_STONE.get());
                        output.m_246326_(ModItems.CHISELED_SHADOW_STONE.get());
                        output.m_246326_(ModItems.SHADOW_STONE_BRICKS.get());
                        output.m_246326_(ModItems.SHADOW_STONE_TILES.get());
                        output.m_246326_(ModItems.SHADOW_STONE_SCALES.get());
                        output.m_246326_(ModItems.SHADOW_STONE_PILLAR.get());
                        // The SHADOW_ ore entries go coal, iron, copper, gold, redstone, lapis,
                        // diamond, emerald; a new ore slotted into this run stays with the others.
                        output.m_246326_(ModItems.SHADOW_COAL_ORE.get());
                        output.m_246326_(ModItems.SHADOW_IRON_ORE.get());
                        output.m_246326_(ModItems.SHADOW_COPPER_ORE.get());
                        output.m_246326_(ModItems.SHADOW_GOLD_ORE.get());
                        output.m_246326_(ModItems.SHADOW_REDSTONE_ORE.get());
                        output.m_246326_(ModItems.SHADOW_LAPIS_ORE.get());
                        output.m_246326_(ModItems.SHADOW_DIAMOND_ORE.get());
                        output.m_246326_(ModItems.SHADOW_EMERALD_ORE.get());
                        output.m_246326_(ModItems.SHADOW_MUD.get());
                        output.m_246326_(ModItems.SHADOW_GRASS_BLOCK.get());
                        // The wood entries go log, wood, stripped log, stripped wood, planks, then
                        // leaves, sapling and vines, keeping each raw form just before its
                        // stripped form.
                        output.m_246326_(ModItems.SHADOW_LOG.get());
                        output.m_246326_(ModItems.SHADOW_WOOD.get());
                        output.m_246326_(ModItems.STRIPPED_SHADOW_LOG.get());
                        output.m_246326_(ModItems.STRIPPED_SHADOW_WOOD.get());
                        output.m_246326_(ModItems.SHADOW_PLANKS.get());
                        output.m_246326_(ModItems.SHADOW_LEAVES.get());
                        output.m_246326_(ModItems.SHADOW_SAPLING.get());
                        output.m_246326_(ModItems.SHADOW_VINES.get());

                        // The blank line above only splits the source. SHADOW_TALL_GRASS is passed
                        // right after SHADOW_VINES, so the two runs read as one continuous SHADOW_
                        // block.
                        output.m_246326_(ModItems.SHADOW_TALL_GRASS.get());
                        output.m_246326_(ModItems.SHADOW_FLOWER.get());
                        output.m_246326_(ModItems.SHADOW_STAIRS.get());
                        output.m_246326_(ModItems.SHADOW_SLAB.get());
                        output.m_246326_(ModItems.SHADOW_FENCE.get());
                        output.m_246326_(ModItems.SHADOW_FENCE_GATE.get());
                        output.m_246326_(ModItems.SHADOW_DOOR.get());
                        output.m_246326_(ModItems.SHADOW_TRAPDOOR.get());
                        output.m_246326_(ModItems.SHADOW_BUTTON.get());
                        output.m_246326_(ModItems.SHADOW_PRESSURE_PLATE.get());

                        // BLACK_WATER_BUCKET stands alone between the SHADOW_ block and the
                        // weapons header. Moving the call changes only where it falls in the
                        // sequence, not whether it is added.
                        output.m_246326_(ModItems.BLACK_WATER_BUCKET.get());

                        // Weapons - Soul Fire Dagger Line
                        output.m_246326_(ModItems.SOUL_FLAME_DAGGER.get());
                        // The four Soul Fire entries are passed dagger, short sword, broadsword,
                        // spear, and the output keeps that sequence.
                        output.m_246326_(ModItems.SOUL_FLAME_SHORT_SWORD.get());
                        output.m_246326_(ModItems.SOULFIRE_BROADSWORD.get());
                        output.m_246326_(ModItems.SOUL_SPEAR.get());

                        // FLAME_SPEAR through SOUL_FLAME_ROD follow with no header. In the
                        // sequence they continue straight on from SOUL_SPEAR under the weapon
                        // header above.
                        output.m_246326_(ModItems.FLAME_SPEAR.get());
                        output.m_246326_(ModItems.POISON_SPEAR.get());
                        output.m_246326_(ModItems.SHADOW_SPEAR.get());
                        output.m_246326_(ModItems.MAGIC_SPEAR.get());
                        output.m_246326_(ModItems.BLOOD_SPEAR.get());
                        output.m_246326_(ModItems.DEMON_SPEAR.get());
                        output.m_246326_(ModItems.DEATHS_SHADOW.get());
                        output.m_246326_(ModItems.SOUL_BLADE.get());
                        output.m_246326_(ModItems.SOUL_FLAME_ROD.get());

                        // Souls
                        output.m_246326_(ModItems.FLAME_SOUL.get());
                        // Seven _SOUL items are listed here, FLAME through DEMON;
                        // FLAME_SOUL_COMPASS is not among them and sits further down under its own
                        // header.
                        output.m_246326_(ModItems.FIRE_SOUL.get());
                        output.m_246326_(ModItems.SHADOW_SOUL.get());
                        output.m_246326_(ModItems.POISON_SOUL.get());
                        output.m_246326_(ModItems.BLOOD_SOUL.get());
                        output.m_246326_(ModItems.MAGIC_SOUL.get());
                        output.m_246326_(ModItems.DEMON_SOUL.get());

                        // The eight WISP_TEAR entries, FIRE through LIGHT, follow the souls with
                        // no header of their own, so they stay inside the Souls run of the
                        // sequence.
                        output.m_246326_(ModItems.FIRE_WISP_TEAR.get());
                        output.m_246326_(ModItems.WATER_WISP_TEAR.get());
                        output.m_246326_(ModItems.AIR_WISP_TEAR.get());
                        output.m_246326_(ModItems.POISON_WISP_TEAR.get());
                        output.m_246326_(ModItems.SOUL_WISP_TEAR.get());
                        output.m_246326_(ModItems.SHADOW_WISP_TEAR.get());
                        output.m_246326_(ModItems.DARK_WISP_TEAR.get());
                        output.m_246326_(ModItems.LIGHT_WISP_TEAR.get());

                        // Utility / Compass
                        output.m_246326_(ModItems.FLAME_SOUL_COMPASS.get());

                        // Armor - Soul Fire
                        output.m_246326_(ModItems.SOULBOUND_HELMET.get());
                        // Each armor set is passed helmet, chestplate, leggings, boots. Keeping
                        // that order for both sets keeps a set's four pieces next to each other.
                        output.m_246326_(ModItems.SOULBOUND_CHESTPLATE.get());
                        output.m_246326_(ModItems.SOULBOUND_LEGGINGS.get());
                        output.m_246326_(ModItems.SOULBOUND_BOOTS.get());

                        // Armor - Shadow
                        output.m_246326_(ModItems.SHADOW_HELMET.get());
                        // The Shadow set repeats the Soulbound piece order, so the two sets line
                        // up piece for piece.
                        output.m_246326_(ModItems.SHADOW_CHESTPLATE.get());
                        output.m_246326_(ModItems.SHADOW_LEGGINGS.get());
                        output.m_246326_(ModItems.SHADOW_BOOTS.get());

                        // Blocks / Structures
                        output.m_246326_(ModItems.ALTAR_OF_HOLLOW_BARGAINS.get());
                        // ALTAR_OF_HOLLOW_BARGAINS and SPIDER_HIVE are the only entries under the
                        // Blocks / Structures header; the ritual and DEATHSTONE entries further
                        // down are passed separately.
                        output.m_246326_(ModItems.SPIDER_HIVE.get());

                        // Loot & Spawn Eggs

                        output.m_246326_(ModItems.SOUL_SCRAP.get());
                        // SOUL_SCRAP and SOUL_INGOT come before any spawn egg, so the loot items
                        // open this group.
                        output.m_246326_(ModItems.SOUL_INGOT.get());
                        output.m_246326_(ModItems.SOUL_FIRE_BLAZE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_COW_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_SHEEP_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_PIG_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_CHICKEN_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_WOLF_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_SKELETON_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_CREEPER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_FIRE_PHANTOM_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCRAPPER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOULFIRE_PHOENIX_SPAWN_EGG.get());

                        // The blank line before SHADOW_ANGEL_DRAGON_SPAWN_EGG does not break the
                        // sequence; it follows directly after SOULFIRE_PHOENIX_SPAWN_EGG.
                        output.m_246326_(ModItems.SHADOW_ANGEL_DRAGON_SPAWN_EGG.get());
                        output.m_246326_(ModItems.FIRST_THALLEOUS_SPAWN_EGG.get());
                        output.m_246326_(ModItems.ASHEN_WITHER_BLAZE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SOUL_SEEKER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.WISP_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_OF_FLAMES_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_VEX_SPAWN_EGG.get());
                        output.m_246326_(ModItems.DEATH_VEX_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SPIDER_PAL_SPAWN_EGG.get());
                        output.m_246326_(ModItems.GOLIATH_STALKER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.GRAVE_STALKER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SKITTER_STALKER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_SYMBIOTE_SPAWN_EGG.get());

                        // Wyvern System
                        output.m_246326_(ModItems.WYVERN_SCALE.get());
                        // The Wyvern System run has no inner headers and goes scales, fangs, claw,
                        // membranes, hearts and cores, sigil, treat, saddles, armor, eggs,
                        // SEVERED_SYMBIOTE_CORE, then spawn eggs. A new wyvern item added next to
                        // its kind keeps this layout.
                        output.m_246326_(ModItems.SOULFIRE_WYVERN_SCALE.get());
                        output.m_246326_(ModItems.SHADOW_WYVERN_SCALE.get());
                        output.m_246326_(ModItems.CRYSTAL_WYVERN_SCALE.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_SCALE.get());
                        output.m_246326_(ModItems.WYVERN_FANG.get());
                        output.m_246326_(ModItems.HOLLOW_FANG.get());
                        output.m_246326_(ModItems.CRYSTAL_FANG.get());
                        output.m_246326_(ModItems.WYVERN_CLAW.get());
                        output.m_246326_(ModItems.WING_MEMBRANE.get());
                        output.m_246326_(ModItems.BURNING_WING_MEMBRANE.get());
                        output.m_246326_(ModItems.DARK_WING_MEMBRANE.get());
                        output.m_246326_(ModItems.ANCIENT_MEMBRANE.get());
                        // WYVERN_HEART_SHARD comes before the three named hearts, and the two
                        // _CORE entries follow them.
                        output.m_246326_(ModItems.WYVERN_HEART_SHARD.get());
                        output.m_246326_(ModItems.SOULFIRE_WYVERN_HEART.get());
                        output.m_246326_(ModItems.CRYSTAL_WYVERN_HEART.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_HEART.get());
                        output.m_246326_(ModItems.SHADOW_WYVERN_CORE.get());
                        output.m_246326_(ModItems.DRAGONBONE_CORE.get());
                        output.m_246326_(ModItems.WYVERN_BINDING_SIGIL.get());
                        output.m_246326_(ModItems.WYVERN_TREAT.get());
                        output.m_246326_(ModItems.WYVERN_SADDLE.get());
                        output.m_246326_(ModItems.SOULBOUND_WYVERN_SADDLE.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_SADDLE.get());
                        // IRON_WYVERN_ARMOR heads the armor run, ahead of the SOULFIRE, SHADOW,
                        // CRYSTAL and ANCIENT variants.
                        output.m_246326_(ModItems.IRON_WYVERN_ARMOR.get());
                        output.m_246326_(ModItems.SOULFIRE_WYVERN_ARMOR.get());
                        output.m_246326_(ModItems.SHADOW_WYVERN_ARMOR.get());
                        output.m_246326_(ModItems.CRYSTAL_WYVERN_ARMOR.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_ARMOR.get());
                        // The eggs use the same variant order as the armor above: SOULFIRE,
                        // SHADOW, CRYSTAL, ANCIENT.
                        output.m_246326_(ModItems.SOULFIRE_WYVERN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_WYVERN_EGG.get());
                        output.m_246326_(ModItems.CRYSTAL_WYVERN_EGG.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_EGG.get());
                        output.m_246326_(ModItems.SEVERED_SYMBIOTE_CORE.get());
                        // The wyvern spawn eggs repeat that variant order, so each egg and its
                        // spawn egg sit at matching places in their runs.
                        output.m_246326_(ModItems.SOULFIRE_WYVERN_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_WYVERN_SPAWN_EGG.get());
                        output.m_246326_(ModItems.CRYSTAL_WYVERN_SPAWN_EGG.get());
                        output.m_246326_(ModItems.ANCIENT_WYVERN_SPAWN_EGG.get());

                        // These SHADOW_ spawn eggs have no new header, so they continue straight
                        // on from ANCIENT_WYVERN_SPAWN_EGG. After SHADOW_CREEPER_SPAWN_EGG the
                        // rest run alphabetically from AXOLOTL to TADPOLE, and a new one keeps
                        // that order if it goes in by name.
                        output.m_246326_(ModItems.SHADOW_CREEPER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_AXOLOTL_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_BAT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_CAMEL_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_CAT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_CHICKEN_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_COW_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_DONKEY_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_FROG_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_HORSE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_MOOSHROOM_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_MULE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_OCELOT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_PARROT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_PIG_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_SHEEP_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_STRIDER_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SHADOW_TADPOLE_SPAWN_EGG.get());

                        // SOUL_LAVA_BUCKET and ETERNAL_SOUL_FIRE form a two-entry run with no
                        // header, well apart from BLACK_WATER_BUCKET earlier in the list.
                        output.m_246326_(ModItems.SOUL_LAVA_BUCKET.get());
                        output.m_246326_(ModItems.ETERNAL_SOUL_FIRE.get());

                        // The RITUAL_ entries and RETURN_ALTAR form one unheaded run of six,
                        // passed apart from ALTAR_OF_HOLLOW_BARGAINS.
                        output.m_246326_(ModItems.RITUAL_BRAZIER.get());
                        output.m_246326_(ModItems.RETURN_ALTAR.get());
                        output.m_246326_(ModItems.RITUAL_TOWER.get());
                        output.m_246326_(ModItems.RITUAL_TOWER_CORE.get());
                        output.m_246326_(ModItems.RITUAL_SPIRE.get());
                        output.m_246326_(ModItems.RITUAL_TIP.get());

                        // DARKROCK and DEATH_REALM_PORTAL are passed as a pair just before the
                        // DEATHSTONE family.
                        output.m_246326_(ModItems.DARKROCK.get());
                        output.m_246326_(ModItems.DEATH_REALM_PORTAL.get());

                        // DEATHSOUL_ORE opens the DEATHSTONE run. After the block and bricks, the
                        // stone shapes follow in the order stairs, slab, wall, fence, fence gate,
                        // door, trapdoor.
                        output.m_246326_(ModItems.DEATHSOUL_ORE.get());
                        output.m_246326_(ModItems.DEATHSTONE_BLOCK.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICKS.get());
                        output.m_246326_(ModItems.DEATHSTONE_STAIRS.get());
                        output.m_246326_(ModItems.DEATHSTONE_SLAB.get());
                        output.m_246326_(ModItems.DEATHSTONE_WALL.get());
                        output.m_246326_(ModItems.DEATHSTONE_FENCE.get());
                        output.m_246326_(ModItems.DEATHSTONE_FENCE_GATE.get());
                        output.m_246326_(ModItems.DEATHSTONE_DOOR.get());
                        output.m_246326_(ModItems.DEATHSTONE_TRAPDOOR.get());

                        // The brick shapes repeat the stone shape order. DEATHSTONE_BRICKS itself
                        // was already passed in the run above, so this run holds only the shapes.
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_STAIRS.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_SLAB.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_WALL.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_FENCE.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_FENCE_GATE.get());
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_DOOR.get());
                        // This is the last call in the lambda, so any item added below it lands at
                        // the very end of the sequence, after all the brick shapes.
                        output.m_246326_(ModItems.DEATHSTONE_BRICK_TRAPDOOR.get());
                    })
                    .m_257652_());
}
