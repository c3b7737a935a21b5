// Stand-in for Minecraft's Minecraft client singleton, written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.color.block.BlockColors;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final Window window = new Window();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final ForgeGui gui = new ForgeGui(this);
    private EntityRenderDispatcher entityRenderDispatcher;
    /** Where the client reads its resources: the class path's assets unless the host sets another. */
    public ResourceManager resourceManager = ResourceManager.classpath("assets");
    /** Screens shown, in order (null when one was closed), for the host to read back. */
    public final List<Screen> screenHistory = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Shows a screen (null closes it); the screen is set up for the window's size. */
    public void m_91152_(Screen screen) {
        // Null only closes here, while Minecraft shows the title screen when there is no level, or
        // the death screen when the player is dead, and Forge posts an opening event first.
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.removed();
        }
        f_91080_ = screen;
        screenHistory.add(screen);
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    /** The entity renderers, made on first use from the providers registered by then. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new EntityRenderDispatcher(new EntityRendererProvider.Context(entityModels));
        }
        return entityRenderDispatcher;
    }

    /**
     * The client mod-bus registrations, in the game's order: layer definitions, renderers, key
     * mappings and HUD overlays; then the renderers are made and offered for extra layers.
     */
    public void loadClientMods(IEventBus modBus, String modId) {
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(entityModels));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiOverlaysEvent(modId));
        entityRenderDispatcher = null;
        modBus.post(new EntityRenderersEvent.AddLayers());
    }

    /** One client tick: the Forge tick events around the open screen's tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            // Only the screen ticks between the two events here, while the game also ticks its
            // level, player and HUD.
            f_91080_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A keyboard key pressed and released: queues a click on its mappings, then posts the key event. */
    public void pressKey(int keyCode) {
        // Mappings are clicked here even with a screen open, while the game sends the key to the
        // open screen instead.
        KeyMapping.click(InputConstants.Type.KEYSYM, keyCode);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    /** A mouse button pressed and released: queues a click on its mappings. */
    public void clickMouse(int button) {
        KeyMapping.click(InputConstants.Type.MOUSE, button);
    }

    /** Draws one frame of the 2D layer: the HUD overlays (unless hidden), then the open screen. */
    public void renderGui(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_91066_.f_92062_ && f_91074_ != null) {
            gui.render(graphics, partialTick);
        }
        renderScreen(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the first-person pass of a frame: the client's own player's hands, into the given buffer. */
    public void renderHands(MultiBufferSource buffer, int packedLight) {
        if (f_91074_ != null) {
            f_91063_.itemInHandRenderer.renderHandsWithItems(new PoseStack(), buffer, f_91074_, packedLight);
        }
    }

    /** Draws the open screen between the Forge render events, as the game renderer does. */
    public void renderScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Screen screen = f_91080_;
        if (screen == null) {
            return;
        }
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics))) {
            screen.m_88315_(graphics, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
    }
}
