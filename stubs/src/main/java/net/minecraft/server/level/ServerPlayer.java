// Stand-in for Minecraft's ServerPlayer (with Forge's dimension event), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    // Every line the player was sent (system messages and action-bar/chat lines), oldest first.
    public final List<Component> sentMessages = new ArrayList<>();
    // The boss bars shown to the player (what the boss event packets tell its client).
    public final List<net.minecraft.world.BossEvent> bossBars = new ArrayList<>();
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;
    private PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    // serverLevel
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    // getAdvancements
    public PlayerAdvancements m_8960_() {
        if (advancements == null) {
            advancements = new PlayerAdvancements(this);
        }
        return advancements;
    }

    // ---- messages ----

    // sendSystemMessage
    public void m_213846_(Component message) {
        sentMessages.add(message);
    }

    // sendSystemMessage(message, overlay)
    public void m_240418_(Component message, boolean overlay) {
        // The overlay flag is ignored here; Minecraft shows an overlay message on the action bar
        // instead of in chat.
        sentMessages.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        sentMessages.add(message);
    }

    // ---- game mode ----

    public GameType gameMode() {
        return gameMode;
    }

    // setGameMode: abilities follow the mode; false when unchanged
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        boolean creative = mode == GameType.CREATIVE;
        boolean spectator = mode == GameType.SPECTATOR;
        m_150110_().f_35937_ = creative;
        m_150110_().f_35934_ = creative || spectator;
        m_150110_().f_35936_ = creative || spectator;
        m_150110_().f_35938_ = mode == GameType.SURVIVAL || creative;
        if (!m_150110_().f_35936_) {
            m_150110_().f_35935_ = false;
        } else if (spectator) {
            m_150110_().f_35935_ = true;
        }
        m_6885_();
        return true;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    // ---- menus ----

    @Override
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        super.m_6915_();
    }

    // ---- moving between levels ----

    // teleportTo(level, x, y, z, yRot, xRot): across levels the player leaves the old one
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == m_9236_()) {
            m_7678_(x, y, z, yRot, xRot);
            m_5616_(yRot);
            return;
        }
        ServerLevel from = m_284548_();
        from.removeEntity(this);
        m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    // The server trusts the client for movement: a server player is moved by teleports only,
    // and stands on the ground when a solid block is right below.
    @Override
    public void m_7023_(Vec3 input) {
        m_6853_(!m_20229_(0.0, -0.01, 0.0));
        if (m_20096_()) {
            f_19789_ = 0.0F;
        }
    }

    // restoreFrom: a respawned player takes over what the game keeps from the old one
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        m_143403_(old.gameMode);
        // Minecraft also keeps the inventory and experience under the keepInventory rule, and
        // always the ender chest; this stub does neither.
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            f_36097_ = old.f_36097_;
            for (MobEffectInstance effect : old.m_21220_()) {
                m_147207_(new MobEffectInstance(effect), null);
            }
        }
        sentMessages.addAll(old.sentMessages);
        if (old.advancements != null) {
            m_8960_().copyFrom(old.advancements);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.ordinal());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("playerGameType", 99)) {
            GameType[] modes = GameType.values();
            int index = tag.m_128451_("playerGameType");
            if (index >= 0 && index < modes.length) {
                m_143403_(modes[index]);
            }
        }
    }
}
