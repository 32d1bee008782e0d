/*
 * Keeps static per-key lists of AnimationActor instances. register seeds a list with a prototype,
 * and obtain hands back an actor that has no parent or copies the prototype.
 */
package com.evvebex.game.util;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import per.sunmes.game.actor.AnimationActor;

public final class ActorPool {
    private static Map<String, Array<AnimationActor>> pools = new HashMap<>();

    public static AnimationActor obtain(String key) {
        Array<AnimationActor> pool = pools.get(key);
        if (pool != null) {
            for (int i = 0; i < pool.size; i++) {
                // An actor without a parent counts as free; it is reset before reuse.
                if (!pool.get(i).hasParent()) {
                    AnimationActor result = pool.get(i);
                    result.reset();
                    return result;
                }
            }

            // When every actor is in use, a copy of the first entry, the registered prototype, is
            // added.
            AnimationActor newActor = new AnimationActor(pool.get(0));
            pool.add(newActor);
            return newActor;
        }

        return null;
    }

    public static void register(String key, AnimationActor prototype) {
        Array<AnimationActor> pool = new Array<>();
        pool.add(prototype);

        // Registering a key again replaces its whole list.
        pools.put(key, pool);
    }
}
