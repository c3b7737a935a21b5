// Stand-in for Minecraft's CommandSourceStack, written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// Who runs a command: entity, permission level; keeps the feedback it was given.
public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;
    private final MinecraftServer server;
    // Every feedback line, success or failure, in order.
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(Entity entity, int permissionLevel, MinecraftServer server) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    // hasPermission
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    // getPlayer
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    // getPlayerOrException
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) {
            return p;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    // getServer
    public MinecraftServer m_81377_() {
        return server;
    }

    // sendSuccess: kept here and sent to the player who ran it
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored; vanilla also sends to operators when it is true.
        Component c = message.get();
        messages.add(c);
        if (entity instanceof ServerPlayer p) {
            p.m_213846_(c);
        }
    }

    // sendFailure: kept here and sent to the player who ran it
    public void m_81352_(Component message) {
        // Kept unstyled; vanilla colours failures red.
        messages.add(message);
        failures.add(message);
        if (entity instanceof ServerPlayer p) {
            p.m_213846_(message);
        }
    }
}
