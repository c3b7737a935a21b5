// Stand-in for Minecraft's RandomSource, written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

// A seedable random source backed by java.util.Random.
public interface RandomSource {
    // create(): each new source takes the next seed of one process-wide sequence, so that a run of
    // the host can be repeated
    static RandomSource m_216327_() {
        return new Simple(Simple.SEEDS.nextLong());
    }

    // create(seed)
    static RandomSource m_216335_(long seed) {
        return new Simple(seed);
    }

    // setSeed
    void m_188584_(long seed);

    // nextInt(bound)
    int m_188503_(int bound);

    // nextLong
    long m_188505_();

    // nextBoolean
    boolean m_188499_();

    // nextFloat
    float m_188501_();

    // nextDouble
    double m_188500_();

    // triangle(mode, deviation)
    default double m_216328_(double mode, double deviation) {
        return mode + deviation * (m_188500_() - m_188500_());
    }

    final class Simple implements RandomSource {
        static final Random SEEDS = new Random(0L);

        private final Random random;

        public Simple(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public void m_188584_(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

    }
}
