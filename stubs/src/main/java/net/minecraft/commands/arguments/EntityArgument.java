// Stand-in for Minecraft's EntityArgument, written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A single player named in the command (a name, or @s / @p for the source's player).
public class EntityArgument implements ArgumentType<EntityArgument.PlayerName> {
    public record PlayerName(String name) {
    }

    private EntityArgument() {
    }

    // player
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public PlayerName parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @s and @p are read, with no bracketed options; Minecraft also takes @a, @e, @r,
        // options and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (kind.equals("s") || kind.equals("p")) {
                return new PlayerName("@" + kind);
            }
            reader.setCursor(start);
            throw reader.error("Unknown selector type '@" + kind + "'");
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw reader.error("Invalid name or UUID");
        }
        return new PlayerName(name);
    }

    // getPlayer: resolves the name among the server's players
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        PlayerName selector = context.getArgument(name, PlayerName.class);
        CommandSourceStack source = context.getSource();
        if (selector.name().startsWith("@")) {
            ServerPlayer self = source.m_230896_();
            if (self != null) {
                return self;
            }
            if (selector.name().equals("@p") && source.m_81377_() != null) {
                // @p gives the first listed player here, whereas Minecraft picks the player
                // nearest the source.
                for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                    return p;
                }
            }
            throw new CommandSyntaxException("No player was found");
        }
        if (source.m_81377_() != null) {
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                if (p.m_36316_().getName().equals(selector.name())) {
                    return p;
                }
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
