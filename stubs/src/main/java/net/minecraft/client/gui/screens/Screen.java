// Stand-in for Minecraft's Screen, written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sets the screen up for a window size, clears its widgets, runs init and posts the Forge init events. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        children.clear();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, this::addEventWidget))) {
            m_7856_();
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.add(renderable);
        }
        children.add(listener);
    }

    /** What receives the screen's clicks and scrolls. */
    public List<GuiEventListener> getChildren() {
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * One flat fill always; the game draws a gradient, or dirt without a level, and posts a Forge
     * event.
     */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike the game, a taken click sets no focus or drag state.
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Offers the scroll to each child in turn; the game sends it only to the child under the
        // mouse.
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** Called once a client tick while the screen is open. */
    public void tick() {
    }

    /** Called when the screen stops being the current one. */
    public void removed() {
    }
}
