// Stand-in for Minecraft's Animal, written from the mod's calls.
package net.minecraft.world.entity.animal;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

// Love mode and breeding: two animals of one kind in love find each other and make a baby.
public abstract class Animal extends AgeableMob {
    protected int f_27554_;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // Minecraft's Animal registers no goals; subclasses such as Cow add their own, including
        // panic and tempt goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new BreedGoal());
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Counts love down even for babies; Minecraft's aiStep clears love whenever age is not 0
        // and shows hearts every 10 ticks.
        if (f_27554_ > 0) f_27554_--;
    }

    // checkAnimalSpawnRules: something solid below and a light level above 8
    public static boolean m_218104_(EntityType<? extends Animal> type, LevelAccessor level, MobSpawnType spawnType,
                                    BlockPos pos, RandomSource random) {
        // Accepts any non-air block below; Minecraft's rule needs a block tagged as
        // animals-spawnable-on.
        return !level.m_8055_(pos.m_7495_()).m_60795_() && level.m_45524_(pos, 0) > 8;
    }

    // setInLove: the player may be null (the mod pairs animals without one)
    public void m_27595_(Player player) {
        this.f_27554_ = 600;
        this.loveCause = player == null ? null : player.m_20148_();
    }

    // isInLove
    public boolean m_27593_() {
        return f_27554_ > 0;
    }

    // resetLove
    public void m_27594_() {
        f_27554_ = 0;
    }

    // canFallInLove
    public boolean m_5957_() {
        return f_27554_ <= 0 && this.m_146764_() == 0;
    }

    // canMate
    public boolean m_7848_(Animal other) {
        return other != this && other.getClass() == this.getClass() && this.m_27593_() && other.m_27593_();
    }

    // getBreedOffspring: a fresh entity of this animal's own type
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return this.m_6095_().m_20615_(level) instanceof AgeableMob baby ? baby : null;
    }

    // spawnChildFromBreeding
    public void m_27563_(ServerLevel level, Animal partner) {
        // Resets both parents even when no baby is made and drops no experience; Minecraft's
        // version does nothing without a baby and may drop 1 to 7 experience.
        AgeableMob baby = m_142606_(level, partner);
        this.m_146762_(6000);
        partner.m_146762_(6000);
        this.m_27594_();
        partner.m_27594_();
        if (baby == null) return;
        baby.m_6863_(true);
        baby.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0F, 0.0F);
        level.m_7967_(baby);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InLove", f_27554_);
        if (loveCause != null) tag.m_128362_("LoveCause", loveCause);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_27554_ = tag.m_128451_("InLove");
        loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
    }

    // Finds a partner in love nearby, walks to it and breeds after 60 ticks together.
    private class BreedGoal extends Goal {
        private Animal partner;
        private int loveTime;

        BreedGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!Animal.this.m_27593_()) return false;
            List<? extends Animal> near = Animal.this.m_9236_().m_6443_(Animal.this.getClass(),
                    Animal.this.m_20191_().m_82400_(8.0D), a -> Animal.this.m_7848_(a));
            partner = null;
            double best = Double.MAX_VALUE;
            for (Animal a : near) {
                double d = Animal.this.m_20280_(a);
                if (d < best) {
                    best = d;
                    partner = a;
                }
            }
            return partner != null;
        }

        @Override
        public boolean m_8045_() {
            return partner != null && partner.m_6084_() && partner.m_27593_() && loveTime < 60;
        }

        @Override
        public void m_8041_() {
            partner = null;
            loveTime = 0;
        }

        @Override
        public void m_8037_() {
            Animal.this.m_21563_().m_24960_(partner, 10.0F, 10.0F);
            Animal.this.m_21573_().m_5624_(partner, 1.0D);
            loveTime++;
            if (loveTime >= 60 && Animal.this.m_20280_(partner) < 9.0D
                    && Animal.this.m_9236_() instanceof ServerLevel server) {
                Animal.this.m_27563_(server, partner);
            }
        }
    }
}
