package per.sunmes.lesrb.util;

import java.util.Random;

public final class RandomUtil {

    /**
     * Seeded from the clock, so the sequence differs on every run.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * @param max integer exclusive -> [0, max)
     * @return random value
     */
    public static int randomInt(int max) {
        int min = 0;
        // max of 0 or less returns 0 instead of throwing.
        if (max <= min) {
            return min; //illegal argument
        } else if (--max - min == 0) {
            return min; //constant
        } else {
            // After the guards max is always above min here, so the swap never runs.
            if (max < min) {
                //Swap min and max
                int temp = max;
                max = min;
                min = temp;
            }
            // With min at 0 this is abs(nextInt() % max), giving [0, max) for the original max.
            // abs of a remainder stays non-negative because a remainder never reaches
            // Integer.MIN_VALUE.
            return Math.abs(RANDOM.nextInt() % ++max - min) + min;
        }
    }

    /**
     * @param min inclusive
     * @param max exclusive
     * @return random value
     */
    public static float randomFloat(float min, float max) {
        if (min == max) {
            return min; //constant
        } else {
            // Reversed bounds are swapped, so the result is always in [lower, upper).
            if (min > max) {
                //Swap min and max
                float temp = max;
                max = min;
                min = temp;
            }

            return RANDOM.nextFloat() * (max - min) + min;
        }
    }

}
