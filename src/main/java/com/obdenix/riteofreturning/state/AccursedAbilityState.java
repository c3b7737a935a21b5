/*
 * Keeps two accursed ability slots, R and F, as bargain id strings in a compound inside the
 * player's persistent data, and turns them into effects when cast. Altar bargains are rolled from
 * a fixed list and stored through addToSlot or addFirstAvailable. The Shadow Symbiote reaches R
 * only through reserveSymbioteSlot. tryCast is the entry point: it checks the curse state, reads
 * the slot, dispatches to a cast method here or in ShadowSymbioteState, and clears single-use
 * bargains after a successful cast. Slot 4 means F and slot 3 means R; getSlot and clearSlot treat
 * any number other than 4 as R.
 */
package com.obdenix.riteofreturning.state;

import com.obdenix.riteofreturning.mana.ManaSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AccursedAbilityState {
	/**
	 * Key of the compound in persistent data that holds both slots; changing it leaves bargains
	 * stored under the old key unreachable.
	 */
	public static final String ROOT = "RiteOfReturningAccursedAbilities";
	/**
	 * Each slot key holds one bargain id, and an empty string means the slot is free.
	 */
	public static final String SLOT_R = "SlotR";
	public static final String SLOT_F = "SlotF";

	public static final String SOUL_VIGOR = "soul_vigor";
	public static final String HOLLOW_MEND = "hollow_mend";
	public static final String DEATH_WARD = "death_ward";
	public static final String SHADOW_STEP = "shadow_step";
	public static final String SOUL_SIGHT = "soul_sight";
	public static final String SHADOW_SYMBIOTE_TENTACLES = "shadow_symbiote_tentacles";

	public static final String SHADOW_LASH = "shadow_lash";
	public static final String DEVOUR_MARK = "devour_mark";
	public static final String BLACK_VEIL = "black_veil";
	public static final String SYMBIOTE_LEAP = "symbiote_leap";
	public static final String SOUL_MAW = "soul_maw";
	public static final String APEX_HUNGER_RELEASE = "apex_hunger_release";

	// The Shadow Symbiote is not rolled from the altar; it is reserved separately.
	private static final String[] ALTAR_BARGAINS = {
			SOUL_VIGOR, HOLLOW_MEND, DEATH_WARD, SHADOW_STEP, SOUL_SIGHT,
			SHADOW_LASH, DEVOUR_MARK, BLACK_VEIL, SYMBIOTE_LEAP, SOUL_MAW, APEX_HUNGER_RELEASE
	};

	/**
	 * Creates the root compound on first access before reading it back, so every caller gets a
	 * compound to read and write instead of handling a missing root.
	 */
	public static CompoundTag getData(Player player) {
		CompoundTag persistent = player.getPersistentData();
		if (!persistent.m_128441_(ROOT)) persistent.m_128365_(ROOT, new CompoundTag());
		return persistent.m_128469_(ROOT);
	}

	/**
	 * Acts only when the old player has the root entry; otherwise the new player's data is left as
	 * it was. When it acts, the new player's root entry is replaced wholesale, so nothing already
	 * in it survives.
	 */
	public static void copy(Player oldPlayer, Player newPlayer) {
		if (oldPlayer.getPersistentData().m_128441_(ROOT)) {
			newPlayer.getPersistentData().m_128365_(ROOT, oldPlayer.getPersistentData().m_128469_(ROOT).m_6426_());
		}
	}

	/**
	 * A slot counts as filled whenever its stored id is non-empty, including ids that
	 * getDisplayName does not recognize.
	 */
	public static boolean hasSlot(Player player, int slot) {
		return !getSlot(player, slot).isEmpty();
	}

	/**
	 * Any slot number other than 4 reads R, so callers passing 0 or 5 silently get R.
	 */
	public static String getSlot(Player player, int slot) {
		return getData(player).m_128461_(slot == 4 ? SLOT_F : SLOT_R);
	}

	public static void clearSlot(Player player, int slot) {
		getData(player).m_128473_(slot == 4 ? SLOT_F : SLOT_R);
	}

	/**
	 * Unknown ids and the empty string both fall to the default, so a free slot displays as
	 * "Empty".
	 */
	public static String getDisplayName(String id) {
		return switch (id) {
		case SOUL_VIGOR -> "Soul Vigor";
		case HOLLOW_MEND -> "Hollow Mend";
		case DEATH_WARD -> "Death Ward";
		case SHADOW_STEP -> "Shadow Step";
		case SOUL_SIGHT -> "Soul Sight";
		case SHADOW_SYMBIOTE_TENTACLES -> "Shadow Symbiote Tentacles";


		case SHADOW_LASH -> "Shadow Lash";
		case DEVOUR_MARK -> "Devour Mark";
		case BLACK_VEIL -> "Black Veil";
		case SYMBIOTE_LEAP -> "Symbiote Leap";
		case SOUL_MAW -> "Soul Maw";
		case APEX_HUNGER_RELEASE -> "Apex Hunger Release";
		default -> "Empty";
		};
	}

	public static String getDescription(String id) {
		return switch (id) {
		case SOUL_VIGOR -> "Strength, resistance, speed, and haste for a short time.";
		case HOLLOW_MEND -> "Heals you, grants regeneration, and restores a small amount of mana.";
		case DEATH_WARD -> "Absorption, fire resistance, and resistance when danger is close.";
		case SHADOW_STEP -> "Blink forward through shadows and blind nearby enemies where you land.";
		case SOUL_SIGHT -> "Night vision and glowing outlines on nearby enemies.";
		case SHADOW_SYMBIOTE_TENTACLES -> "A permanent symbiote slot ability that calls 5 shadow tentacles from a circle around you.";


		case SHADOW_LASH -> "Whip one enemy with a fast tentacle, pulling it toward you and slowing it.";
		case DEVOUR_MARK -> "Mark prey so symbiote tentacles prefer it and reward you if it dies.";
		case BLACK_VEIL -> "Burst into shadow, gain brief invisibility and speed, and shake off enemy focus.";
		case SYMBIOTE_LEAP -> "Leap forward and slow nearby enemies where you land.";
		case SOUL_MAW -> "Bite into a nearby target, heal yourself, and count the hit as feeding.";
		case APEX_HUNGER_RELEASE -> "Temporarily overclock the symbiote hunger, sending extra feeding tentacles.";
		default -> "No bargain stored.";
		};
	}

	/**
	 * Returns a clone so callers can reorder or overwrite entries without changing what
	 * rollBargain draws from.
	 */
	public static String[] getAvailableBargains() {
		return ALTAR_BARGAINS.clone();
	}

	/**
	 * Picks uniformly among the 11 altar entries, so each has a 1 in 11 chance and the symbiote id
	 * can never come from here.
	 */
	public static String rollBargain(ServerPlayer player) {
		int index = player.m_217043_().m_188503_(ALTAR_BARGAINS.length);
		return ALTAR_BARGAINS[index];
	}

	/**
	 * Looks at slot 3, which is R, since reserveSymbioteSlot only ever writes the symbiote there.
	 */
	public static boolean hasSymbioteSlot(Player player) {
		return SHADOW_SYMBIOTE_TENTACLES.equals(getSlot(player, 3));
	}

	/**
	 * Returns early if R already holds the symbiote, so repeated calls send no messages. If R
	 * holds another bargain, it moves to F when F is free and is lost when F is taken. An empty R
	 * is filled without any message. Example: R holds soul_vigor and F holds shadow_lash, so
	 * soul_vigor is dropped and R becomes the symbiote.
	 */
	public static void reserveSymbioteSlot(ServerPlayer player) {
		CompoundTag data = getData(player);
		String currentR = data.m_128461_(SLOT_R);
		if (SHADOW_SYMBIOTE_TENTACLES.equals(currentR)) return;

		if (!currentR.isEmpty()) {
			String currentF = data.m_128461_(SLOT_F);
			if (currentF.isEmpty()) {
				data.m_128359_(SLOT_F, currentR);
				player.m_5661_(Component.m_237113_("Your old R bargain was moved to F. The Shadow Symbiote now occupies R.").m_130940_(ChatFormatting.DARK_PURPLE), true);
			} else {
				player.m_5661_(Component.m_237113_("The Shadow Symbiote overwrote your R bargain and now occupies R.").m_130940_(ChatFormatting.DARK_PURPLE), true);
			}
		}

		data.m_128359_(SLOT_R, SHADOW_SYMBIOTE_TENTACLES);
	}

	/**
	 * Refuses any slot other than 3 or 4 and never overwrites a filled slot. The player must cast
	 * the stored bargain first, because tryCast is what clears it.
	 */
	public static boolean addToSlot(ServerPlayer player, int slot, String bargainId) {
		if (slot != 3 && slot != 4) return false;
		CompoundTag data = getData(player);
		String key = slot == 4 ? SLOT_F : SLOT_R;
		if (!data.m_128461_(key).isEmpty()) {
			player.m_5661_(Component.m_237113_((slot == 4 ? "F" : "R") + " already has an ability. Use it first.").m_130940_(ChatFormatting.DARK_GRAY), true);
			return false;
		}
		data.m_128359_(key, bargainId);
		player.m_5661_(Component.m_237113_("Altar bargain stored on " + (slot == 4 ? "F" : "R") + ": " + getDisplayName(bargainId)).m_130940_(ChatFormatting.DARK_AQUA), true);
		return true;
	}

	/**
	 * Fills R before F. A missing key and an empty string both count as free, so with R taken and
	 * F free the bargain lands in F.
	 */
	public static boolean addFirstAvailable(ServerPlayer player, String bargainId) {
		CompoundTag data = getData(player);
		if (!data.m_128441_(SLOT_R) || data.m_128461_(SLOT_R).isEmpty()) {
			data.m_128359_(SLOT_R, bargainId);
			player.m_5661_(Component.m_237113_("Altar bargain stored on R: " + getDisplayName(bargainId)).m_130940_(ChatFormatting.DARK_AQUA), true);
			return true;
		}
		if (!data.m_128441_(SLOT_F) || data.m_128461_(SLOT_F).isEmpty()) {
			data.m_128359_(SLOT_F, bargainId);
			player.m_5661_(Component.m_237113_("Altar bargain stored on F: " + getDisplayName(bargainId)).m_130940_(ChatFormatting.DARK_AQUA), true);
			return true;
		}
		player.m_5661_(Component.m_237113_("Both accursed ability slots are full. Use R or F first.").m_130940_(ChatFormatting.DARK_GRAY), true);
		return false;
	}

	/**
	 * Order of checks: valid slot, accursed player, non-empty slot, server level. The first
	 * failing check returns false and leaves the slot untouched.
	 */
	public static boolean tryCast(ServerPlayer player, int slot) {
		if (slot != 3 && slot != 4) return false;
		if (!PlayerCurseState.isAccursed(player)) return false;

		String bargain = getSlot(player, slot);
		if (bargain.isEmpty()) return false;

		// The local cast methods need the server level to spawn particles and play sounds.
		if (!(player.m_9236_() instanceof ServerLevel level)) return false;

		boolean cast = switch (bargain) {
		case SHADOW_SYMBIOTE_TENTACLES -> ShadowSymbioteState.tryCastActiveTentacles(player);
		case SOUL_VIGOR -> castSoulVigor(level, player);
		case HOLLOW_MEND -> castHollowMend(level, player);
		case DEATH_WARD -> castDeathWard(level, player);
		case SHADOW_STEP -> castShadowStep(level, player);
		case SOUL_SIGHT -> castSoulSight(level, player);

		case SHADOW_LASH -> ShadowSymbioteState.castShadowLash(player);
		case DEVOUR_MARK -> ShadowSymbioteState.castDevourMark(player);
		case BLACK_VEIL -> ShadowSymbioteState.castBlackVeil(player);
		case SYMBIOTE_LEAP -> ShadowSymbioteState.castSymbioteLeap(player);
		case SOUL_MAW -> ShadowSymbioteState.castSoulMaw(player);
		case APEX_HUNGER_RELEASE -> ShadowSymbioteState.castApexHungerRelease(player);
		default -> false;
		};

		// The symbiote slot is permanent; every other bargain is single-use.
		if (cast && !SHADOW_SYMBIOTE_TENTACLES.equals(bargain)) {
			clearSlot(player, slot);
			player.m_5661_(Component.m_237113_(getDisplayName(bargain) + " consumed.").m_130940_(ChatFormatting.DARK_AQUA), true);
		}
		// Reached for any non-empty slot in a server level, so true means a bargain was
		// dispatched. The cast result only decides whether the slot is consumed; an unrecognized
		// id returns true and stays stored.
		return true;
	}

	/**
	 * Durations are in ticks, so 20 * 90 is 90 seconds at 20 ticks per second, and an amplifier of
	 * 1 is effect level II.
	 */
	private static boolean castSoulVigor(ServerLevel level, ServerPlayer player) {
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 * 90, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * 90, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 90, 1, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 20 * 90, 0, false, true, true));
		level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 55, 0.6, 0.9, 0.6, 0.035);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.8f, 1.25f);
		return true;
	}

	/**
	 * Heals, adds 10 seconds of a level II effect and grants 75 mana through ManaSystem in one
	 * cast.
	 */
	private static boolean castHollowMend(ServerLevel level, ServerPlayer player) {
		player.m_5634_(12.0f);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 20 * 10, 1, false, true, true));
		ManaSystem.addMana(player, 75, true);
		level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 18, 0.45, 0.7, 0.45, 0.02);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.65f, 1.45f);
		return true;
	}

	/**
	 * Two effects last 120 seconds and the third only 45, so the buffs run out at different times.
	 */
	private static boolean castDeathWard(ServerLevel level, ServerPlayer player) {
		player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 20 * 120, 2, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 20 * 120, 0, false, true, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * 45, 1, false, true, true));
		level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 70, 0.65, 0.85, 0.65, 0.025);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.4f, 1.8f);
		return true;
	}

	private static boolean castShadowStep(ServerLevel level, ServerPlayer player) {
		Vec3 start = player.m_146892_();
		Vec3 look = player.m_20154_().m_82541_();
		// Casts up to 18 blocks along the normalized look direction, stopping at block colliders
		// and ignoring fluids.
		Vec3 maxEnd = start.m_82549_(look.m_82490_(18.0));
		BlockHitResult hit = level.m_45547_(new ClipContext(start, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		// A miss uses the full 18-block end. A hit backs off one block along the look vector so
		// the target is not inside the struck block.
		Vec3 target = hit.m_6662_() == HitResult.Type.MISS ? maxEnd : hit.m_82450_().m_82546_(look.m_82490_(1.0));
		Vec3 destination = findSafeTeleportSpot(level, player, target);

		// Drawn before the move so the trail starts at the pre-teleport position.
		spawnLine(level, player.m_20182_().m_82520_(0, 0.8, 0), destination.m_82520_(0, 0.8, 0));
		player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
		player.f_19789_ = 0.0f;

		level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.75f, 0.55f);

		// Runs after the teleport, so it is centred on the landing box. It affects living entities
		// within 5 blocks that pass the filter, for 5 seconds at level II.
		for (LivingEntity enemy : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(5.0), e -> e != player && e.m_6084_() && !e.m_5833_())) {
			enemy.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20 * 5, 1, false, true, true));
		}
		return true;
	}

	/**
	 * The self effect lasts 180 seconds. Every living entity within 48 blocks that passes the
	 * filter gets a 30-second effect, which can be several hundred checks in a crowded area.
	 */
	private static boolean castSoulSight(ServerLevel level, ServerPlayer player) {
		player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 20 * 180, 0, false, false, true));
		List<LivingEntity> targets = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(48.0), e -> e != player && e.m_6084_() && !e.m_5833_());
		for (LivingEntity target : targets) {
			target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20 * 30, 0, false, true, true));
		}
		level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.25, player.m_20189_(), 30, 0.5, 0.6, 0.5, 0.025);
		level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8f, 1.8f);
		return true;
	}

	// Searches upward from the target for a spot where the player's box fits; stays put otherwise.
	private static Vec3 findSafeTeleportSpot(ServerLevel level, ServerPlayer player, Vec3 target) {
		// Tries the block containing the target and the four above it, five candidates in all, and
		// returns the first where the player fits. Example: target (10.7, 64.2, 3.4) gives block
		// (10, 64, 3) and a first candidate of (10.5, 64, 3.5).
		BlockPos base = BlockPos.m_274446_(target);
		for (int yOffset = 0; yOffset <= 4; yOffset++) {
			BlockPos pos = base.m_6630_(yOffset);
			// Shifts the current bounding box by the offset from the player's position to the
			// candidate, centred on the block in X and Z and resting on its floor, so the fit test
			// uses the player's real size.
			AABB movedBox = player.m_20191_().m_82386_(pos.m_123341_() + 0.5 - player.m_20185_(), pos.m_123342_() - player.m_20186_(), pos.m_123343_() + 0.5 - player.m_20189_());
			if (level.m_45756_(player, movedBox)) {
				return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
			}
		}
		// With no free spot, the current position is returned and the teleport only moves the
		// player onto the same spot.
		return player.m_20182_();
	}

	/**
	 * Returns with no particles when the points are closer than 0.001, which also avoids
	 * normalizing a zero-length vector.
	 */
	private static void spawnLine(ServerLevel level, Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);
		double length = delta.m_82553_();
		if (length <= 0.001) return;
		Vec3 dir = delta.m_82541_();
		// Uses at least 8 steps and otherwise 2.5 per block, with steps plus one particles because
		// both ends are drawn. An 18-block line gives 45 steps and 46 particles; a 2-block line
		// gives max(8, 5) = 8 steps and 9 particles.
		int steps = Math.max(8, (int) (length * 2.5));
		for (int i = 0; i <= steps; i++) {
			Vec3 point = start.m_82549_(dir.m_82490_(length * i / steps));
			level.m_8767_(ParticleTypes.f_123746_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03, 0.03, 0.03, 0.003);
		}
	}
}
