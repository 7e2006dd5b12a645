package com.effects.particles.factory;

import com.MainApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

/**
 * One pool of effect actors per effect file. The file (folder/name) is parsed on the first
 * create, with its images from the "particle" atlas, which is loaded after the pools are made.
 */
public class EffectFactory {
    static final ObjectMap<String, EffectFactory> factories = new ObjectMap<>();
    final String path;
    final Pool<Effect> pool;
    ParticleEffect template;

    public EffectFactory(String effectFile, String folder, int initialCapacity, int max) {
        path = folder + "/" + effectFile;
        pool = new Pool<Effect>(initialCapacity, max) {
            @Override
            protected Effect newObject() {
                if (template == null) {
                    template = new ParticleEffect();
                    // Parsed lazily on the first newObject, by which time the particle atlas can
                    // be loaded. Later effects copy this template instead of reading the file
                    // again.
                    template.load(Gdx.files.internal(path), MainApp.getAssetLoader().getAtlas("particle"));
                }
                return new Effect(new ParticleEffect(template), this);
            }
        };
        // Keyed by file name without the folder, so the same name in two folders shares one entry
        // and the later constructor wins.
        factories.put(effectFile, this);
    }

    /** A started one-shot effect, not yet on the stage. */
    public static Effect create(String effectFile) {
        EffectFactory f = factories.get(effectFile);
        if (f == null)
            f = new EffectFactory(effectFile, "particle", 5, 10);
        Effect e = f.pool.obtain();
        // Started on every obtain; remove() reset it, so a reused effect begins from its first
        // frame.
        e.start();
        return e;
    }

    public static class Effect extends ParticleEffectActor {
        final Pool<Effect> pool;

        Effect(ParticleEffect effect, Pool<Effect> pool) {
            // true makes start() reset the effect first.
            super(effect, true);
            this.pool = pool;
            // Auto-remove calls remove() once the effect completes, which returns it to the pool.
            // A looping effect never completes, so it stays until removed by hand.
            setAutoRemove(true);
        }

        public Effect at(float x, float y) {
            setPosition(x, y);
            return this;
        }

        public Effect placeIn(Group parent, float x, float y) {
            parent.addActor(at(x, y));
            return this;
        }

        public Effect setLooping(boolean looping) {
            for (ParticleEmitter e : getEffect().getEmitters())
                e.setContinuous(looping);
            return this;
        }

        /** Back to the pool with the effect's scaling undone. */
        @Override
        public boolean remove() {
            // False when it had no parent, so an effect that was never added is not freed.
            if (!super.remove())
                return false;
            setScale(1);
            getEffect().reset();
            pool.free(this);
            return true;
        }
    }
}
