/*
 * Declares this mod's common configuration: every gameplay tuning number, from heart loss and
 * ritual timing to weapon, mob, armor and event settings, is defined once with a default and an
 * allowed range. Building the Forge config spec runs the constructor, which fills one private
 * value handle per setting while pushing and popping named sections that group the keys. The
 * single instance and the finished spec are created together in the static initializer. Gameplay
 * code then calls the static getters, which read the live value through that instance and
 * sometimes convert units or narrow the type.
 */
package com.obdenix.riteofreturning.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * One instance holds all value handles; the rest of the mod reaches the values only through the
 * static getters below, never through the instance fields directly.
 */
public class CommonConfig {
    /**
     * Set exactly once, by the static initializer, to the object that the spec builder created;
     * every static getter dereferences it.
     */
    public static final CommonConfig INSTANCE;
    /**
     * The built specification holding every key, default, range and comment defined in the
     * constructor; this is the object handed to Forge so it can load, validate and write the
     * config file.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // configure calls the constructor with the builder, so every define call runs before the
        // spec is built, then returns both the instance and the spec; creating the instance any
        // other way would leave its handles outside the registered spec.
        Pair<CommonConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(CommonConfig::new);
        // Left side of the pair is the populated instance and right side is the spec; both finals
        // must be assigned here, in this order, before any getter runs.
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Handles for the hearts section, assigned in the constructor; a handle stores the key and its
     * range, and get() returns the current value.
     */
    private final ForgeConfigSpec.DoubleValue startingMaxHealth;
    private final ForgeConfigSpec.DoubleValue maxMortalHealthCap;
    private final ForgeConfigSpec.DoubleValue heartLossPerDeath;
    private final ForgeConfigSpec.DoubleValue heartGainPerKill;

    /**
     * Ritual settings; the two tick-based getters below convert the seconds entries, while the
     * remaining entries are returned as stored.
     */
    private final ForgeConfigSpec.IntValue altarDistance;
    /**
     * Its key stays in the file, but the leaveRadius() getter derives its value from altarDistance
     * rather than reading this handle.
     */
    private final ForgeConfigSpec.DoubleValue leaveRadius;
    private final ForgeConfigSpec.IntValue ritualDurationSeconds;
    private final ForgeConfigSpec.IntValue waveIntervalSeconds;
    private final ForgeConfigSpec.IntValue ritualStartTime;
    private final ForgeConfigSpec.IntValue ritualEndTime;
    private final ForgeConfigSpec.IntValue deathstoneRadius;
    private final ForgeConfigSpec.IntValue deathstonePulseIntervalTicks;
    private final ForgeConfigSpec.IntValue deathstoneConversionsPerPulse;

    /**
     * Spirit particle settings: a count and a horizontal spread.
     */
    private final ForgeConfigSpec.IntValue spiritParticleCount;
    private final ForgeConfigSpec.DoubleValue spiritParticleSpread;

    /**
     * Soul Fire Blaze settings: attribute values, volley timing and rod drop chance. Their keys
     * are short, such as maxHealth and armor, and are unique only within the soul_fire_blaze
     * section.
     */
    private final ForgeConfigSpec.DoubleValue soulFireBlazeMaxHealth;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeAttackDamage;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeMovementSpeed;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeFollowRange;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeArmor;
    private final ForgeConfigSpec.IntValue soulFireBlazeFireballsPerVolley;
    private final ForgeConfigSpec.IntValue soulFireBlazeTicksBetweenFireballs;
    private final ForgeConfigSpec.IntValue soulFireBlazeVolleyCooldownTicks;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeAccuracySpread;
    private final ForgeConfigSpec.DoubleValue soulFireBlazeRodDropChance;

    /**
     * The dagger and the short sword each have their own section, with identical key names
     * (attackDamage, attackSpeed, abilityCooldownTicks), so their section paths are what keep them
     * apart in the file.
     */
    private final ForgeConfigSpec.DoubleValue soulFlameDaggerAttackDamage;
    private final ForgeConfigSpec.DoubleValue soulFlameDaggerAttackSpeed;
    private final ForgeConfigSpec.IntValue soulFlameDaggerAbilityCooldownTicks;

    private final ForgeConfigSpec.DoubleValue soulFlameShortSwordAttackDamage;
    private final ForgeConfigSpec.DoubleValue soulFlameShortSwordAttackSpeed;
    private final ForgeConfigSpec.IntValue soulFlameShortSwordAbilityCooldownTicks;

    /**
     * These handles belong to the soul_flame_weapons section; the three "legacy" ones are stored
     * under keys prefixed with legacy, and no getter below reads them.
     */
    private final ForgeConfigSpec.DoubleValue soulFlameSwordAttackDamage;
    private final ForgeConfigSpec.DoubleValue soulFlameSwordAttackSpeed;
    private final ForgeConfigSpec.IntValue soulFlameSwordAbilityCooldownTicks;
    private final ForgeConfigSpec.DoubleValue soulFlameSwordBlastRange;
    private final ForgeConfigSpec.DoubleValue soulFlameSwordExplosionPower;
    private final ForgeConfigSpec.DoubleValue soulFlameSwordExplosionDamage;
    private final ForgeConfigSpec.IntValue soulFlameSwordBurnSeconds;
    private final ForgeConfigSpec.IntValue soulFlameSwordSlownessSeconds;
    private final ForgeConfigSpec.IntValue soulFlameSwordSlownessAmplifier;
    private final ForgeConfigSpec.DoubleValue soulFlameSwordMeleeSoulDamage;
    private final ForgeConfigSpec.IntValue soulFlameSwordMeleeBurnSeconds;

    /**
     * Soulfire Broadsword settings: damage scaling, progression requirements, mana costs and held
     * particles. The tentacle handles that follow are defined in a separate
     * soulfire_broadsword_tentacle section.
     */
    private final ForgeConfigSpec.IntValue broadswordBaseDamage;
    private final ForgeConfigSpec.IntValue broadswordDamagePerSoulStep;
    private final ForgeConfigSpec.IntValue broadswordSoulsPerDamageStep;
    private final ForgeConfigSpec.IntValue broadswordMaxDamage;
    private final ForgeConfigSpec.IntValue broadswordAwakenedMaxDamage;
    private final ForgeConfigSpec.IntValue broadswordFedByFlameSoulRequirement;
    private final ForgeConfigSpec.IntValue broadswordTrialKillRequirement;
    private final ForgeConfigSpec.IntValue broadswordMeteorBaptismSoulCost;
    private final ForgeConfigSpec.IntValue broadswordModeToggleCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordFireballManaCost;
    private final ForgeConfigSpec.IntValue broadswordHealManaCost;
    private final ForgeConfigSpec.DoubleValue broadswordHealAmount;
    private final ForgeConfigSpec.DoubleValue broadswordTentacleRange;
    private final ForgeConfigSpec.DoubleValue broadswordTentacleDamage;
    private final ForgeConfigSpec.IntValue broadswordTentacleKillManaRestore;
    private final ForgeConfigSpec.IntValue broadswordTentacleTravelTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleScanRetryTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleDormantCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleFedCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleTrialCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleMeteorCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleDeathflameCooldownTicks;
    private final ForgeConfigSpec.IntValue broadswordTentacleDormantCount;
    private final ForgeConfigSpec.IntValue broadswordTentacleFedCount;
    private final ForgeConfigSpec.IntValue broadswordTentacleTrialCount;
    private final ForgeConfigSpec.IntValue broadswordTentacleMeteorCount;
    private final ForgeConfigSpec.IntValue broadswordTentacleDeathflameCount;
    private final ForgeConfigSpec.IntValue broadswordHeldParticleIntervalTicks;

    /**
     * A single soul cost for the altar_of_hollow_bargains section.
     */
    private final ForgeConfigSpec.IntValue altarOfHollowBargainsCost;

    /**
     * Shadow Symbiote settings: passive and active tentacles, plus the emergency burst's
     * threshold, radius, effects and particles.
     */
    private final ForgeConfigSpec.IntValue symbiotePassiveCooldownTicks;
    private final ForgeConfigSpec.IntValue symbiotePassiveTentacleCount;
    private final ForgeConfigSpec.IntValue symbioteActiveTentacleCount;
    private final ForgeConfigSpec.DoubleValue symbioteTentacleDamage;
    private final ForgeConfigSpec.IntValue symbioteEmergencyCooldownTicks;
    private final ForgeConfigSpec.DoubleValue symbioteEmergencyHealthThreshold;
    private final ForgeConfigSpec.DoubleValue symbioteEmergencyRadius;
    private final ForgeConfigSpec.IntValue symbioteEmergencyBlindnessTicks;
    private final ForgeConfigSpec.IntValue symbioteEmergencyBlindnessAmplifier;
    private final ForgeConfigSpec.IntValue symbioteEmergencySpeedTicks;
    private final ForgeConfigSpec.IntValue symbioteEmergencySpeedAmplifier;
    private final ForgeConfigSpec.IntValue symbioteEmergencyRegenTicks;
    private final ForgeConfigSpec.IntValue symbioteEmergencyRegenAmplifier;
    private final ForgeConfigSpec.IntValue symbioteEmergencyParticleCount;

    /**
     * Soulbound Armor settings: four soul thresholds, the Death's Protection cost, cooldown and
     * heal, and three damage multipliers.
     */
    private final ForgeConfigSpec.IntValue soulboundArmorTier1Souls;
    private final ForgeConfigSpec.IntValue soulboundArmorTier2Souls;
    private final ForgeConfigSpec.IntValue soulboundArmorTier3Souls;
    private final ForgeConfigSpec.IntValue soulboundArmorTier4Souls;
    private final ForgeConfigSpec.IntValue soulboundDeathWardCost;
    private final ForgeConfigSpec.IntValue soulboundDeathWardCooldownTicks;
    private final ForgeConfigSpec.DoubleValue soulboundDeathWardHealAmount;
    private final ForgeConfigSpec.DoubleValue soulboundDamageReductionPerPiece;
    private final ForgeConfigSpec.DoubleValue soulboundSpecialDamageReduction;
    private final ForgeConfigSpec.DoubleValue soulboundMinimumDamageMultiplier;

    /**
     * Soul counter settings for mana scaling and the soul loss on death.
     */
    private final ForgeConfigSpec.IntValue soulCounterSoulsPerManaStep;
    private final ForgeConfigSpec.IntValue soulCounterManaPerStep;
    private final ForgeConfigSpec.IntValue soulCounterDeathSoulLoss;

    /**
     * Handles stay named meteor*, but they are defined in the crystal_heart_holder_event section,
     * so the file keys carry that section path.
     */
    private final ForgeConfigSpec.IntValue meteorSpawnIntervalTicks;
    private final ForgeConfigSpec.IntValue meteorFallTicks;
    private final ForgeConfigSpec.IntValue meteorRadius;
    private final ForgeConfigSpec.IntValue meteorMinDistance;
    private final ForgeConfigSpec.IntValue meteorSpawnAttempts;
    private final ForgeConfigSpec.DoubleValue meteorExplosionPower;
    private final ForgeConfigSpec.IntValue meteorSmokeParticles;
    private final ForgeConfigSpec.IntValue meteorSoulFireParticles;

    /**
     * Runs once, from configure in the static initializer. Each push opens a named section and
     * each pop closes it, so keys are written as section.key. Every push needs a matching pop
     * before the next section, or later keys would nest under the wrong path. Each defineInRange
     * records a key, a default and an inclusive min..max, and the spec treats file values outside
     * that range as invalid when it loads the file. The comment strings are written into the
     * config file for server owners.
     */
    public CommonConfig(ForgeConfigSpec.Builder builder) {
        // Max health amounts here are in health points, where 2.0 is one heart, so the default
        // 20.0 is ten hearts.
        builder.push("hearts");
        this.startingMaxHealth = builder
            .comment("Starting mortal max health in half-hearts * 2. Vanilla is 20.0.")
            .defineInRange("startingMaxHealth", 20.0D, 2.0D, 40.0D);
        this.maxMortalHealthCap = builder
            .comment("Maximum mortal max health. 40.0 equals two full rows of hearts.")
            .defineInRange("maxMortalHealthCap", 40.0D, 2.0D, 40.0D);
        this.heartLossPerDeath = builder
            .comment("How much max health is lost on death.")
            .defineInRange("heartLossPerDeath", 2.0D, 0.0D, 20.0D);
        this.heartGainPerKill = builder
            .comment("How much max health is restored when a player kills another player.")
            .defineInRange("heartGainPerKill", 2.0D, 0.0D, 20.0D);
        // Closes hearts so that ritual opens as a sibling section rather than a child of hearts.
        builder.pop();

        builder.push("ritual");
        // The range 1..8 caps how far altars may sit from the brazier; the leaveRadius() getter
        // reuses this value, so it also bounds that radius to 1..8.
        this.altarDistance = builder
            .comment("How many blocks away the four Return Altars must be from the Ritual Brazier.")
            .defineInRange("altarDistance", 4, 1, 8);
        // Still defined, so existing files keep a valid leaveRadius key with range 1.0..32.0, even
        // though its getter returns altarDistance.
        this.leaveRadius = builder
            .comment("Deprecated: the leaving radius now automatically matches altarDistance.")
            .defineInRange("leaveRadius", 4.0D, 1.0D, 32.0D);
        // Stored in seconds; ritualDurationTicks() multiplies by 20, so the largest value, 3600,
        // becomes 72,000 ticks, which fits an int easily.
        this.ritualDurationSeconds = builder
            .comment("How long the ritual lasts in seconds.")
            .defineInRange("ritualDurationSeconds", 180, 10, 3600);
        this.waveIntervalSeconds = builder
            .comment("How often undead waves spawn in seconds.")
            .defineInRange("waveIntervalSeconds", 30, 5, 600);
        // Values are day-time ticks in 0..23,999; the defaults 17,500 and 18,500 leave a
        // 1,000-tick window, which is 50 seconds at 20 ticks per second. Each bound is
        // range-checked on its own, so the spec does not require start to be below end.
        this.ritualStartTime = builder
            .comment("Start of the valid time window for beginning the ritual. Minecraft midnight is around 18000.")
            .defineInRange("ritualStartTime", 17_500, 0, 23_999);
        this.ritualEndTime = builder
            .comment("End of the valid time window for beginning the ritual.")
            .defineInRange("ritualEndTime", 18_500, 0, 23_999);
        // An integer radius in blocks, 1..64, around the brazier.
        this.deathstoneRadius = builder
            .comment("Radius around the Ritual Brazier that may transform into Deathstone while the ritual runs.")
            .defineInRange("deathstoneRadius", 15, 1, 64);
        this.deathstonePulseIntervalTicks = builder
            .comment("How often, in ticks, the ritual attempts to spread Deathstone.")
            .defineInRange("deathstonePulseIntervalTicks", 10, 1, 200);
        // The minimum is 0, so a config can set zero conversions per pulse, while the pulse
        // interval itself is never below 1 tick.
        this.deathstoneConversionsPerPulse = builder
            .comment("How many random surface blocks are converted to Deathstone each pulse.")
            .defineInRange("deathstoneConversionsPerPulse", 8, 0, 128);
        builder.pop();

        builder.push("spirit");
        this.spiritParticleCount = builder
            .comment("How many dark particles a spirit emits each pulse.")
            .defineInRange("spiritParticleCount", 6, 0, 64);
        this.spiritParticleSpread = builder
            .comment("Horizontal spread of the dark spirit particles.")
            .defineInRange("spiritParticleSpread", 0.22D, 0.0D, 2.0D);
        builder.pop();

        builder.push("soul_fire_blaze");
        // Key names in this section repeat those in the weapon sections, and only the
        // soul_fire_blaze path separates them. Health is in points, so 40.0 is 20 hearts.
        this.soulFireBlazeMaxHealth = builder
            .comment("Soul Fire Blaze max health. 40.0 equals 20 hearts.")
            .defineInRange("maxHealth", 40.0D, 1.0D, 2048.0D);
        this.soulFireBlazeAttackDamage = builder
            .comment("Soul Fire Blaze melee attack damage attribute.")
            .defineInRange("attackDamage", 14.0D, 0.0D, 2048.0D);
        this.soulFireBlazeMovementSpeed = builder
            .comment("Soul Fire Blaze movement speed.")
            .defineInRange("movementSpeed", 0.23D, 0.0D, 2.0D);
        this.soulFireBlazeFollowRange = builder
            .comment("Soul Fire Blaze target follow range.")
            .defineInRange("followRange", 48.0D, 1.0D, 256.0D);
        this.soulFireBlazeArmor = builder
            .comment("Soul Fire Blaze armor attribute.")
            .defineInRange("armor", 2.0D, 0.0D, 2048.0D);
        // With the defaults, one volley of 6 fireballs spaced 4 ticks apart spans 20 ticks from
        // first to last shot, and the 40-tick cooldown follows it.
        this.soulFireBlazeFireballsPerVolley = builder
            .comment("How many fireballs the Soul Fire Blaze shoots per volley.")
            .defineInRange("fireballsPerVolley", 6, 1, 64);
        this.soulFireBlazeTicksBetweenFireballs = builder
            .comment("Ticks between each fireball inside one volley. 20 ticks = 1 second.")
            .defineInRange("ticksBetweenFireballs", 4, 1, 200);
        this.soulFireBlazeVolleyCooldownTicks = builder
            .comment("Cooldown after a full volley. 40 ticks = 2 seconds.")
            .defineInRange("volleyCooldownTicks", 40, 1, 1_200);
        this.soulFireBlazeAccuracySpread = builder
            .comment("Lower values make fireballs more accurate. Vanilla-style spread is higher; 0.04 is accurate.")
            .defineInRange("accuracySpread", 0.04D, 0.0D, 2.0D);
        // A probability in 0.0..1.0; 0.20 means one drop in five on average.
        this.soulFireBlazeRodDropChance = builder
            .comment("Drop chance for a Soul Flame Blaze to drop a Soul Flame Rod. 0.20 = 20%.")
            .defineInRange("rodDropChance", 0.20D, 0.0D, 1.0D);
        builder.pop();

        builder.push("soul_flame_dagger");
        // Damage and speed are attribute values; the speed range -10.0..10.0 allows the negative
        // defaults, -2.1 here and -2.3 for the short sword.
        this.soulFlameDaggerAttackDamage = builder
            .comment("Main-hand attack damage attribute for the Soul Flame Dagger.")
            .defineInRange("attackDamage", 15.0D, 0.0D, 2048.0D);
        this.soulFlameDaggerAttackSpeed = builder
            .comment("Main-hand attack speed attribute for the Soul Flame Dagger.")
            .defineInRange("attackSpeed", -2.1D, -10.0D, 10.0D);
        // 500 ticks at 20 per second is 25 seconds; the maximum of 72,000 ticks is one hour.
        this.soulFlameDaggerAbilityCooldownTicks = builder
            .comment("Soul Flame Dagger ability cooldown in ticks. 500 ticks = 25 seconds.")
            .defineInRange("abilityCooldownTicks", 500, 0, 72_000);
        builder.pop();

        builder.push("soul_flame_short_sword");
        this.soulFlameShortSwordAttackDamage = builder
            .comment("Main-hand attack damage attribute for the Soul Flame Short Sword.")
            .defineInRange("attackDamage", 20.0D, 0.0D, 2048.0D);
        this.soulFlameShortSwordAttackSpeed = builder
            .comment("Main-hand attack speed attribute for the Soul Flame Short Sword.")
            .defineInRange("attackSpeed", -2.3D, -10.0D, 10.0D);
        this.soulFlameShortSwordAbilityCooldownTicks = builder
            .comment("Soul Flame Short Sword ability cooldown in ticks. 300 ticks = 15 seconds.")
            .defineInRange("abilityCooldownTicks", 300, 0, 72_000);
        builder.pop();

        builder.push("soul_flame_weapons");
        // Defined only to keep the legacy keys valid in the file; the getters for this section
        // start at blastRange.
        this.soulFlameSwordAttackDamage = builder
            .comment("Legacy compatibility entry. Not used directly; kept for older configs.")
            .defineInRange("legacyAttackDamage", 24.0D, 0.0D, 2048.0D);
        this.soulFlameSwordAttackSpeed = builder
            .comment("Legacy compatibility entry. Not used directly; kept for older configs.")
            .defineInRange("legacyAttackSpeed", -2.4D, -10.0D, 10.0D);
        this.soulFlameSwordAbilityCooldownTicks = builder
            .comment("Legacy compatibility entry. Not used directly; kept for older configs.")
            .defineInRange("legacyAbilityCooldownTicks", 140, 0, 72_000);
        this.soulFlameSwordBlastRange = builder
            .comment("Maximum range of the soul flame projectile trail.")
            .defineInRange("blastRange", 36.0D, 1.0D, 256.0D);
        // Its getter narrows this to float, so 1.5 is returned as 1.5f.
        this.soulFlameSwordExplosionPower = builder
            .comment("Explosion power for the weapon ability. This controls block/entity blast force.")
            .defineInRange("explosionPower", 1.5D, 0.0D, 20.0D);
        this.soulFlameSwordExplosionDamage = builder
            .comment("Magic damage dealt to living entities near the weapon ability impact.")
            .defineInRange("explosionDamage", 15.0D, 0.0D, 2048.0D);
        this.soulFlameSwordBurnSeconds = builder
            .comment("Seconds of burning applied by the weapon ability.")
            .defineInRange("abilityBurnSeconds", 8, 0, 1_200);
        this.soulFlameSwordSlownessSeconds = builder
            .comment("Seconds of slowness applied by the weapon ability.")
            .defineInRange("abilitySlownessSeconds", 5, 0, 1_200);
        // The amplifier is zero-based, as the entry says: 1 is the second level. The range is
        // 0..10.
        this.soulFlameSwordSlownessAmplifier = builder
            .comment("Slowness amplifier applied by the weapon ability. 0 = Slowness I, 1 = Slowness II.")
            .defineInRange("abilitySlownessAmplifier", 1, 0, 10);
        this.soulFlameSwordMeleeSoulDamage = builder
            .comment("Extra soul fire damage applied on melee hit.")
            .defineInRange("meleeSoulDamage", 4.0D, 0.0D, 2048.0D);
        this.soulFlameSwordMeleeBurnSeconds = builder
            .comment("Seconds of burning applied on melee hit.")
            .defineInRange("meleeBurnSeconds", 8, 0, 1_200);
        builder.pop();

        builder.push("soulfire_broadsword");
        // Integer damage entries. With the defaults, base 15 plus 5 per step reaches the normal
        // cap of 45 after six steps, and the awakened cap of 60 is three steps further.
        this.broadswordBaseDamage = builder
            .comment("Soulfire Broadsword base attack damage.")
            .defineInRange("baseDamage", 15, 0, 2048);
        this.broadswordDamagePerSoulStep = builder
            .comment("Damage gained each time the Broadsword crosses a sword-soul threshold.")
            .defineInRange("damagePerSoulStep", 5, 0, 2048);
        // The minimum is 1, so a config can never set this divisor to zero.
        this.broadswordSoulsPerDamageStep = builder
            .comment("Sword souls required for each damage increase.")
            .defineInRange("soulsPerDamageStep", 50, 1, 1_000_000);
        this.broadswordMaxDamage = builder
            .comment("Normal maximum Broadsword damage before final awakening.")
            .defineInRange("maxDamage", 45, 1, 4096);
        this.broadswordAwakenedMaxDamage = builder
            .comment("Final awakened Broadsword damage cap.")
            .defineInRange("awakenedMaxDamage", 60, 1, 4096);
        // The progression requirements have minimums of 0, so a config can set any of them to
        // zero.
        this.broadswordFedByFlameSoulRequirement = builder
            .comment("Sword souls needed to reach Fed by Flame.")
            .defineInRange("fedByFlameSoulRequirement", 250, 0, 1_000_000);
        this.broadswordTrialKillRequirement = builder
            .comment("Strong mob / Soul Fire Blaze kills needed to reach Trial of the Fallen.")
            .defineInRange("trialKillRequirement", 3, 0, 1_000_000);
        this.broadswordMeteorBaptismSoulCost = builder
            .comment("Sword souls consumed by Meteor Baptism.")
            .defineInRange("meteorBaptismSoulCost", 500, 0, 1_000_000);
        this.broadswordModeToggleCooldownTicks = builder
            .comment("Cooldown for toggling Broadsword right-click modes. 40 ticks = 2 seconds.")
            .defineInRange("modeToggleCooldownTicks", 40, 0, 72_000);
        this.broadswordFireballManaCost = builder
            .comment("Mana cost of Broadsword Soul Fireball mode.")
            .defineInRange("fireballManaCost", 25, 0, 1_000_000);
        this.broadswordHealManaCost = builder
            .comment("Mana cost of Broadsword Soul Mend mode.")
            .defineInRange("healManaCost", 75, 0, 1_000_000);
        // In health points, as the entry says: 6.0 is three hearts. Its getter returns it as a
        // float.
        this.broadswordHealAmount = builder
            .comment("Health restored by Soul Mend, in half-hearts. 6.0 = 3 hearts.")
            .defineInRange("healAmount", 6.0D, 0.0D, 2048.0D);
        // The minimum of 1 tick keeps this interval always positive.
        this.broadswordHeldParticleIntervalTicks = builder
            .comment("How often the held Broadsword emits its subtle soul aura particles.")
            .defineInRange("heldParticleIntervalTicks", 30, 1, 72_000);
        builder.pop();

        builder.push("soulfire_broadsword_tentacle");
        // Range is a double in 1.0..256.0; the damage getter narrows to float.
        this.broadswordTentacleRange = builder
            .comment("Range of the passive Broadsword tentacles.")
            .defineInRange("range", 15.0D, 1.0D, 256.0D);
        this.broadswordTentacleDamage = builder
            .comment("Damage dealt by each passive Broadsword tentacle.")
            .defineInRange("damage", 12.0D, 0.0D, 2048.0D);
        this.broadswordTentacleKillManaRestore = builder
            .comment("Mana restored when a Broadsword tentacle kills its target.")
            .defineInRange("killManaRestore", 100, 0, 1_000_000);
        this.broadswordTentacleTravelTicks = builder
            .comment("How long the tentacle takes to crawl from player to target. 40 ticks = 2 seconds.")
            .defineInRange("travelTicks", 40, 1, 72_000);
        this.broadswordTentacleScanRetryTicks = builder
            .comment("How often a charged Broadsword scans for tentacle targets when no mob is nearby.")
            .defineInRange("scanRetryTicks", 10, 1, 72_000);
        // Cooldowns, one per Broadsword stage, shrink with the defaults from 900 ticks (45
        // seconds) down to 500 ticks (25 seconds). Each is checked against 0..72,000 on its own.
        this.broadswordTentacleDormantCooldownTicks = builder
            .comment("Tentacle cooldown while the Broadsword is Dormant.")
            .defineInRange("dormantCooldownTicks", 900, 0, 72_000);
        this.broadswordTentacleFedCooldownTicks = builder
            .comment("Tentacle cooldown while the Broadsword is Fed by Flame.")
            .defineInRange("fedByFlameCooldownTicks", 800, 0, 72_000);
        this.broadswordTentacleTrialCooldownTicks = builder
            .comment("Tentacle cooldown while the Broadsword is Trial of the Fallen.")
            .defineInRange("trialCooldownTicks", 700, 0, 72_000);
        this.broadswordTentacleMeteorCooldownTicks = builder
            .comment("Tentacle cooldown while the Broadsword is Meteor Baptized.")
            .defineInRange("meteorBaptizedCooldownTicks", 600, 0, 72_000);
        this.broadswordTentacleDeathflameCooldownTicks = builder
            .comment("Tentacle cooldown while the Broadsword is Deathflame Awakened.")
            .defineInRange("deathflameAwakenedCooldownTicks", 500, 0, 72_000);
        // Counts, one per stage, each in 0..16, so any stage can be configured to fire no
        // tentacles.
        this.broadswordTentacleDormantCount = builder
            .comment("Number of tentacles fired while Dormant.")
            .defineInRange("dormantTentacleCount", 1, 0, 16);
        this.broadswordTentacleFedCount = builder
            .comment("Number of tentacles fired while Fed by Flame.")
            .defineInRange("fedByFlameTentacleCount", 1, 0, 16);
        this.broadswordTentacleTrialCount = builder
            .comment("Number of tentacles fired while Trial of the Fallen.")
            .defineInRange("trialTentacleCount", 2, 0, 16);
        this.broadswordTentacleMeteorCount = builder
            .comment("Number of tentacles fired while Meteor Baptized.")
            .defineInRange("meteorBaptizedTentacleCount", 2, 0, 16);
        this.broadswordTentacleDeathflameCount = builder
            .comment("Number of tentacles fired while Deathflame Awakened.")
            .defineInRange("deathflameAwakenedTentacleCount", 3, 0, 16);
        builder.pop();

        builder.push("altar_of_hollow_bargains");
        this.altarOfHollowBargainsCost = builder
            .comment("Soul cost to buy one random Altar of Hollow Bargains ability.")
            .defineInRange("bargainCost", 250, 0, 1_000_000);
        builder.pop();

        builder.push("shadow_symbiote");
        // The maximum of 720,000 ticks is ten hours; the minimum of 1 keeps the cooldown positive.
        this.symbiotePassiveCooldownTicks = builder
            .comment("How often a bound Shadow Symbiote sends its feeding tentacles. 600 ticks = 30 seconds.")
            .defineInRange("passiveTentacleCooldownTicks", 600, 1, 720_000);
        this.symbiotePassiveTentacleCount = builder
            .comment("Number of passive feeding tentacles the Shadow Symbiote sends each cooldown.")
            .defineInRange("passiveTentacleCount", 6, 1, 32);
        // The range starts at 1, and symbioteActiveTentacleCount() returns the stored value
        // unchanged.
        this.symbioteActiveTentacleCount = builder
            .comment("Number of tentacles fired by the Shadow Symbiote R-slot burst ability. The ability always uses at least 5 so the ring is complete.")
            .defineInRange("activeTentacleCount", 5, 1, 32);
        this.symbioteTentacleDamage = builder
            .comment("Damage dealt by all Shadow Symbiote tentacle attacks.")
            .defineInRange("tentacleDamage", 16.0D, 0.0D, 2048.0D);
        this.symbioteEmergencyCooldownTicks = builder
            .comment("Cooldown for the Shadow Symbiote emergency burst. 6000 ticks = 5 minutes.")
            .defineInRange("emergencyCooldownTicks", 6000, 0, 720_000);
        // A fraction of health, 0.01..1.0; 0.25 means the burst triggers at a quarter of health.
        this.symbioteEmergencyHealthThreshold = builder
            .comment("Health percent that triggers the emergency burst. 0.25 = 25% health.")
            .defineInRange("emergencyHealthThreshold", 0.25D, 0.01D, 1.0D);
        this.symbioteEmergencyRadius = builder
            .comment("Radius for blinding nearby players during the emergency burst.")
            .defineInRange("emergencyRadius", 10.0D, 1.0D, 128.0D);
        this.symbioteEmergencyBlindnessTicks = builder
            .comment("Blindness duration applied to nearby players. 200 ticks = 10 seconds.")
            .defineInRange("emergencyBlindnessTicks", 200, 0, 72_000);
        // The effect amplifiers are zero-based, as the entries state: 4 is level V and 0 is level
        // I. Each is limited to 0..10.
        this.symbioteEmergencyBlindnessAmplifier = builder
            .comment("Blindness amplifier. 4 = Blindness V.")
            .defineInRange("emergencyBlindnessAmplifier", 4, 0, 10);
        this.symbioteEmergencySpeedTicks = builder
            .comment("Speed duration applied to the bonded player. 200 ticks = 10 seconds.")
            .defineInRange("emergencySpeedTicks", 200, 0, 72_000);
        this.symbioteEmergencySpeedAmplifier = builder
            .comment("Speed amplifier. 4 = Speed V.")
            .defineInRange("emergencySpeedAmplifier", 4, 0, 10);
        this.symbioteEmergencyRegenTicks = builder
            .comment("Regeneration duration applied to the bonded player. 200 ticks = 10 seconds.")
            .defineInRange("emergencyRegenTicks", 200, 0, 72_000);
        this.symbioteEmergencyRegenAmplifier = builder
            .comment("Regeneration amplifier. 0 = Regeneration I.")
            .defineInRange("emergencyRegenAmplifier", 0, 0, 10);
        this.symbioteEmergencyParticleCount = builder
            .comment("Black shadow dust particles released by the emergency burst.")
            .defineInRange("emergencyParticleCount", 80, 0, 1_000);
        builder.pop();

        builder.push("soulbound_armor");
        // Each tier threshold is range-checked on its own, so the spec does not enforce the
        // ascending default order of 500, 1,000, 2,000 and 5,000.
        this.soulboundArmorTier1Souls = builder
            .comment("Soulbound Armor tier 1 soul threshold.")
            .defineInRange("tier1Souls", 500, 0, 1_000_000);
        this.soulboundArmorTier2Souls = builder
            .comment("Soulbound Armor tier 2 soul threshold.")
            .defineInRange("tier2Souls", 1_000, 0, 1_000_000);
        this.soulboundArmorTier3Souls = builder
            .comment("Soulbound Armor tier 3 soul threshold.")
            .defineInRange("tier3Souls", 2_000, 0, 1_000_000);
        this.soulboundArmorTier4Souls = builder
            .comment("Soulbound Armor tier 4 soul threshold.")
            .defineInRange("tier4Souls", 5_000, 0, 1_000_000);
        this.soulboundDeathWardCost = builder
            .comment("Soul cost for full-set Death's Protection to prevent death.")
            .defineInRange("deathWardCost", 750, 0, 1_000_000);
        this.soulboundDeathWardCooldownTicks = builder
            .comment("Cooldown for full-set Death's Protection. 6000 ticks = 5 minutes.")
            .defineInRange("deathWardCooldownTicks", 6000, 0, 720_000);
        // The minimum is 1.0, so Death's Protection always restores at least half a heart's worth
        // of health.
        this.soulboundDeathWardHealAmount = builder
            .comment("Health restored by Death's Protection, in half-hearts. 6.0 = 3 hearts.")
            .defineInRange("deathWardHealAmount", 6.0D, 1.0D, 2048.0D);
        // These reductions are fractions in 0.0..1.0. With the defaults, four pieces at 0.04 each
        // give 0.16; the minimum multiplier of 0.55 is described as a floor on the damage that
        // remains.
        this.soulboundDamageReductionPerPiece = builder
            .comment("Damage reduction per Soulbound Armor piece. 0.04 = 4% each.")
            .defineInRange("damageReductionPerPiece", 0.04D, 0.0D, 1.0D);
        this.soulboundSpecialDamageReduction = builder
            .comment("Extra reduction against fire/explosion damage before tier bonus.")
            .defineInRange("specialDamageReduction", 0.08D, 0.0D, 1.0D);
        this.soulboundMinimumDamageMultiplier = builder
            .comment("Lower cap for incoming damage multiplier after Soulbound Armor reduction. 0.55 = at least 55% damage remains.")
            .defineInRange("minimumDamageMultiplier", 0.55D, 0.0D, 1.0D);
        builder.pop();

        builder.push("soul_counter");
        // The minimum of 1 keeps the souls-per-step divisor non-zero. With the defaults, every 200
        // souls is one step of 150 max mana.
        this.soulCounterSoulsPerManaStep = builder
            .comment("Soul counter souls needed for each max mana bonus step.")
            .defineInRange("soulsPerManaStep", 200, 1, 1_000_000);
        this.soulCounterManaPerStep = builder
            .comment("Max mana gained for each soul counter step.")
            .defineInRange("manaPerStep", 150, 0, 1_000_000);
        // Per its description, applies to non-lich accursed players; the range is 0..1,000,000.
        this.soulCounterDeathSoulLoss = builder
            .comment("Souls removed from a non-lich accursed player on death.")
            .defineInRange("deathSoulLoss", 500, 0, 1_000_000);
        builder.pop();

        builder.push("crystal_heart_holder_event");
        // The default of 72,000 ticks is one hour at 20 ticks per second; the maximum of 2,400,000
        // ticks is about 33 hours.
        this.meteorSpawnIntervalTicks = builder
            .comment("Automatic Crystal Heart Holder event interval. 72000 ticks = 1 hour.")
            .defineInRange("spawnIntervalTicks", 72_000, 1, 2_400_000);
        this.meteorFallTicks = builder
            .comment("Deprecated: old meteor fall time. Kept for config compatibility.")
            .defineInRange("fallTicks", 120, 1, 72_000);
        this.meteorRadius = builder
            .comment("Maximum horizontal distance the Crystal Heart Holder can spawn from the anchor player.")
            .defineInRange("radius", 100, 1, 10_000);
        // Minimum distance and radius are range-checked independently (0..10,000 and 1..10,000),
        // so the spec does not require minDistance to be below radius.
        this.meteorMinDistance = builder
            .comment("Minimum horizontal distance the Crystal Heart Holder tries to spawn from the anchor player.")
            .defineInRange("minDistance", 24, 0, 10_000);
        // The minimum of 1 guarantees at least one attempt before the fallback is used.
        this.meteorSpawnAttempts = builder
            .comment("Attempts to find a valid Crystal Heart Holder spawn position within radius before using a fallback.")
            .defineInRange("spawnAttempts", 32, 1, 10_000);
        this.meteorExplosionPower = builder
            .comment("Deprecated: old meteor explosion power. Kept for config compatibility.")
            .defineInRange("explosionPower", 4.0D, 0.0D, 100.0D);
        this.meteorSmokeParticles = builder
            .comment("Deprecated: old meteor smoke particles. Kept for config compatibility.")
            .defineInRange("smokeParticles", 18, 0, 1_000);
        this.meteorSoulFireParticles = builder
            .comment("Deprecated: old meteor soul fire particles. Kept for config compatibility.")
            .defineInRange("soulFireParticles", 10, 0, 1_000);
        builder.pop();
    }

    /**
     * Every getter reads the handle on each call and keeps no copy here, so callers always see the
     * values currently loaded into the spec.
     */
    public static double startingMaxHealth() { return INSTANCE.startingMaxHealth.get(); }
    public static double maxMortalHealthCap() { return INSTANCE.maxMortalHealthCap.get(); }
    public static double heartLossPerDeath() { return INSTANCE.heartLossPerDeath.get(); }
    public static double heartGainPerKill() { return INSTANCE.heartGainPerKill.get(); }
    public static int altarDistance() { return INSTANCE.altarDistance.get(); }
    /**
     * Derived from altarDistance and widened to double, so the default altarDistance of 4 returns
     * 4.0; the leaveRadius entry in the file does not affect this result.
     */
    public static double leaveRadius() { return altarDistance(); }
    /**
     * Converts seconds to ticks at 20 per second: the default of 180 seconds returns 3,600 ticks.
     */
    public static int ritualDurationTicks() { return INSTANCE.ritualDurationSeconds.get() * 20; }
    /**
     * Same conversion: the default 30-second interval returns 600 ticks, and the minimum of 5
     * seconds returns 100.
     */
    public static int waveIntervalTicks() { return INSTANCE.waveIntervalSeconds.get() * 20; }
    public static int ritualStartTime() { return INSTANCE.ritualStartTime.get(); }
    public static int ritualEndTime() { return INSTANCE.ritualEndTime.get(); }
    public static int deathstoneRadius() { return INSTANCE.deathstoneRadius.get(); }
    public static int deathstonePulseIntervalTicks() { return INSTANCE.deathstonePulseIntervalTicks.get(); }
    public static int deathstoneConversionsPerPulse() { return INSTANCE.deathstoneConversionsPerPulse.get(); }
    public static int spiritParticleCount() { return INSTANCE.spiritParticleCount.get(); }
    public static double spiritParticleSpread() { return INSTANCE.spiritParticleSpread.get(); }

    public static double soulFireBlazeMaxHealth() { return INSTANCE.soulFireBlazeMaxHealth.get(); }
    public static double soulFireBlazeAttackDamage() { return INSTANCE.soulFireBlazeAttackDamage.get(); }
    public static double soulFireBlazeMovementSpeed() { return INSTANCE.soulFireBlazeMovementSpeed.get(); }
    public static double soulFireBlazeFollowRange() { return INSTANCE.soulFireBlazeFollowRange.get(); }
    public static double soulFireBlazeArmor() { return INSTANCE.soulFireBlazeArmor.get(); }
    public static int soulFireBlazeFireballsPerVolley() { return INSTANCE.soulFireBlazeFireballsPerVolley.get(); }
    public static int soulFireBlazeTicksBetweenFireballs() { return INSTANCE.soulFireBlazeTicksBetweenFireballs.get(); }
    public static int soulFireBlazeVolleyCooldownTicks() { return INSTANCE.soulFireBlazeVolleyCooldownTicks.get(); }
    public static double soulFireBlazeAccuracySpread() { return INSTANCE.soulFireBlazeAccuracySpread.get(); }
    public static double soulFireBlazeRodDropChance() { return INSTANCE.soulFireBlazeRodDropChance.get(); }

    public static double soulFlameDaggerAttackDamage() { return INSTANCE.soulFlameDaggerAttackDamage.get(); }
    public static double soulFlameDaggerAttackSpeed() { return INSTANCE.soulFlameDaggerAttackSpeed.get(); }
    public static int soulFlameDaggerAbilityCooldownTicks() { return INSTANCE.soulFlameDaggerAbilityCooldownTicks.get(); }

    public static double soulFlameShortSwordAttackDamage() { return INSTANCE.soulFlameShortSwordAttackDamage.get(); }
    public static double soulFlameShortSwordAttackSpeed() { return INSTANCE.soulFlameShortSwordAttackSpeed.get(); }
    public static int soulFlameShortSwordAbilityCooldownTicks() { return INSTANCE.soulFlameShortSwordAbilityCooldownTicks.get(); }

    public static double soulFlameWeaponBlastRange() { return INSTANCE.soulFlameSwordBlastRange.get(); }
    /**
     * Explosion power and damage are stored as doubles and narrowed to float here, matching their
     * float return types.
     */
    public static float soulFlameWeaponExplosionPower() { return INSTANCE.soulFlameSwordExplosionPower.get().floatValue(); }
    public static float soulFlameWeaponExplosionDamage() { return INSTANCE.soulFlameSwordExplosionDamage.get().floatValue(); }
    public static int soulFlameWeaponBurnSeconds() { return INSTANCE.soulFlameSwordBurnSeconds.get(); }
    public static int soulFlameWeaponSlownessSeconds() { return INSTANCE.soulFlameSwordSlownessSeconds.get(); }
    public static int soulFlameWeaponSlownessAmplifier() { return INSTANCE.soulFlameSwordSlownessAmplifier.get(); }
    public static float soulFlameWeaponMeleeSoulDamage() { return INSTANCE.soulFlameSwordMeleeSoulDamage.get().floatValue(); }
    public static int soulFlameWeaponMeleeBurnSeconds() { return INSTANCE.soulFlameSwordMeleeBurnSeconds.get(); }

    /**
     * The Broadsword getters return the stored integers as they are; the heal amount alone is
     * narrowed to float.
     */
    public static int broadswordBaseDamage() { return INSTANCE.broadswordBaseDamage.get(); }
    public static int broadswordDamagePerSoulStep() { return INSTANCE.broadswordDamagePerSoulStep.get(); }
    public static int broadswordSoulsPerDamageStep() { return INSTANCE.broadswordSoulsPerDamageStep.get(); }
    public static int broadswordMaxDamage() { return INSTANCE.broadswordMaxDamage.get(); }
    public static int broadswordAwakenedMaxDamage() { return INSTANCE.broadswordAwakenedMaxDamage.get(); }
    public static int broadswordFedByFlameSoulRequirement() { return INSTANCE.broadswordFedByFlameSoulRequirement.get(); }
    public static int broadswordTrialKillRequirement() { return INSTANCE.broadswordTrialKillRequirement.get(); }
    public static int broadswordMeteorBaptismSoulCost() { return INSTANCE.broadswordMeteorBaptismSoulCost.get(); }
    public static int broadswordModeToggleCooldownTicks() { return INSTANCE.broadswordModeToggleCooldownTicks.get(); }
    public static int broadswordFireballManaCost() { return INSTANCE.broadswordFireballManaCost.get(); }
    public static int broadswordHealManaCost() { return INSTANCE.broadswordHealManaCost.get(); }
    /**
     * Narrows the double to float, so 6.0 becomes 6.0f.
     */
    public static float broadswordHealAmount() { return INSTANCE.broadswordHealAmount.get().floatValue(); }
    public static int broadswordHeldParticleIntervalTicks() { return INSTANCE.broadswordHeldParticleIntervalTicks.get(); }

    public static double broadswordTentacleRange() { return INSTANCE.broadswordTentacleRange.get(); }
    public static float broadswordTentacleDamage() { return INSTANCE.broadswordTentacleDamage.get().floatValue(); }
    public static int broadswordTentacleKillManaRestore() { return INSTANCE.broadswordTentacleKillManaRestore.get(); }
    public static int broadswordTentacleTravelTicks() { return INSTANCE.broadswordTentacleTravelTicks.get(); }
    public static int broadswordTentacleScanRetryTicks() { return INSTANCE.broadswordTentacleScanRetryTicks.get(); }
    public static int broadswordTentacleDormantCooldownTicks() { return INSTANCE.broadswordTentacleDormantCooldownTicks.get(); }
    public static int broadswordTentacleFedCooldownTicks() { return INSTANCE.broadswordTentacleFedCooldownTicks.get(); }
    public static int broadswordTentacleTrialCooldownTicks() { return INSTANCE.broadswordTentacleTrialCooldownTicks.get(); }
    public static int broadswordTentacleMeteorCooldownTicks() { return INSTANCE.broadswordTentacleMeteorCooldownTicks.get(); }
    public static int broadswordTentacleDeathflameCooldownTicks() { return INSTANCE.broadswordTentacleDeathflameCooldownTicks.get(); }
    public static int broadswordTentacleDormantCount() { return INSTANCE.broadswordTentacleDormantCount.get(); }
    public static int broadswordTentacleFedCount() { return INSTANCE.broadswordTentacleFedCount.get(); }
    public static int broadswordTentacleTrialCount() { return INSTANCE.broadswordTentacleTrialCount.get(); }
    public static int broadswordTentacleMeteorCount() { return INSTANCE.broadswordTentacleMeteorCount.get(); }
    public static int broadswordTentacleDeathflameCount() { return INSTANCE.broadswordTentacleDeathflameCount.get(); }
    public static int altarOfHollowBargainsCost() { return INSTANCE.altarOfHollowBargainsCost.get(); }

    /**
     * The symbiote getters return the stored values unchanged, with tentacle damage narrowed to
     * float.
     */
    public static int symbiotePassiveCooldownTicks() { return INSTANCE.symbiotePassiveCooldownTicks.get(); }
    public static int symbiotePassiveTentacleCount() { return INSTANCE.symbiotePassiveTentacleCount.get(); }
    public static int symbioteActiveTentacleCount() { return INSTANCE.symbioteActiveTentacleCount.get(); }
    public static float symbioteTentacleDamage() { return INSTANCE.symbioteTentacleDamage.get().floatValue(); }
    public static int symbioteEmergencyCooldownTicks() { return INSTANCE.symbioteEmergencyCooldownTicks.get(); }
    /**
     * Returned as a double fraction in 0.01..1.0, not as a percentage.
     */
    public static double symbioteEmergencyHealthThreshold() { return INSTANCE.symbioteEmergencyHealthThreshold.get(); }
    public static double symbioteEmergencyRadius() { return INSTANCE.symbioteEmergencyRadius.get(); }
    public static int symbioteEmergencyBlindnessTicks() { return INSTANCE.symbioteEmergencyBlindnessTicks.get(); }
    public static int symbioteEmergencyBlindnessAmplifier() { return INSTANCE.symbioteEmergencyBlindnessAmplifier.get(); }
    public static int symbioteEmergencySpeedTicks() { return INSTANCE.symbioteEmergencySpeedTicks.get(); }
    public static int symbioteEmergencySpeedAmplifier() { return INSTANCE.symbioteEmergencySpeedAmplifier.get(); }
    public static int symbioteEmergencyRegenTicks() { return INSTANCE.symbioteEmergencyRegenTicks.get(); }
    public static int symbioteEmergencyRegenAmplifier() { return INSTANCE.symbioteEmergencyRegenAmplifier.get(); }
    public static int symbioteEmergencyParticleCount() { return INSTANCE.symbioteEmergencyParticleCount.get(); }

    /**
     * The soul thresholds are returned as configured, with no reordering or check between tiers.
     */
    public static int soulboundArmorTier1Souls() { return INSTANCE.soulboundArmorTier1Souls.get(); }
    public static int soulboundArmorTier2Souls() { return INSTANCE.soulboundArmorTier2Souls.get(); }
    public static int soulboundArmorTier3Souls() { return INSTANCE.soulboundArmorTier3Souls.get(); }
    public static int soulboundArmorTier4Souls() { return INSTANCE.soulboundArmorTier4Souls.get(); }
    public static int soulboundDeathWardCost() { return INSTANCE.soulboundDeathWardCost.get(); }
    public static int soulboundDeathWardCooldownTicks() { return INSTANCE.soulboundDeathWardCooldownTicks.get(); }
    public static float soulboundDeathWardHealAmount() { return INSTANCE.soulboundDeathWardHealAmount.get().floatValue(); }
    /**
     * These three multipliers are narrowed from double to float; 0.04 becomes the float closest to
     * 0.04.
     */
    public static float soulboundDamageReductionPerPiece() { return INSTANCE.soulboundDamageReductionPerPiece.get().floatValue(); }
    public static float soulboundSpecialDamageReduction() { return INSTANCE.soulboundSpecialDamageReduction.get().floatValue(); }
    public static float soulboundMinimumDamageMultiplier() { return INSTANCE.soulboundMinimumDamageMultiplier.get().floatValue(); }

    /**
     * soulCounterSoulsPerManaStep() is never below 1, because its range starts at 1.
     */
    public static int soulCounterSoulsPerManaStep() { return INSTANCE.soulCounterSoulsPerManaStep.get(); }
    public static int soulCounterManaPerStep() { return INSTANCE.soulCounterManaPerStep.get(); }
    public static int soulCounterDeathSoulLoss() { return INSTANCE.soulCounterDeathSoulLoss.get(); }

    /**
     * The event interval, radius, distance and attempts are returned as stored ints.
     */
    public static int meteorSpawnIntervalTicks() { return INSTANCE.meteorSpawnIntervalTicks.get(); }
    public static int meteorFallTicks() { return INSTANCE.meteorFallTicks.get(); }
    public static int meteorRadius() { return INSTANCE.meteorRadius.get(); }
    public static int meteorMinDistance() { return INSTANCE.meteorMinDistance.get(); }
    public static int meteorSpawnAttempts() { return INSTANCE.meteorSpawnAttempts.get(); }
    /**
     * The remaining meteor entries are still readable, with explosion power narrowed to float like
     * the other float getters.
     */
    public static float meteorExplosionPower() { return INSTANCE.meteorExplosionPower.get().floatValue(); }
    public static int meteorSmokeParticles() { return INSTANCE.meteorSmokeParticles.get(); }
    public static int meteorSoulFireParticles() { return INSTANCE.meteorSoulFireParticles.get(); }
}
