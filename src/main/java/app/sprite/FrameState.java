/*
 * Creates every shared layer once in its constructor, handing each the half-built context, and
 * points textures, assets and atlas at the same GameTextures. The layers then reach one another
 * through these final fields.
 */
package app.sprite;

import app.scene.BackgroundLayer;
import app.scene.FruitLayer;
import app.scene.Indicator;
import app.scene.ParticleSystem;
import app.scene.StainSystem;
import app.scene.StatusBar;
import app.scene.TrailSystem;
import fruit.SoundEngine;
import game.Host;
import game.spawn.SpawnScene;

/**
 * The game context as the scenes see it: the shared layers, built once and read under several
 * names, and the sound engine. The object is also the monitor for clock updates.
 */
public abstract class FrameState extends Host {
    public final GameTextures textures;
    public final GameTextures assets;
    public final GameTextures atlas;
    public final BackgroundLayer background;
    public final FruitLayer fruitLayer;
    public final TrailSystem trailSystem;
    public final StainSystem stainSystem;
    public final ParticleSystem particleSystem;
    public final StatusBar scoreBoard;
    public final SpawnScene board;
    public final Indicator cursor;
    /**
     * Starts as SoundEngine.silent(), so the field holds an engine from construction until a real
     * one is assigned.
     */
    public SoundEngine sounds = SoundEngine.silent();
    /** Hides the on-screen pause button. */
    public boolean statusHidden = false;

    public FrameState(GameTextures textures) {
        super(textures);
        this.textures = textures;
        this.assets = textures;
        this.atlas = textures;
        // Each layer gets this before the fields below it are assigned, so a constructor that
        // reads a later field would see null.
        this.background = new BackgroundLayer(this);
        // TrailSystem and SpawnScene read fruitLayer in their constructors.
        this.fruitLayer = new FruitLayer(this);
        this.trailSystem = new TrailSystem(this);
        this.stainSystem = new StainSystem(this);
        this.particleSystem = new ParticleSystem(this);
        this.scoreBoard = new StatusBar(this);
        this.board = new SpawnScene(this);
        this.cursor = new Indicator(this);
    }
}
