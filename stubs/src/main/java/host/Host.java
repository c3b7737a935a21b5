// The stand-in host: does what Forge and the game do around the mod at boot, and no more.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import top.theillusivec4.curios.api.CuriosApi;

public final class Host {
    public final Dist dist;
    public final Path gameDir;
    public final IEventBus modBus = new EventBus();
    public final List<Object> mods = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final Commands commands = new Commands();
    private final List<Path> modRoots = new ArrayList<>();
    private final java.util.Set<ServerPlayer> operators = new java.util.HashSet<>();
    private static Host booted;
    /** On a client boot, the server player behind the client's own player. */
    private ServerPlayer clientPlayer;
    /** The client player whose death screen was shown. */
    private ServerPlayer deathScreenShownFor;

    private Host(Dist dist, Path gameDir) {
        this.dist = dist;
        this.gameDir = gameDir;
    }

    /**
     * Boots the mods found on the class path (each class root holding META-INF/mods.toml): sets the
     * side, constructs each @Mod class, registers its @Mod.EventBusSubscriber classes on their bus
     * for this side, loads the configs, fills the registers, posts the setup events with their
     * queued work, loads the mod's data (dimensions, Curios slots, advancements, world generation)
     * and registers the commands. The mod's registers are static, as in the game, so one process
     * boots once: a second call answers the host already booted.
     */
    public static synchronized Host boot(Dist dist, Path gameDir) {
        if (booted != null) {
            if (booted.dist != dist) {
                throw new IllegalStateException("This process already booted as " + booted.dist);
            }
            return booted;
        }
        Host host = new Host(dist, gameDir);
        booted = host;
        FMLEnvironment.dist = dist;
        FMLJavaModLoadingContext.get().setModEventBus(host.modBus);
        ModLoadingContext.get().getConfigs().clear();
        List<Class<?>> classes = modClasses(host.modRoots);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            ModLoadingContext.get().setActiveModId(mod.value());
            try {
                host.mods.add(type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? host.modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        loadConfigs(gameDir);
        RegisterEvent.postAll(host.modBus);
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent(new java.util.LinkedHashMap<>());
        host.modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        SpawnPlacementRegisterEvent placements = new SpawnPlacementRegisterEvent();
        host.modBus.post(placements);
        placements.getEntries().forEach(host::registerPlacement);
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        host.modBus.post(common);
        common.runQueuedWork();
        if (dist == Dist.CLIENT) {
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            host.modBus.post(client);
            client.runQueuedWork();
            Minecraft.m_91087_().loadClientMods(host.modBus, ModLoadingContext.get().getActiveNamespace());
        }
        host.loadData();
        host.loadWorldGen();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(host.commands.m_82094_()));
        return host;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerPlacement(SpawnPlacementRegisterEvent.Entry entry) {
        SpawnPlacements.register((net.minecraft.world.entity.EntityType) entry.type(), entry.placementType(), entry.heightmap(),
                (SpawnPlacements.SpawnPredicate) entry.predicate());
    }

    /**
     * The vanilla dimensions and the mods' own (data/<ns>/dimension/*.json), the mods' Curios slots
     * (curios/slots/<id>.json gives a size, curios/entities/*.json gives entity types slots), then the
     * advancements.
     */
    @SuppressWarnings("unchecked")
    private void loadData() {
        new ServerLevel(server, Level.f_46428_);
        new ServerLevel(server, Level.f_46429_);
        new ServerLevel(server, Level.f_46430_);
        dataJson("dimension").keySet().forEach(id -> new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, id)));
        dataJson("curios/slots").forEach((id, json) -> CuriosApi.registerSlotType(id.m_135815_(), ((Number) json.getOrDefault("size", 1)).intValue()));
        dataJson("curios/entities").forEach((id, json) -> CuriosApi.addEntitySlots((List<String>) json.get("entities"), (List<String>) json.get("slots")));
        try {
            for (Path root : modRoots) {
                server.m_129889_().loadAll(root);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every data/<ns>/<folder>/**.json of the mods (class folders or jars), by id, read as plain maps and lists. */
    @SuppressWarnings("unchecked")
    private Map<ResourceLocation, Map<String, Object>> dataJson(String folder) {
        Map<ResourceLocation, Map<String, Object>> found = new LinkedHashMap<>();
        for (Path root : modRoots) {
            try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
                Path data = jar == null ? root.resolve("data") : jar.getPath("/data");
                if (!Files.isDirectory(data)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String rel = data.relativize(file).toString().replace('\\', '/');
                        int slash = rel.indexOf('/');
                        if (rel.startsWith(folder + "/", slash + 1)) {
                            try (Reader in = Files.newBufferedReader(file)) {
                                found.put(new ResourceLocation(rel.substring(0, slash), rel.substring(slash + folder.length() + 2, rel.length() - 5)),
                                        new Gson().fromJson(in, Map.class));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    public ServerLevel level(ResourceKey<Level> dimension) {
        return server.m_129880_(dimension);
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    /** A player joins the overworld at the origin and the login event is posted. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, overworld(), name);
        // The game places a new player at the world spawn; here every player joins at 0.5, 0, 0.5.
        player.m_6034_(0.5, 0, 0.5);
        server.m_6846_().addPlayer(player);
        overworld().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * On a client boot: the client's player joins. Its server player gets the packets sent to it
     * and its menus open as screens on the client; the client's button clicks reach that menu.
     * The client has one player: a later call answers the one already joined.
     */
    public ServerPlayer joinClient(String name) {
        if (clientPlayer != null) {
            return clientPlayer;
        }
        clientPlayer = join(name);
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(clientPlayer.m_9236_().m_46472_());
        mc.f_91073_ = level;
        mc.f_91072_ = new MultiPlayerGameMode((container, button) -> {
            if (clientPlayer.f_36096_.f_38840_ == container) {
                clientPlayer.f_36096_.m_6366_(clientPlayer, button);
            }
        });
        mc.f_91074_ = new LocalPlayer(level, name, () -> respawn(clientPlayer));
        SimpleChannel.clientSink = new SimpleChannel.ClientSink() {
            @Override
            public boolean receives(PacketDistributor.PacketTarget target) {
                return target.reaches(clientPlayer);
            }

            @Override
            public ServerPlayer player() {
                return clientPlayer;
            }
        };
        NetworkHooks.clientOpener = new NetworkHooks.ClientScreenOpener() {
            @Override
            public Inventory clientInventory(ServerPlayer player) {
                return player == clientPlayer ? mc.f_91074_.m_150109_() : null;
            }

            @Override
            public void open(AbstractContainerMenu menu, Component title) {
                mc.f_91074_.f_36096_ = menu;
                MenuScreens.open(menu, mc.f_91074_.m_150109_(), title);
            }
        };
        syncClient();
        return clientPlayer;
    }

    /** The server player behind the client's player (it changes on respawn). */
    public ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** The game makes a new server player on respawn; the old one's state is handed on by Clone. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, overworld(), old.m_36316_().getName());
        fresh.m_9015_(old, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        server.m_6846_().removePlayer(old);
        old.m_146870_();
        server.m_6846_().addPlayer(fresh);
        overworld().m_7967_(fresh);
        if (operators.remove(old)) {
            operators.add(fresh);
        }
        if (clientPlayer == old) {
            clientPlayer = fresh;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /** n server ticks (the server tick events around the levels' ticks), then a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            if (clientPlayer != null) {
                syncClient();
                Minecraft.m_91087_().tick();
            }
        }
    }

    /** Stops the server, as quitting the game or a world does: Forge posts ServerStoppedEvent. */
    public void stopServer() {
        // Forge posts ServerStoppingEvent before this one; this host posts only
        // ServerStoppedEvent.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** What the client learns of its player from the server each tick, as far as the HUD reads it. */
    private void syncClient() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_21008_(InteractionHand.MAIN_HAND, clientPlayer.m_21205_().m_41777_());
        local.m_21008_(InteractionHand.OFF_HAND, clientPlayer.m_21206_().m_41777_());
        local.f_19797_ = clientPlayer.f_19797_;
        local.m_6842_(clientPlayer.m_20145_());
        local.m_21153_(clientPlayer.m_21223_());
        local.m_36335_().copyFrom(clientPlayer.m_36335_());
        // The open menu's data values (broadcastChanges) reach the client's copy of that menu.
        AbstractContainerMenu serverMenu = clientPlayer.f_36096_;
        AbstractContainerMenu clientMenu = local.f_36096_;
        if (clientMenu != null && serverMenu != clientPlayer.f_36095_ && clientMenu.f_38840_ == serverMenu.f_38840_
                && clientMenu.dataSlots().size() == serverMenu.dataSlots().size()) {
            for (int i = 0; i < serverMenu.dataSlots().size(); i++) {
                ContainerData from = serverMenu.dataSlots().get(i);
                ContainerData to = clientMenu.dataSlots().get(i);
                for (int j = 0; j < Math.min(from.m_6499_(), to.m_6499_()); j++) {
                    to.m_8050_(j, from.m_6413_(j));
                }
            }
        }
        // The client learns of its player's death and shows the death screen once.
        if (clientPlayer.m_21224_() && deathScreenShownFor != clientPlayer) {
            deathScreenShownFor = clientPlayer;
            Minecraft.m_91087_().m_91152_(new DeathScreen(Component.m_237113_(""), false));
        }
    }

    /** Makes the player an operator: their commands run at permission level 4. */
    public void op(ServerPlayer player) {
        operators.add(player);
    }

    /**
     * Runs a command line (without the slash) as the player, at level 4 for an operator and 0
     * otherwise; a parse or syntax error is sent to the player, as the game does.
     */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player, operators.contains(player) ? 4 : 0, server);
        try {
            return commands.m_82094_().execute(command, source);
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** Right-click with the item in a hand, as the game's server side handles it. */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        // The game answers PASS for a spectator or an item on cooldown before posting this event;
        // here the event always fires first.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
        player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** Right-click on a block face: the event, the block's own use unless sneaking, then the item's. */
    public InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.m_21120_(hand);
        // The game skips the block's use when sneaking with an item in either hand; here only this
        // hand's stack counts.
        if (!player.m_6047_() || stack.m_41619_()) {
            BlockState state = player.m_9236_().m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }

    /** Right-click on an entity. */
    public InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        return player.m_36157_(target, hand);
    }

    /** Releases the item being used (a drawn spear, a held ability). */
    public void releaseUsing(ServerPlayer player) {
        player.m_5810_();
    }

    /** A melee hit on the target. */
    public void attack(ServerPlayer player, Entity target) {
        player.m_5706_(target);
    }

    public boolean hurt(LivingEntity entity, DamageSource source, float amount) {
        return entity.m_6469_(source, amount);
    }

    /** Damage past any health, as /kill deals it. */
    public boolean kill(LivingEntity entity, DamageSource source) {
        return entity.m_6469_(source, Float.MAX_VALUE);
    }

    /** Tosses the whole stack in the main hand (the drop key with control). */
    public void toss(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_36176_(stack, true);
    }

    /**
     * Holds attack on a block for ticks ticks (the world is not ticked meanwhile): the first hit's
     * left-click event, then the block's destroy progress per tick times the ticks, at once for a
     * creative player; at 1 the break event is posted and, unless cancelled, the block is
     * destroyed with its drops. Answers whether it broke.
     */
    public boolean mine(ServerPlayer player, BlockPos pos, int ticks) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || leftClickBlock(player, pos, Direction.UP)) {
            return false;
        }
        float progress = player.m_7500_() ? 1.0F : state.m_60734_().m_5880_(state, player, level, pos) * ticks;
        if (progress < 1.0F || MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, player))) {
            return false;
        }
        return level.m_46953_(pos, !player.m_7500_(), player);
    }

    /** A left click on a block face (the first hit of digging): posts the event; answers whether it was cancelled. */
    public boolean leftClickBlock(ServerPlayer player, BlockPos pos, Direction face) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face));
    }

    /** Clicks a button of the menu the player has open. */
    public boolean clickMenuButton(ServerPlayer player, int id) {
        return player.f_36096_.m_6366_(player, id);
    }

    /**
     * The console: boots the server with the mod in the folder run, joins one operator player and runs
     * each typed line as that player's command, printing what the player is sent.
     */
    public static void main(String[] args) throws IOException {
        Host host = boot(Dist.DEDICATED_SERVER, Paths.get("run").toAbsolutePath());
        ServerPlayer player = host.join("Player");
        host.op(player);
        System.out.println("Joined as Player (operator). Type a command such as /ror souls set 5; end of input quits.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("> ");
        System.out.flush();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                int seen = player.sentMessages.size();
                host.runCommand(player, line.strip().startsWith("/") ? line.strip().substring(1) : line.strip());
                host.tick(1);
                for (Component message : player.sentMessages.subList(seen, player.sentMessages.size())) {
                    System.out.println(message.getString());
                }
            }
            System.out.print("> ");
            System.out.flush();
        }
        host.stopServer();
    }

    /** Loads every config the mods registered, from gameDir/config, as Forge does before setup. */
    public static void loadConfigs(Path gameDir) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(gameDir);
        }
    }

    /** Every class under the class roots that hold a META-INF/mods.toml, loaded without running it. */
    static List<Class<?>> modClasses(List<Path> roots) {
        ClassLoader loader = Host.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    roots.add(Paths.get(connection.getJarFileURL().toURI()));
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    roots.add(root);
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.equals("module-info.class")) {
                continue;
            }
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    // ---- world generation: its data, loaded at boot, and the decoration step ----

    private final Map<ResourceLocation, PlacedFeature> placedFeatures = new HashMap<>();
    private final Map<ResourceLocation, List<ResourceLocation>> biomeFeatures = new HashMap<>();
    private final List<AddFeatures> biomeModifiers = new ArrayList<>();

    /** A Forge add_features biome modifier: the biomes it names (ids or #tags) get its placed features. */
    private record AddFeatures(List<String> biomes, List<ResourceLocation> features) {
        boolean appliesTo(ResourceKey<Biome> biome) {
            return biomes.stream().anyMatch(b -> b.startsWith("#")
                    ? TagKey.m_203882_(Registries.BIOME, new ResourceLocation(b.substring(1))).containsId(biome.m_135782_())
                    : new ResourceLocation(b).equals(biome.m_135782_()));
        }
    }

    /**
     * The mods' world-generation data: configured features (put in every level, where the tree
     * growers look), placed features, the features of the biomes and Forge's add_features biome
     * modifiers. Feature and placement modifier types are looked up in their registries and read
     * with their codecs.
     */
    @SuppressWarnings("unchecked")
    private void loadWorldGen() {
        Map<ResourceLocation, ConfiguredFeature<?, ?>> configured = new HashMap<>();
        dataJson("worldgen/configured_feature").forEach((id, json) -> configured.put(id, configuredFeature(json)));
        for (ServerLevel level : server.m_129785_()) {
            configured.forEach((id, feature) -> level.configuredFeatures().put(ResourceKey.m_135785_(Registries.f_256911_, id), feature));
        }
        dataJson("worldgen/placed_feature").forEach((id, json) -> {
            List<PlacementModifier> placement = new ArrayList<>();
            for (Object modifier : (List<Object>) json.getOrDefault("placement", List.of())) {
                Map<String, Object> m = (Map<String, Object>) modifier;
                placement.add((PlacementModifier) BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.get(new ResourceLocation((String) m.get("type")))
                        .m_191840_().decode(m));
            }
            placedFeatures.put(id, new PlacedFeature(configured.get(new ResourceLocation((String) json.get("feature"))), placement));
        });
        // A biome's features come as one list per generation step; they are placed in that order.
        dataJson("worldgen/biome").forEach((id, json) -> biomeFeatures.put(id,
                ((List<List<String>>) json.getOrDefault("features", List.of())).stream().flatMap(List::stream).map(ResourceLocation::new).toList()));
        dataJson("forge/biome_modifier").forEach((id, json) -> {
            if ("forge:add_features".equals(json.get("type"))) {
                biomeModifiers.add(new AddFeatures(names(json.get("biomes")), names(json.get("features")).stream().map(ResourceLocation::new).toList()));
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ConfiguredFeature<?, ?> configuredFeature(Map<String, Object> json) {
        Feature feature = BuiltInRegistries.FEATURE.get(new ResourceLocation((String) json.get("type")));
        if (feature == null) {
            throw new IllegalStateException("No feature type " + json.get("type"));
        }
        return new ConfiguredFeature(feature, (FeatureConfiguration) feature.codec().decode(json.get("config")));
    }

    /** A holder set in data: one id or #tag, or a list of them. */
    @SuppressWarnings("unchecked")
    private static List<String> names(Object json) {
        return json instanceof List ? (List<String>) json : List.of((String) json);
    }

    /**
     * The game's decoration step for one chunk: for the biome at the chunk (read at its middle block
     * at sea level), each of its placed features, the biome's own and then the biome modifiers',
     * placed from the chunk's corner at the bottom of the world. The chunk's random is seeded from
     * its position, so a chunk decorates the same way each run.
     */
    public void decorate(ServerLevel level, int chunkX, int chunkZ) {
        BlockPos corner = new BlockPos(chunkX * 16, level.m_141937_(), chunkZ * 16);
        // Only the biome at this one point is read; the game decorates with every biome found in
        // the chunk.
        ResourceKey<Biome> biome = level.m_204166_(new BlockPos(chunkX * 16 + 8, level.m_5736_(), chunkZ * 16 + 8)).m_203543_().orElseThrow();
        List<ResourceLocation> features = new ArrayList<>(biomeFeatures.getOrDefault(biome.m_135782_(), List.of()));
        // Modifiers' features are appended after all of the biome's own; the game puts each into
        // the generation step the modifier names.
        for (AddFeatures modifier : biomeModifiers) {
            if (modifier.appliesTo(biome)) {
                features.addAll(modifier.features());
            }
        }
        // The game seeds from the world seed and reseeds per feature and step; here one random,
        // seeded only from the chunk position, serves every feature, so worlds of different seeds
        // decorate alike.
        RandomSource random = RandomSource.m_216335_(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL));
        for (ResourceLocation id : features) {
            placedFeatures.get(id).place(level, random, corner);
        }
    }
}
