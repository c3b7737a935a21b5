/*
 * Registers an admin command tree rooted at "ror" each time the command dispatcher is built, and
 * routes each branch to a private handler. The handlers cover form, soul counts, held-weapon data,
 * meteor spawning and per-player rule flags. Each handler leaves the real state changes to the
 * curse, soul, ritual, meteor and item classes and only adds feedback. Each returns 1 on success,
 * or 0 after sending an error to the source when a precondition fails, so the dispatcher can
 * report a result count. Handlers that act on the source's own player declare
 * CommandSyntaxException, which can come from resolving that player.
 */
package com.obdenix.riteofreturning.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obdenix.riteofreturning.event.CrystalHeartMeteorEvents;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge event bus, so onRegisterCommands runs whenever RegisterCommandsEvent
 * fires without any manual registration call.
 */
@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires predicate on the root guards every branch beneath it. "souls set" accepts
        // amount alone (the caller), amount then target, or target then amount, and all three
        // reach the same handler. "spear" and "soul_spear" are alias branches with identical
        // children that always act on the caller's own held item. Integer arguments reject
        // negatives at parse time and the awakening stage is limited to 0 through 4, so handlers
        // never receive values outside those ranges.
        event.getDispatcher().register(
            Commands.m_82127_("ror")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("form")
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("mortal")
                            .executes(context -> setMortal(context.getSource())))
                        .then(Commands.m_82127_("spirit")
                            .executes(context -> setSpirit(context.getSource())))
                        .then(Commands.m_82127_("lich")
                            .executes(context -> setLich(context.getSource())))))
                .then(Commands.m_82127_("souls")
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                            .executes(context -> setSouls(
                                context.getSource(),
                                context.getSource().m_81375_(),
                                IntegerArgumentType.getInteger(context, "amount")
                            ))
                            .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(context -> setSouls(
                                    context.getSource(),
                                    EntityArgument.m_91474_(context, "target"),
                                    IntegerArgumentType.getInteger(context, "amount")
                                ))))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                .executes(context -> setSouls(
                                    context.getSource(),
                                    EntityArgument.m_91474_(context, "target"),
                                    IntegerArgumentType.getInteger(context, "amount")
                                ))))))
                .then(Commands.m_82127_("meteor")
                    .then(Commands.m_82127_("spawn")
                        .executes(context -> spawnMeteor(context.getSource()))))
                .then(Commands.m_82127_("spear")
                    .then(Commands.m_82127_("souls")
                        .then(Commands.m_82127_("set")
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                .executes(context -> setSoulSpearSouls(
                                    context.getSource(),
                                    context.getSource().m_81375_(),
                                    IntegerArgumentType.getInteger(context, "amount")
                                ))))))
                .then(Commands.m_82127_("soul_spear")
                    .then(Commands.m_82127_("souls")
                        .then(Commands.m_82127_("set")
                            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                .executes(context -> setSoulSpearSouls(
                                    context.getSource(),
                                    context.getSource().m_81375_(),
                                    IntegerArgumentType.getInteger(context, "amount")
                                ))))))
                .then(Commands.m_82127_("awakening")
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("stage", IntegerArgumentType.integer(0, 4))
                            .then(Commands.m_82129_("souls", IntegerArgumentType.integer(0))
                                .executes(context -> setBroadswordAwakening(
                                    context.getSource(),
                                    context.getSource().m_81375_(),
                                    IntegerArgumentType.getInteger(context, "stage"),
                                    IntegerArgumentType.getInteger(context, "souls")
                                ))))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("stage", IntegerArgumentType.integer(0, 4))
                                .then(Commands.m_82129_("souls", IntegerArgumentType.integer(0))
                                    .executes(context -> setBroadswordAwakening(
                                        context.getSource(),
                                        EntityArgument.m_91474_(context, "target"),
                                        IntegerArgumentType.getInteger(context, "stage"),
                                        IntegerArgumentType.getInteger(context, "souls")
                                    )))))))
                .then(Commands.m_82127_("disable")
                    .then(Commands.m_82127_("hp_reduction")
                        .then(Commands.m_82129_("username", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(context -> setHpReductionDisabled(
                                    context.getSource(),
                                    EntityArgument.m_91474_(context, "username"),
                                    BoolArgumentType.getBool(context, "value")
                                ))))))
                .then(Commands.m_82127_("rule")
                    .then(Commands.m_82127_("maximum")
                        .then(Commands.m_82127_("heart")
                            .then(Commands.m_82127_("cap")
                                .then(Commands.m_82129_("username", EntityArgument.m_91466_())
                                    .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(context -> setMaximumHeartCapBypass(
                                            context.getSource(),
                                            EntityArgument.m_91474_(context, "username"),
                                            BoolArgumentType.getBool(context, "value")
                                        ))))))))
        );
    }

    /**
     * Lich form is cleared first, with false meaning leave lich form as opposed to the true used
     * in setLich, and then the human state is restored. This acts only on the command source's own
     * player.
     */
    private static int setMortal(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        LichRitualEvents.forceSetLichForm(player, false);
        PlayerCurseState.restoreHuman(player);

        source.m_288197_(() -> Component.m_237113_("Rite of Returning: form set to mortal."), true);
        return 1;
    }

    /**
     * Has the same shape as setMortal but ends in the forced spirit state. Here the boolean from
     * forceSetLichForm is ignored, unlike in setLich.
     */
    private static int setSpirit(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        LichRitualEvents.forceSetLichForm(player, false);
        PlayerCurseState.forceSpirit(player);

        source.m_288197_(() -> Component.m_237113_("Rite of Returning: form set to spirit."), true);
        return 1;
    }

    /**
     * Lich form sits on top of an accursed life, so a player who is not yet accursed is started on
     * one first. That step runs before the lich attempt and stays in effect when the attempt
     * returns false.
     */
    private static int setLich(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerCurseState.isAccursed(player)) {
            PlayerCurseState.beginAccursedLife(player);
        }
        // A false return means the forced change was refused; the command then reports the
        // light-level requirement and returns 0 without sending success feedback.
        if (!LichRitualEvents.forceSetLichForm(player, true)) {
            source.m_81352_(Component.m_237113_("Rite of Returning: lich form requires light level under 9."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Rite of Returning: form set to lich."), true);
        return 1;
    }

    /**
     * In the amount-only form the target is the caller. The amount is already at least 0 from the
     * argument type, and any further handling of its value is left to SoulCounterState.
     */
    private static int setSouls(CommandSourceStack source, ServerPlayer target, int amount) {
        SoulCounterState.setSouls(target, amount);

        source.m_288197_(() -> Component.m_237113_("Rite of Returning: set " + target.m_36316_().getName() + "'s souls to " + amount + "."), true);
        return 1;
    }

    /**
     * Works only on the player's main-hand stack and accepts any member of the soul spear family.
     * Any other item produces an error and 0 before anything is written.
     */
    private static int setSoulSpearSouls(CommandSourceStack source, ServerPlayer player, int amount) {
        ItemStack stack = player.m_21205_();
        if (!SoulSpearItem.isSoulSpearFamily(stack)) {
            source.m_81352_(Component.m_237113_("Rite of Returning: you must hold a Rite of Returning spear in your main hand to change its souls."));
            return 0;
        }

        SoulSpearItem.setSpearSouls(stack, amount);
        // The display name comes from the stack's own variant, so the message names whichever
        // family member is actually held.
        String name = SoulSpearItem.getSpearVariant(stack).displayName();
        source.m_288197_(() -> Component.m_237113_("Rite of Returning: set the held " + name + " to " + amount + " souls."), true);
        return 1;
    }

    /**
     * Passing true stops the target losing mortal hearts on death, and false restores it. The flag
     * is stored in PlayerCurseState, and both the command source and the target receive a message
     * describing the new setting.
     */
    private static int setHpReductionDisabled(CommandSourceStack source, ServerPlayer target, boolean value) {
        PlayerCurseState.setHpReductionDisabled(target, value);
        source.m_288197_(() -> Component.m_237113_(value
            ? "Rite of Returning: " + target.m_36316_().getName() + " will no longer lose mortal hearts on death."
            : "Rite of Returning: " + target.m_36316_().getName() + " will lose mortal hearts on death again."), true);
        target.m_213846_(Component.m_237113_(value
            ? "Rite of Returning: your HP reduction on death has been disabled."
            : "Rite of Returning: your HP reduction on death has been enabled again."));
        return 1;
    }

    /**
     * The bypass flag is written first, then applyState pushes the player's current curse state so
     * the new cap setting takes effect in this command.
     */
    private static int setMaximumHeartCapBypass(CommandSourceStack source, ServerPlayer target, boolean value) {
        PlayerCurseState.setIgnoreMaximumHeartCap(target, value);
        // When the cap is switched back on, the stored mortal max health is fed back through its
        // own setter with the flag already off. Whatever that setter enforces is then applied to a
        // value that may have been raised while the cap was ignored.
        if (!value) {
            PlayerCurseState.setMortalMaxHealth(target, PlayerCurseState.getMortalMaxHealth(target));
        }
        PlayerCurseState.applyState(target);
        source.m_288197_(() -> Component.m_237113_(value
            ? "Rite of Returning: " + target.m_36316_().getName() + " now ignores the maximum heart cap."
            : "Rite of Returning: " + target.m_36316_().getName() + " now uses the maximum heart cap again."), true);
        target.m_213846_(Component.m_237113_(value
            ? "Rite of Returning: your maximum heart cap has been disabled."
            : "Rite of Returning: your maximum heart cap has been enabled again."));
        return 1;
    }

    /**
     * Unlike the spear check, this requires the exact Soulfire Broadsword item rather than an item
     * family. The target is passed along with the stack to adminSetAwakeningAndSouls. Stage (0 to
     * 4) and the non-negative soul count arrive already validated by the argument types.
     */
    private static int setBroadswordAwakening(CommandSourceStack source, ServerPlayer target, int stage, int souls) {
        ItemStack stack = target.m_21205_();
        if (!stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            source.m_81352_(Component.m_237113_("Rite of Returning: " + target.m_36316_().getName() + " must hold the Soulfire Broadsword in their main hand."));
            return 0;
        }

        SoulfireBroadswordItem.adminSetAwakeningAndSouls(stack, target, stage, souls);
        source.m_288197_(() -> Component.m_237113_("Rite of Returning: set " + target.m_36316_().getName()
            + "'s Soulfire Broadsword to stage " + stage + " with " + souls + " sword souls."), true);
        return 1;
    }

    /**
     * Placement and eligibility are decided entirely in CrystalHeartMeteorEvents. A false return
     * becomes a failure message and a result of 0.
     */
    private static int spawnMeteor(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!CrystalHeartMeteorEvents.spawnMeteorNearPlayer(player)) {
            source.m_81352_(Component.m_237113_("Rite of Returning: Crystal Heart Holder can only spawn near a living non-spectator player."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Rite of Returning: spawned a Crystal Heart Holder nearby."), true);
        return 1;
    }
}
