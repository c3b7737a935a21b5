/*
 * Registers, during mod loading, what the game needs to create, spawn and draw this mod's
 * creatures and to open its menus on the client. The two nested holders subscribe to the mod event
 * bus. CommonModBusEvents loads on both sides and supplies attribute sets and natural-spawn
 * placement rules. ClientModBusEvents loads only on the physical client and wires entity
 * renderers, one model layer, block and fluid render layers, an item model property and menu
 * screens. No state is kept: each handler reads static holders from ModEntities, ModBlocks,
 * ModFluids, ModItems, ModMenus or a model class and passes them to the event it receives. Forge
 * decides when each event fires, so the handlers never call one another and their order is not set
 * here.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.client.AshenWitherBlazeBossModel;
import com.obdenix.riteofreturning.client.AshenWitherBlazeBossRenderer;
import com.obdenix.riteofreturning.client.DeathVexRenderer;
import com.obdenix.riteofreturning.client.FirstThalleousRenderer;
import com.obdenix.riteofreturning.client.HollowBargainsScreen;
import com.obdenix.riteofreturning.client.ReturnAltarOfferingScreen;
import com.obdenix.riteofreturning.client.RitualBrazierScreen;
import com.obdenix.riteofreturning.client.ScrapperRenderer;
import com.obdenix.riteofreturning.client.ShadowAngelDragonRenderer;
import com.obdenix.riteofreturning.client.ShadowAxolotlRenderer;
import com.obdenix.riteofreturning.client.ShadowBatRenderer;
import com.obdenix.riteofreturning.client.ShadowCamelRenderer;
import com.obdenix.riteofreturning.client.ShadowCatRenderer;
import com.obdenix.riteofreturning.client.ShadowChickenRenderer;
import com.obdenix.riteofreturning.client.ShadowCowRenderer;
import com.obdenix.riteofreturning.client.ShadowCreeperRenderer;
import com.obdenix.riteofreturning.client.ShadowDonkeyRenderer;
import com.obdenix.riteofreturning.client.ShadowFrogRenderer;
import com.obdenix.riteofreturning.client.ShadowHorseRenderer;
import com.obdenix.riteofreturning.client.ShadowMooshroomRenderer;
import com.obdenix.riteofreturning.client.ShadowMuleRenderer;
import com.obdenix.riteofreturning.client.ShadowOcelotRenderer;
import com.obdenix.riteofreturning.client.ShadowOfFlamesRenderer;
import com.obdenix.riteofreturning.client.ShadowParrotRenderer;
import com.obdenix.riteofreturning.client.ShadowPigRenderer;
import com.obdenix.riteofreturning.client.ShadowRabbitRenderer;
import com.obdenix.riteofreturning.client.ShadowRenderer;
import com.obdenix.riteofreturning.client.ShadowSheepRenderer;
import com.obdenix.riteofreturning.client.ShadowStriderRenderer;
import com.obdenix.riteofreturning.client.ShadowSymbioteRenderer;
import com.obdenix.riteofreturning.client.ShadowTadpoleRenderer;
import com.obdenix.riteofreturning.client.ShadowVexRenderer;
import com.obdenix.riteofreturning.client.SoulFireBlazeRenderer;
import com.obdenix.riteofreturning.client.SoulFireChickenRenderer;
import com.obdenix.riteofreturning.client.SoulFireCowRenderer;
import com.obdenix.riteofreturning.client.SoulFireCreeperRenderer;
import com.obdenix.riteofreturning.client.SoulFirePhantomRenderer;
import com.obdenix.riteofreturning.client.SoulFirePigRenderer;
import com.obdenix.riteofreturning.client.SoulFireSheepRenderer;
import com.obdenix.riteofreturning.client.SoulFireSkeletonRenderer;
import com.obdenix.riteofreturning.client.SoulFireWolfRenderer;
import com.obdenix.riteofreturning.client.SoulFireZombieRenderer;
import com.obdenix.riteofreturning.client.SoulSeekerRenderer;
import com.obdenix.riteofreturning.client.SoulSpearProjectileRenderer;
import com.obdenix.riteofreturning.client.SoulfirePhoenixRenderer;
import com.obdenix.riteofreturning.client.SpiderHiveScreen;
import com.obdenix.riteofreturning.client.SpiderPalPoisonProjectileRenderer;
import com.obdenix.riteofreturning.client.SpiderPalRenderer;
import com.obdenix.riteofreturning.client.SpiderStalkerRenderer;
import com.obdenix.riteofreturning.client.WispRenderer;
import com.obdenix.riteofreturning.client.WyvernRenderer;
import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;
import com.obdenix.riteofreturning.entity.BaseWyvernEntity;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.entity.GoliathStalkerEntity;
import com.obdenix.riteofreturning.entity.GraveStalkerEntity;
import com.obdenix.riteofreturning.entity.ScrapperEntity;
import com.obdenix.riteofreturning.entity.ShadowAngelDragonEntity;
import com.obdenix.riteofreturning.entity.ShadowAxolotlEntity;
import com.obdenix.riteofreturning.entity.ShadowBatEntity;
import com.obdenix.riteofreturning.entity.ShadowCamelEntity;
import com.obdenix.riteofreturning.entity.ShadowCatEntity;
import com.obdenix.riteofreturning.entity.ShadowChickenEntity;
import com.obdenix.riteofreturning.entity.ShadowCowEntity;
import com.obdenix.riteofreturning.entity.ShadowCreeperEntity;
import com.obdenix.riteofreturning.entity.ShadowDonkeyEntity;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.ShadowFrogEntity;
import com.obdenix.riteofreturning.entity.ShadowHorseEntity;
import com.obdenix.riteofreturning.entity.ShadowMooshroomEntity;
import com.obdenix.riteofreturning.entity.ShadowMuleEntity;
import com.obdenix.riteofreturning.entity.ShadowOcelotEntity;
import com.obdenix.riteofreturning.entity.ShadowOfFlamesEntity;
import com.obdenix.riteofreturning.entity.ShadowParrotEntity;
import com.obdenix.riteofreturning.entity.ShadowPigEntity;
import com.obdenix.riteofreturning.entity.ShadowRabbitEntity;
import com.obdenix.riteofreturning.entity.ShadowSheepEntity;
import com.obdenix.riteofreturning.entity.ShadowStriderEntity;
import com.obdenix.riteofreturning.entity.ShadowSymbioteEntity;
import com.obdenix.riteofreturning.entity.ShadowTadpoleEntity;
import com.obdenix.riteofreturning.entity.ShadowVexEntity;
import com.obdenix.riteofreturning.entity.SkitterStalkerEntity;
import com.obdenix.riteofreturning.entity.SoulFireBlazeEntity;
import com.obdenix.riteofreturning.entity.SoulFireChickenEntity;
import com.obdenix.riteofreturning.entity.SoulFireCowEntity;
import com.obdenix.riteofreturning.entity.SoulFireCreeperEntity;
import com.obdenix.riteofreturning.entity.SoulFirePhantomEntity;
import com.obdenix.riteofreturning.entity.SoulFirePigEntity;
import com.obdenix.riteofreturning.entity.SoulFireSheepEntity;
import com.obdenix.riteofreturning.entity.SoulFireSkeletonEntity;
import com.obdenix.riteofreturning.entity.SoulFireWarpedForestSpawnRules;
import com.obdenix.riteofreturning.entity.SoulFireWolfEntity;
import com.obdenix.riteofreturning.entity.SoulFireZombieEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.entity.SoulfirePhoenixEntity;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.WispEntity;
import com.obdenix.riteofreturning.menu.HollowBargainsMenu;
import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.menu.SpiderHiveMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModFluids;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Holds no code of its own. The subscriber annotations sit on the nested classes, so Forge
 * discovers and registers each one as a separate subscriber with its own bus and side settings.
 */
public class ModEntityEvents {

    /**
     * Its static handlers are attached to the mod bus because the attribute and spawn-placement
     * events are fired there, not on the game bus. No Dist value is given, so this holder is
     * registered on both a dedicated server and a client.
     */
    @Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class CommonModBusEvents {

        /**
         * Gives each of the mod's living entity types an attribute set; an instance of a type
         * cannot be created without one. Each line calls a static factory on the entity class,
         * passes its result through m_22265_ and stores the outcome against that type with
         * event.put. Several classes expose the same factory name. For example, m_33815_ appears
         * on SpiderPalEntity and on the three stalker classes and on ShadowSymbioteEntity, and
         * m_34040_ on ShadowEntity, ShadowVexEntity and DeathVexEntity. Each type listed here also
         * gets a renderer in registerRenderers.
         */
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // The soul-fire group runs from here to the creeper. Each class uses a factory name of
            // its own, except where a later shadow class repeats one, such as m_28307_ for the
            // cows.
            event.put(ModEntities.SOUL_FIRE_BLAZE.get(), SoulFireBlazeEntity.m_32238_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_COW.get(), SoulFireCowEntity.m_28307_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_SHEEP.get(), SoulFireSheepEntity.m_29873_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_PIG.get(), SoulFirePigEntity.m_29503_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_CHICKEN.get(), SoulFireChickenEntity.m_28263_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_WOLF.get(), SoulFireWolfEntity.m_30425_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_ZOMBIE.get(), SoulFireZombieEntity.m_34328_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_SKELETON.get(), SoulFireSkeletonEntity.m_32166_().m_22265_());
            event.put(ModEntities.SOUL_FIRE_CREEPER.get(), SoulFireCreeperEntity.m_32318_().m_22265_());
            // From this line the factory is named createAttributes on several classes. The call
            // shape is unchanged: factory, then m_22265_, then put.
            event.put(ModEntities.SOUL_FIRE_PHANTOM.get(), SoulFirePhantomEntity.createAttributes().m_22265_());
            event.put(ModEntities.SCRAPPER.get(), ScrapperEntity.createAttributes().m_22265_());
            event.put(ModEntities.SOULFIRE_PHOENIX.get(), SoulfirePhoenixEntity.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_ANGEL_DRAGON.get(), ShadowAngelDragonEntity.createAttributes().m_22265_());
            // FirstThalleousEntity calls m_32166_, the same factory name SoulFireSkeletonEntity
            // uses two entries above.
            event.put(ModEntities.FIRST_THALLEOUS.get(), FirstThalleousEntity.m_32166_().m_22265_());
            // ASHEN_WITHER_BLAZE gets attributes here and a renderer below, but it has no entry in
            // registerSpawnPlacements.
            event.put(ModEntities.ASHEN_WITHER_BLAZE.get(), AshenWitherBlazeBossEntity.createAttributes().m_22265_());
            event.put(ModEntities.SOUL_SEEKER.get(), SoulSeekerEntity.createAttributes().m_22265_());
            event.put(ModEntities.WISP.get(), WispEntity.createAttributes().m_22265_());
            // ShadowOfFlamesEntity is the only class in this list that calls m_32541_.
            event.put(ModEntities.SHADOW_OF_FLAMES.get(), ShadowOfFlamesEntity.m_32541_().m_22265_());
            event.put(ModEntities.SHADOW.get(), ShadowEntity.m_34040_().m_22265_());
            event.put(ModEntities.SHADOW_VEX.get(), ShadowVexEntity.m_34040_().m_22265_());
            event.put(ModEntities.DEATH_VEX.get(), DeathVexEntity.m_34040_().m_22265_());
            // These five lines all call m_33815_. The three stalker types among them also share
            // one renderer class below.
            event.put(ModEntities.SPIDER_PAL.get(), SpiderPalEntity.m_33815_().m_22265_());
            event.put(ModEntities.GOLIATH_STALKER.get(), GoliathStalkerEntity.m_33815_().m_22265_());
            event.put(ModEntities.GRAVE_STALKER.get(), GraveStalkerEntity.m_33815_().m_22265_());
            event.put(ModEntities.SKITTER_STALKER.get(), SkitterStalkerEntity.m_33815_().m_22265_());
            event.put(ModEntities.SHADOW_SYMBIOTE.get(), ShadowSymbioteEntity.m_33815_().m_22265_());
            // The four wyvern variants share BaseWyvernEntity.createAttributes and differ only in
            // the four arguments each passes. Retuning one variant means editing its own line; the
            // shared method body affects all four.
            event.put(ModEntities.SOULFIRE_WYVERN.get(), BaseWyvernEntity.createAttributes(90, 13, 0.29, 6).m_22265_());
            event.put(ModEntities.SHADOW_WYVERN.get(), BaseWyvernEntity.createAttributes(80, 12, 0.32, 4).m_22265_());
            event.put(ModEntities.CRYSTAL_WYVERN.get(), BaseWyvernEntity.createAttributes(85, 11, 0.28, 8).m_22265_());
            // The ancient variant stands apart from the other three. Its first argument is 320
            // against 80 to 90 for the others, its second is 20 against 11 to 13, and its last is
            // 14 against 4 to 8.
            event.put(ModEntities.ANCIENT_WYVERN.get(), BaseWyvernEntity.createAttributes(320, 20, 0.31, 14).m_22265_());
            // The shadow group starts here. ShadowCreeperEntity repeats the factory name of
            // SoulFireCreeperEntity, m_32318_.
            event.put(ModEntities.SHADOW_CREEPER.get(), ShadowCreeperEntity.m_32318_().m_22265_());
            event.put(ModEntities.SHADOW_AXOLOTL.get(), ShadowAxolotlEntity.m_149176_().m_22265_());
            event.put(ModEntities.SHADOW_BAT.get(), ShadowBatEntity.m_27455_().m_22265_());
            event.put(ModEntities.SHADOW_CAMEL.get(), ShadowCamelEntity.m_247319_().m_22265_());
            event.put(ModEntities.SHADOW_CAT.get(), ShadowCatEntity.m_28168_().m_22265_());
            // ShadowChickenEntity uses m_28263_, the same factory as SoulFireChickenEntity.
            event.put(ModEntities.SHADOW_CHICKEN.get(), ShadowChickenEntity.m_28263_().m_22265_());
            // ShadowCowEntity and ShadowMooshroomEntity both call m_28307_, the factory
            // SoulFireCowEntity uses.
            event.put(ModEntities.SHADOW_COW.get(), ShadowCowEntity.m_28307_().m_22265_());
            // The donkey, horse and mule classes each expose createAttributes rather than a
            // numbered factory.
            event.put(ModEntities.SHADOW_DONKEY.get(), ShadowDonkeyEntity.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_FROG.get(), ShadowFrogEntity.m_218525_().m_22265_());
            event.put(ModEntities.SHADOW_HORSE.get(), ShadowHorseEntity.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_MOOSHROOM.get(), ShadowMooshroomEntity.m_28307_().m_22265_());
            event.put(ModEntities.SHADOW_MULE.get(), ShadowMuleEntity.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_OCELOT.get(), ShadowOcelotEntity.m_29036_().m_22265_());
            event.put(ModEntities.SHADOW_PARROT.get(), ShadowParrotEntity.m_29438_().m_22265_());
            // ShadowPigEntity and ShadowSheepEntity reuse the factories of their soul-fire
            // counterparts, m_29503_ and m_29873_.
            event.put(ModEntities.SHADOW_PIG.get(), ShadowPigEntity.m_29503_().m_22265_());
            event.put(ModEntities.SHADOW_RABBIT.get(), ShadowRabbitEntity.m_29717_().m_22265_());
            event.put(ModEntities.SHADOW_SHEEP.get(), ShadowSheepEntity.m_29873_().m_22265_());
            event.put(ModEntities.SHADOW_STRIDER.get(), ShadowStriderEntity.m_33937_().m_22265_());
            event.put(ModEntities.SHADOW_TADPOLE.get(), ShadowTadpoleEntity.m_218720_().m_22265_());
        }

        /**
         * Tells natural spawning where each type may appear and which predicate must pass. Every
         * entry uses the MOTION_BLOCKING_NO_LEAVES heightmap to find the surface of a column.
         * Every entry also uses Operation.OR, which merges the given predicate with any already
         * registered for the type, so a spawn is allowed if either one passes. The placement type
         * is checked before the predicate. ON_GROUND needs a block to stand on, IN_WATER needs
         * water, and NO_RESTRICTIONS skips that check, so only the predicate decides.
         */
        @SubscribeEvent
        public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
            // The soul-fire ground creatures take their predicates from
            // SoulFireWarpedForestSpawnRules, one method per type. Their spawn conditions are
            // therefore changed in that one class, not on the entity classes.
            event.register(ModEntities.SOUL_FIRE_BLAZE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireBlazeSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_COW.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireCowSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_SHEEP.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireSheepSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_PIG.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFirePigSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_CHICKEN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireChickenSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_WOLF.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireWolfSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireZombieSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_SKELETON.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireSkeletonSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_FIRE_CREEPER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFireCreeperSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The phantom is the first entry using NO_RESTRICTIONS, so no block below is required
            // and canSoulFirePhantomSpawn alone decides.
            event.register(ModEntities.SOUL_FIRE_PHANTOM.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulFirePhantomSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // Scrapper is the first type whose predicate lives on its own entity class. From here
            // on most entries follow that pattern.
            event.register(ModEntities.SCRAPPER.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ScrapperEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The phoenix also goes back to SoulFireWarpedForestSpawnRules, like the other
            // soul-fire types, even though it uses NO_RESTRICTIONS placement.
            event.register(ModEntities.SOULFIRE_PHOENIX.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulFireWarpedForestSpawnRules::canSoulfirePhoenixSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_ANGEL_DRAGON.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowAngelDragonEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // FirstThalleous uses ON_GROUND, so a position without a block to stand on fails
            // before FirstThalleousEntity.canSpawn runs.
            event.register(ModEntities.FIRST_THALLEOUS.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, FirstThalleousEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SOUL_SEEKER.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SoulSeekerEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.WISP.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, WispEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_OF_FLAMES.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowOfFlamesEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // ShadowEntity, ShadowVexEntity and DeathVexEntity share an attribute factory above,
            // but here each keeps its own canSpawn predicate.
            event.register(ModEntities.SHADOW.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_VEX.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowVexEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.DEATH_VEX.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, DeathVexEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The spider-like group uses ON_GROUND, with a separate predicate on each entity
            // class, even where several of them share a renderer.
            event.register(ModEntities.SPIDER_PAL.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpiderPalEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.GOLIATH_STALKER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GoliathStalkerEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.GRAVE_STALKER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GraveStalkerEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SKITTER_STALKER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SkitterStalkerEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_SYMBIOTE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowSymbioteEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // All four wyvern variants share one predicate. Each is written as a lambda whose five
            // parameters go straight through to BaseWyvernEntity.canSpawn. The lambda's parameter
            // types are inferred from the entity type it is registered with, so a change to
            // canSpawn affects every variant at once.
            event.register(ModEntities.SOULFIRE_WYVERN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, spawnType, pos, random) -> BaseWyvernEntity.canSpawn(type, level, spawnType, pos, random), SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_WYVERN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, spawnType, pos, random) -> BaseWyvernEntity.canSpawn(type, level, spawnType, pos, random), SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.CRYSTAL_WYVERN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, spawnType, pos, random) -> BaseWyvernEntity.canSpawn(type, level, spawnType, pos, random), SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.ANCIENT_WYVERN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, spawnType, pos, random) -> BaseWyvernEntity.canSpawn(type, level, spawnType, pos, random), SpawnPlacementRegisterEvent.Operation.OR);
            // The shadow creeper keeps ON_GROUND, like its soul-fire counterpart, but its
            // predicate comes from ShadowCreeperEntity, not from the shared soul-fire rules class.
            event.register(ModEntities.SHADOW_CREEPER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowCreeperEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The axolotl and tadpole are the only IN_WATER entries. A candidate position must be
            // in water before their predicates are consulted.
            event.register(ModEntities.SHADOW_AXOLOTL.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowAxolotlEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_TADPOLE.get(), SpawnPlacements.Type.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowTadpoleEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The bat uses NO_RESTRICTIONS while the parrot further down uses ON_GROUND. The
            // parrot therefore needs a block to stand on at its spawn position, and the bat does
            // not.
            event.register(ModEntities.SHADOW_BAT.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowBatEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            // The remaining shadow animals all use ON_GROUND, each with its own class's canSpawn,
            // so a ground check always runs before their predicates.
            event.register(ModEntities.SHADOW_CAMEL.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowCamelEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_CAT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowCatEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_CHICKEN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowChickenEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_COW.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowCowEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_DONKEY.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowDonkeyEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_FROG.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowFrogEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_HORSE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowHorseEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_MOOSHROOM.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowMooshroomEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_MULE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowMuleEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_OCELOT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowOcelotEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_PARROT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowParrotEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_PIG.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowPigEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_RABBIT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowRabbitEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_SHEEP.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowSheepEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
            event.register(ModEntities.SHADOW_STRIDER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShadowStriderEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.OR);
        }
    }

    /**
     * value = Dist.CLIENT keeps this holder from being registered on a dedicated server, where the
     * renderer, screen and render-type classes it names are not available.
     */
    @Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModBusEvents {

        /**
         * Maps each entity type to a renderer constructor reference. The game calls the reference
         * later, with its renderer context, when it builds the entity renderers, not at the moment
         * of this call. Unlike the attribute list, this one also covers the two projectile types.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The soul-fire types each have a dedicated renderer class, one per entity type, in
            // the same order as their attribute entries.
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_BLAZE.get(), SoulFireBlazeRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_COW.get(), SoulFireCowRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_SHEEP.get(), SoulFireSheepRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_PIG.get(), SoulFirePigRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_CHICKEN.get(), SoulFireChickenRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_WOLF.get(), SoulFireWolfRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_ZOMBIE.get(), SoulFireZombieRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_SKELETON.get(), SoulFireSkeletonRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_CREEPER.get(), SoulFireCreeperRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_FIRE_PHANTOM.get(), SoulFirePhantomRenderer::new);
            event.registerEntityRenderer(ModEntities.SCRAPPER.get(), ScrapperRenderer::new);
            event.registerEntityRenderer(ModEntities.SOULFIRE_PHOENIX.get(), SoulfirePhoenixRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_ANGEL_DRAGON.get(), ShadowAngelDragonRenderer::new);
            event.registerEntityRenderer(ModEntities.FIRST_THALLEOUS.get(), FirstThalleousRenderer::new);
            // The boss renderer is paired with AshenWitherBlazeBossModel, whose layer is
            // registered in registerLayerDefinitions below.
            event.registerEntityRenderer(ModEntities.ASHEN_WITHER_BLAZE.get(), AshenWitherBlazeBossRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_SEEKER.get(), SoulSeekerRenderer::new);
            event.registerEntityRenderer(ModEntities.WISP.get(), WispRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_OF_FLAMES.get(), ShadowOfFlamesRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW.get(), ShadowRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_VEX.get(), ShadowVexRenderer::new);
            event.registerEntityRenderer(ModEntities.DEATH_VEX.get(), DeathVexRenderer::new);
            event.registerEntityRenderer(ModEntities.SPIDER_PAL.get(), SpiderPalRenderer::new);
            // The three stalker types share SpiderStalkerRenderer, so any change to that renderer
            // shows on all three.
            event.registerEntityRenderer(ModEntities.GOLIATH_STALKER.get(), SpiderStalkerRenderer::new);
            event.registerEntityRenderer(ModEntities.GRAVE_STALKER.get(), SpiderStalkerRenderer::new);
            event.registerEntityRenderer(ModEntities.SKITTER_STALKER.get(), SpiderStalkerRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_SYMBIOTE.get(), ShadowSymbioteRenderer::new);
            // All four wyvern variants are drawn by WyvernRenderer, matching the shared
            // BaseWyvernEntity used for their attributes and spawn predicate.
            event.registerEntityRenderer(ModEntities.SOULFIRE_WYVERN.get(), WyvernRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_WYVERN.get(), WyvernRenderer::new);
            event.registerEntityRenderer(ModEntities.CRYSTAL_WYVERN.get(), WyvernRenderer::new);
            event.registerEntityRenderer(ModEntities.ANCIENT_WYVERN.get(), WyvernRenderer::new);
            // The poison projectile and the soul spear appear only in this list. They get no
            // attributes and no spawn placement in CommonModBusEvents.
            event.registerEntityRenderer(ModEntities.SPIDER_PAL_POISON_PROJECTILE.get(), SpiderPalPoisonProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.SOUL_SPEAR_PROJECTILE.get(), SoulSpearProjectileRenderer::new);
            // The shadow variants each have their own renderer class, one per type, matching the
            // shadow entries in registerAttributes.
            event.registerEntityRenderer(ModEntities.SHADOW_CREEPER.get(), ShadowCreeperRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_AXOLOTL.get(), ShadowAxolotlRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_BAT.get(), ShadowBatRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_CAMEL.get(), ShadowCamelRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_CAT.get(), ShadowCatRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_CHICKEN.get(), ShadowChickenRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_COW.get(), ShadowCowRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_DONKEY.get(), ShadowDonkeyRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_FROG.get(), ShadowFrogRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_HORSE.get(), ShadowHorseRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_MOOSHROOM.get(), ShadowMooshroomRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_MULE.get(), ShadowMuleRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_OCELOT.get(), ShadowOcelotRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_PARROT.get(), ShadowParrotRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_PIG.get(), ShadowPigRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_RABBIT.get(), ShadowRabbitRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_SHEEP.get(), ShadowSheepRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_STRIDER.get(), ShadowStriderRenderer::new);
            event.registerEntityRenderer(ModEntities.SHADOW_TADPOLE.get(), ShadowTadpoleRenderer::new);
        }

        /**
         * Registers only the boss model's layer. The game calls createBodyLayer when it bakes
         * models and stores the result under LAYER_LOCATION, where renderer code can fetch the
         * baked part by that key. Any other renderer needing a custom layer would have to register
         * it here.
         */
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(AshenWitherBlazeBossModel.LAYER_LOCATION, AshenWitherBlazeBossModel::createBodyLayer);
        }

        /**
         * Sets client-only tables that render blocks, fluids and items and open screens. None of
         * these depend on entity registration, so they are grouped in the client setup event.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // FMLClientSetupEvent handlers can run on worker threads alongside other mods' setup.
            // enqueueWork runs this lambda later on the main thread, so these writes to global
            // client tables do not run at the same time as other setup code.
            event.enqueueWork(() -> {
                // The source and flowing forms of each fluid are separate objects, so each needs
                // its own entry. All four entries use the same render type, m_110466_.
                ItemBlockRenderTypes.setRenderLayer(ModFluids.SOUL_LAVA.get(), RenderType.m_110466_());
                ItemBlockRenderTypes.setRenderLayer(ModFluids.FLOWING_SOUL_LAVA.get(), RenderType.m_110466_());
                ItemBlockRenderTypes.setRenderLayer(ModFluids.BLACK_WATER.get(), RenderType.m_110466_());
                ItemBlockRenderTypes.setRenderLayer(ModFluids.FLOWING_BLACK_WATER.get(), RenderType.m_110466_());

                // The fire, sapling, grass, flower, vines, door and trapdoor share render type
                // m_110463_. Only the leaves take m_110457_, so moving a block between these
                // groups changes which pass draws it.
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.ETERNAL_SOUL_FIRE.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_SAPLING.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_TALL_GRASS.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_FLOWER.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_LEAVES.get(), RenderType.m_110457_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_VINES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_DOOR.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHADOW_TRAPDOOR.get(), RenderType.m_110463_());

                // Adds a model property named riteofreturning:shielding to the soul blade, which
                // item model overrides can key on. The lambda returns 0.0 when entity is null. It
                // returns 1.0 only when m_6117_ is true and the value from m_21211_ passes
                // m_150930_ against the soul blade. Because && short-circuits, those calls never
                // run on a null entity. The stack argument is not read.
                ItemProperties.register(ModItems.SOUL_BLADE.get(), new ResourceLocation("riteofreturning", "shielding"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_() && entity.m_21211_().m_150930_(ModItems.SOUL_BLADE.get()) ? 1.0F : 0.0F);

                // Gives each menu type a factory that receives a menu, inventory and title and
                // builds the matching screen. The cast narrows the menu to the class each screen's
                // constructor takes. Here ReturnAltarOfferingScreen takes RitualAltarOfferingMenu,
                // so the two names are tied together only by this line. A menu of another class
                // would fail the cast with ClassCastException.
                MenuScreens.m_96206_(ModMenus.RETURN_ALTAR_OFFERING.get(),
                        (menu, inventory, title) -> new ReturnAltarOfferingScreen((RitualAltarOfferingMenu) menu, inventory, title));
                // The brazier screen is built from RitualBrazierMenu in the same way, with a cast
                // that fails if the menu type produces a different class.
                MenuScreens.m_96206_(ModMenus.RITUAL_BRAZIER.get(),
                        (menu, inventory, title) -> new RitualBrazierScreen((RitualBrazierMenu) menu, inventory, title));
                // The bargains screen receives HollowBargainsMenu, again tied to its menu type
                // only through this cast.
                MenuScreens.m_96206_(ModMenus.HOLLOW_BARGAINS.get(),
                        (menu, inventory, title) -> new HollowBargainsScreen((HollowBargainsMenu) menu, inventory, title));
                // The hive screen is the last binding and takes SpiderHiveMenu. Any new menu type
                // needs a similar line here, inside the same enqueued lambda.
                MenuScreens.m_96206_(ModMenus.SPIDER_HIVE.get(),
                        (menu, inventory, title) -> new SpiderHiveScreen((SpiderHiveMenu) menu, inventory, title));
            });
        }
    }
}
