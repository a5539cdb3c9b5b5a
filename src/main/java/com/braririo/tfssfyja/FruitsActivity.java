/*
 * Runs a fruit game on a GLSurfaceView and connects its scenes to Android input, lifecycle, sound
 * and preferences. onCreate builds a design coordinate system 320 units tall, loads textures and
 * eleven tuned 3D models, creates every scene and makes the sliding stage current. On the GL
 * thread, onSurfaceCreated sends the current scene through a loading scene, and onDrawFrame paces
 * frames, advances the shared clock, then updates and draws currentState. UI-thread handlers
 * (touch, keys, pause buttons, lifecycle) replace currentState under stateLock, mostly through
 * switchState. High scores are kept in the default SharedPreferences and unlock upgraded variants
 * of two scenes.
 */
package com.braririo.tfssfyja;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ywcpsc.xdkcfnjg.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ads.AdHost;
import app.ads.AdManager;
import app.ads.DialogTask;

import device.ScreenMetrics;

import fruit.AndroidSoundEngine;
import fruit.ClassicScreen;
import app.sprite.ComboScreen;
import fruit.FrameContext;
import app.sprite.FruitSpriteAtlas;
import fruit.GameActivity;
import fruit.GameHost;
import app.sprite.GameScreen;
import app.sprite.GameTextures;
import app.sprite.OpeningStage;
import app.sprite.RunnerScene;
import fruit.Scene;
import fruit.ScoredScene;
import fruit.SoundEngine;
import app.sprite.TimerScreen;
import fruit.ToggleButton;

import model.Model;
import style.Palette;
import style.TextureBase;

import overlay.LoadingScene;
import overlay.PauseScene;
import overlay.SceneHost;
import overlay.TransitionScene;

import pool.ObjectPool;
import pool.PooledItem;

import registry.Registry;

import scene.GlRenderer;

import stage.MenuStage;
import stage.ResultStage;
import stage.SlidingStage;

import task.DelayedTask;

import timing.Clock;

import tracking.Tracker;

/**
 * Acts as the GL renderer, the click and touch listener and the host object handed to
 * FrameContext, LoadingScene and PauseScene. Its fields are shared between the UI thread, which
 * handles input and lifecycle, and the GL thread, which calls the three Renderer methods.
 */
public class FruitsActivity extends GameActivity implements GLSurfaceView.Renderer, View.OnClickListener, View.OnTouchListener, SceneHost, GameHost, AdHost {
    /**
     * Set by the constructor, so it holds the most recently constructed activity.
     */
    public static FruitsActivity instance;
    /**
     * Replaced by each updateSound call with either the shared AndroidSoundEngine or
     * SoundEngine.silent(); it is null until onCreate reaches updateSound.
     */
    public static SoundEngine soundEngine;
    public MenuStage menuStage;
    public ClassicScreen classicScreen = null;
    public GameScreen gameScreen = null;
    public TimerScreen timerScreen = null;
    public RunnerScene runnerScene = null;
    public GLSurfaceView glView = null;
    public GlRenderer renderer = null;
    public View optionView = null;
    public View adArea = null;
    public View shakeButton = null;
    public View shareButton = null;
    public View musicButton = null;
    public View pauseView = null;
    /**
     * Volatile because onDrawFrame and onTouch read it without a lock. Writes are made under
     * stateLock, from both the UI thread and the GL thread.
     */
    public volatile Scene currentState = null;
    public final Object stateLock = new Object();
    public FrameContext frameContext = null;
    /**
     * The fallback scene: switchState uses it for a null argument, and findActiveState returns it
     * whenever a chain does not end in a scene with id 79–85.
     */
    public SlidingStage defaultState = null;
    public ResultStage resultStage = null;
    /**
     * π/3 radians (60°). onTouch compares the turn between two stroke segments against it to
     * choose a sound.
     */
    public final double turnThreshold = 1.0471975511965976d;
    /**
     * Direction of the previous accepted stroke segment, in radians, using the convention built in
     * onTouch where 0 means straight up.
     */
    public double lastAngle = 0.0d;
    /**
     * True while consecutive moves of 20 units or more continue a stroke; it changes which sound a
     * turn produces.
     */
    public boolean swiping = false;
    public LoadingScene loadingScene = null;
    public PauseScene pauseScene = null;
    /**
     * Last touch position in design units, with the origin at the screen centre and y pointing up.
     */
    public float lastTouchX = 0.0f;
    public float lastTouchY = 0.0f;
    /**
     * Offsets that move the origin to the centre; onCreate sets them to half the design height
     * (160) and half the design width.
     */
    public float halfHeight = 0.0f;
    public float halfWidth = 0.0f;
    /**
     * Surface pixels per design unit. onCreate sets both to the display scale, and
     * onSurfaceChanged recomputes each axis from the real surface size.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * Maps a resource id to an image file under gfx320/. The three plain numeric ids are the ones
     * onCreate passes for the menu, resume and retry buttons, and any id not listed falls back to
     * icon.png.
     */
    public static String getImagePath(int shader) {
        String name;
        switch (shader) {
            case R.animator.fragment_open_exit:
                name = "pause_button.png";
                break;
            case R.animator.fragment_open_enter:
                name = "shake_open.png";
                break;
            case R.animator.fragment_fade_enter:
                name = "music_open.png";
                break;
            case R.animator.fragment_close_exit:
                name = "music_close.png";
                break;
            case R.animator.fragment_fade_exit:
                name = "shake_close.png";
                break;
            case 2130837510:
                name = "menu_a.png";
                break;
            case 2130837511:
                name = "play_a.png";
                break;
            case 2130837512:
                name = "retry_a.png";
                break;
            default:
                name = "icon.png";
                break;
        }
        return "gfx320/" + name;
    }

    /**
     * Decodes the asset chosen by getImagePath and makes it the button background. When an
     * IOException occurs, it is printed and the button keeps its current background.
     */
    public final void setButtonImage(View button, int shader) {
        try {
            InputStream in = FrameContext.openAsset(getAssets(), getImagePath(shader));
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            button.setBackgroundDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks a chain of transition scenes to find the scene underneath. A scene with id 79–85 is
     * returned at once. A 77 scene yields its next scene only if that one is 79–85. A 78 scene may
     * also be followed by a 77 scene, in which case the walk continues. Every other case yields
     * defaultState. Example: a 78 scene whose next is a 77 scene whose next is an 81 scene
     * resolves to the 81 scene.
     */
    public final Scene findActiveState(Scene scene) {
        while (scene != null) {
            int id = scene.id;
            if (isMediaKey(id)) {
                return scene;
            }
            // A scene whose id is outside 79–85 must be a TransitionScene for this cast to
            // succeed; next is read before the id is tested.
            scene = ((TransitionScene) scene).next;
            switch (id) {
                case 77:
                    if (scene != null && isMediaKey(scene.id)) {
                        return scene;
                    }
                    return this.defaultState;
                case 78:
                    if (scene == null) {
                        return this.defaultState;
                    }
                    if (isMediaKey(scene.id)) {
                        return scene;
                    }
                    if (scene.id != 77) {
                        return this.defaultState;
                    }
                    // Only a 78 scene followed by a 77 scene gets here, and the loop then handles
                    // that 77 scene.
                    break;
                default:
                    return this.defaultState;
            }
        }
        return this.defaultState;
    }

    /**
     * A new scene is only reset and entered when its id differs from the current scene's id; the
     * old scene is then paused and released first. A scene with the same id only replaces the
     * reference and reapplies the music mode. With no current scene, as on the first call from
     * onCreate, the new scene is reset and entered. All of this happens under stateLock, so two
     * switches cannot interleave.
     */
    public final void switchState(Scene scene) {
        if (scene == null) {
            scene = this.defaultState;
        }
        synchronized (this.stateLock) {
            Scene prev = this.currentState;
            if (prev != null) {
                if (prev.id != scene.id) {
                    prev.pause();
                    prev.release();
                    scene.reset();
                    scene.enter();
                    this.currentState = scene;
                    updateMusicMode(scene.id);
                } else {
                    this.currentState = scene;
                    updateMusicMode(scene.id);
                }
            } else {
                scene.reset();
                scene.enter();
                this.currentState = scene;
                updateMusicMode(scene.id);
            }
        }
    }

    /**
     * Returns true exactly for 79 through 85. Callers pass scene ids, not key codes: this test
     * decides which scenes findActiveState returns directly and which receive touch events.
     */
    public static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                return true;
            default:
                return false;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only the three pause-view buttons act here; a click on music_bt skips the whole block.
        int id = view.getId();
        if (id != R.id.music_bt) {
            Scene state = null;
            boolean changed = true;
            switch (id) {
                case R.id.pauseview_retry:
                    // Retry releases the scene under the pause overlay, then resets and enters it
                    // again, so play restarts in the same scene.
                    Scene s = findActiveState(this.pauseScene);
                    s.release();
                    s.reset();
                    s.enter();
                    synchronized (this.stateLock) {
                        this.currentState = s;
                    }
                    state = s;
                    break;
                case R.id.pauseview_resume:
                    // Resume calls enter without reset, so the paused scene keeps its progress.
                    Scene resumed = findActiveState(this.pauseScene);
                    resumed.enter();
                    synchronized (this.stateLock) {
                        this.currentState = resumed;
                    }
                    state = resumed;
                    break;
                case R.id.pauseview_menu:
                    // Menu releases the paused scene and restarts defaultState instead.
                    Scene paused = findActiveState(this.pauseScene);
                    paused.release();
                    this.defaultState.reset();
                    this.defaultState.enter();
                    synchronized (this.stateLock) {
                        this.currentState = this.defaultState;
                    }
                    state = this.defaultState;
                    break;
                default:
                    // Any other view (the share button) leaves the pause overlay as it is.
                    return;
            }
            // After Resume, Retry or Menu, the pause overlay is hidden and sound and rendering
            // resume.
            if (changed) {
                // currentState already holds state at this point, so switchState sees an equal id
                // and only reapplies the music mode for it.
                switchState(state);
            }
            // 8 is View.GONE and render mode 1 is RENDERMODE_CONTINUOUSLY, which undoes the
            // WHEN_DIRTY mode that onPause sets.
            this.pauseView.setVisibility(8);
            soundEngine.resume();
            this.glView.setRenderMode(1);
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        this.adArea = findViewById(R.id.ad_area);
        this.optionView = findViewById(R.id.option_view);
        this.shareButton = this.optionView.findViewById(R.id.share_bt);
        this.shareButton.setOnClickListener(this);
        this.musicButton = this.optionView.findViewById(R.id.music_bt);
        // The music toggle starts in the state stored under the "sound" preference (true when
        // absent), and bind shows the image matching that state. The shake toggle below does the
        // same with "Shake".
        ToggleButton mb = new ToggleButton(this.musicButton, R.animator.fragment_fade_enter, R.animator.fragment_close_exit, this);
        mb.on = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true);
        ToggleButton.bind(this.musicButton, !mb.on ? R.animator.fragment_close_exit : R.animator.fragment_fade_enter);
        this.shakeButton = this.optionView.findViewById(R.id.shake_bt);
        ToggleButton shakeBt = new ToggleButton(this.shakeButton, R.animator.fragment_open_enter, R.animator.fragment_fade_exit, this);
        shakeBt.on = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Shake", true);
        ToggleButton.bind(this.shakeButton, !shakeBt.on ? R.animator.fragment_fade_exit : R.animator.fragment_open_enter);
        this.pauseView = findViewById(R.id.pauseview);
        View menuButton = this.pauseView.findViewById(R.id.pauseview_menu);
        menuButton.setOnClickListener(this);
        // Each pause-view button gets its image from getImagePath through these fixed ids.
        setButtonImage(menuButton, 2130837510);
        View resumeButton = this.pauseView.findViewById(R.id.pauseview_resume);
        resumeButton.setOnClickListener(this);
        setButtonImage(resumeButton, 2130837511);
        View retryButton = this.pauseView.findViewById(R.id.pauseview_retry);
        retryButton.setOnClickListener(this);
        setButtonImage(retryButton, 2130837512);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display is treated as landscape whatever its orientation: the long side is the width
        // and the short side maps to 320 design units. Example: 1080×1920 gives scale 3.375,
        // designWidth (int)(1920 / 3.375) = 568 and halfWidth 284.
        int longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayMetrics.widthPixels = longSide;
        displayMetrics.heightPixels = shortSide;
        float s = shortSide / 320.0f;
        ScreenMetrics.scale = s;
        ScreenMetrics.designHeight = 320;
        int designWidth = (int) (longSide / s);
        ScreenMetrics.designWidth = designWidth;
        ScreenMetrics.height = 320;
        ScreenMetrics.width = designWidth;
        ScreenMetrics.shortSide = shortSide;
        ScreenMetrics.longSide = longSide;
        this.scaleX = s;
        this.scaleY = s;
        this.halfHeight = 160;
        this.halfWidth = designWidth / 2;
        ObjectPool.instance = new ObjectPool();
        PooledItem[] poolItems = new PooledItem[40];
        // Acquires forty items and then releases all forty back to the new pool before any scene
        // runs.
        for (int i = 0; i < 40; i++) {
            poolItems[i] = ObjectPool.acquire();
        }
        for (int i = 0; i < 40; i++) {
            ObjectPool.release(poolItems[i]);
        }
        Registry.instance = new Registry();
        // Displays whose short side is at least 480 pixels use FruitSpriteAtlas; smaller ones use
        // GameTextures loaded from gfx320/. Example: a 1080-pixel short side selects the atlas.
        GameTextures textures = ScreenMetrics.shortSide >= 480 ? new FruitSpriteAtlas(getResources()) : new GameTextures(getResources(), "gfx320/");
        textures.loadTextures();
        Palette palette = new Palette();
        Resources resources = getResources();
        // One 128 KiB scratch buffer is shared by the three loadModels calls, which run one after
        // another.
        byte[] tmp = new byte[131072];
        Model[] fruitModels = Palette.loadModels(resources, "gfx320/model3d.data", tmp);
        Model[] bombModels = Palette.loadModels(resources, "gfx320/bomb.data", tmp);
        Model[] extraModels = Palette.loadModels(resources, "gfx320/append.data", tmp);
        // Eleven slots. Slots 3 and 9 come from append.data, slot 10 from bomb.data, and the rest
        // from model3d.data at the same index. Groups 0–5 are distinct, slots 6–9 share group 6,
        // and slot 10 is the only bomb, with group -1 and frameCount 0.
        palette.models = new Model[11];
        palette.models[0] = fruitModels[0];
        Model endModel = palette.models[0];
        endModel.id = 2;
        endModel.speed = 2.9f;
        endModel.frameCount = 3;
        endModel.group = 0;
        endModel.flyFrames = GameTextures.redFlyFrames;
        endModel.juiceFrames = GameTextures.redJuiceFrames;
        endModel.visible = true;
        palette.models[1] = fruitModels[1];
        Model endModel2 = palette.models[1];
        endModel2.id = 96;
        endModel2.speed = 1.4f;
        endModel2.frameCount = 2;
        endModel2.group = 1;
        endModel2.flyFrames = GameTextures.yellowFlyFrames;
        endModel2.juiceFrames = GameTextures.yellowJuiceFrames;
        endModel2.visible = true;
        palette.models[2] = fruitModels[2];
        Model endModel3 = palette.models[2];
        endModel3.id = 97;
        endModel3.speed = 2.1f;
        endModel3.frameCount = 2;
        endModel3.group = 2;
        endModel3.flyFrames = GameTextures.greenFlyFrames;
        endModel3.juiceFrames = GameTextures.greenJuiceFrames;
        endModel3.visible = true;
        palette.models[3] = extraModels[1];
        Model endModel4 = palette.models[3];
        endModel4.id = 98;
        endModel4.speed = 2.3f;
        endModel4.frameCount = 1;
        endModel4.group = 3;
        endModel4.flyFrames = GameTextures.kiwifruitFlyFrames;
        endModel4.juiceFrames = GameTextures.kiwifruitJuiceFrames;
        endModel4.visible = true;
        palette.models[4] = fruitModels[4];
        Model endModel5 = palette.models[4];
        endModel5.id = 107;
        endModel5.speed = 2.4f;
        endModel5.frameCount = 2;
        endModel5.group = 4;
        endModel5.flyFrames = GameTextures.yellowFlyFrames;
        endModel5.juiceFrames = GameTextures.yellowJuiceFrames;
        endModel5.visible = false;
        palette.models[5] = fruitModels[5];
        Model endModel6 = palette.models[5];
        endModel6.id = 108;
        endModel6.speed = 1.8f;
        endModel6.frameCount = 1;
        endModel6.group = 5;
        endModel6.flyFrames = GameTextures.redFlyFrames;
        endModel6.juiceFrames = GameTextures.redJuiceFrames;
        endModel6.visible = false;
        palette.models[6] = fruitModels[6];
        Model endModel7 = palette.models[6];
        endModel7.id = 109;
        endModel7.speed = 1.7f;
        endModel7.frameCount = 2;
        endModel7.group = 6;
        endModel7.flyFrames = GameTextures.redFlyFrames;
        endModel7.juiceFrames = GameTextures.redJuiceFrames;
        endModel7.visible = true;
        palette.models[7] = fruitModels[7];
        Model endModel8 = palette.models[7];
        endModel8.id = 1;
        endModel8.speed = 2.4f;
        endModel8.frameCount = 2;
        endModel8.group = 6;
        endModel8.flyFrames = GameTextures.boluoFlyFrames;
        endModel8.juiceFrames = GameTextures.boluoJuiceFrames;
        endModel8.visible = true;
        palette.models[8] = fruitModels[8];
        Model endModel9 = palette.models[8];
        endModel9.id = 110;
        endModel9.speed = 2.2f;
        endModel9.frameCount = 2;
        endModel9.group = 6;
        endModel9.flyFrames = GameTextures.whiteFlyFrames;
        endModel9.juiceFrames = GameTextures.whiteJuiceFrames;
        endModel9.visible = true;
        palette.models[9] = extraModels[0];
        Model endModel10 = palette.models[9];
        endModel10.id = 166;
        endModel10.speed = 2.2f;
        endModel10.frameCount = 2;
        endModel10.group = 6;
        endModel10.flyFrames = GameTextures.yellowFlyFrames;
        endModel10.juiceFrames = GameTextures.yellowJuiceFrames;
        endModel10.visible = true;
        palette.models[10] = bombModels[0];
        Model endModel11 = palette.models[10];
        endModel11.bomb = true;
        endModel11.id = 0;
        endModel11.speed = 2.08f;
        endModel11.frameCount = 0;
        endModel11.group = -1;
        endModel11.flyFrames = GameTextures.redFlyFrames;
        endModel11.juiceFrames = GameTextures.redJuiceFrames;
        endModel11.visible = true;
        // Per-model size factors. The extra scale multiplications and radius overrides that follow
        // are applied after these calls, so they act on whatever scale scaleModel leaves.
        Palette.scaleModel(palette.models[0], 0.91f);
        Palette.scaleModel(palette.models[1], 0.91f);
        Palette.scaleModel(palette.models[2], 0.96f);
        Palette.scaleModel(palette.models[3], 0.91f);
        Palette.scaleModel(palette.models[5], 0.91f);
        Palette.scaleModel(palette.models[6], 0.91f);
        Palette.scaleModel(palette.models[8], 0.98f);
        Palette.scaleModel(palette.models[4], 0.94f);
        Palette.scaleModel(palette.models[7], 1.0f);
        Palette.scaleModel(palette.models[10], 1.0f);
        Palette.scaleModel(palette.models[9], 1.0f);
        palette.models[10].scale *= 0.56f;
        palette.models[1].scale *= 0.75f;
        palette.models[7].scale *= 0.42f;
        palette.models[7].radius = 26.0f;
        palette.models[4].radius = 14.25f;
        palette.models[5].scale *= 0.36f;
        palette.models[5].radius = 27.0f;
        // frameContext must exist before updateSound, which writes frameContext.sounds.
        this.frameContext = new FrameContext(this, this, palette, textures);
        this.renderer = new GlRenderer(textures);
        updateSound();
        this.classicScreen = new ClassicScreen(this.frameContext);
        this.timerScreen = new TimerScreen(this.frameContext);
        // Both unlock checks read values that showResult stores. A task_maxstage of 10 or more
        // selects GameScreen over ComboScreen, and a pipeline_highscore of 100 or more selects
        // RunnerScene over OpeningStage.
        int maxStage = PreferenceManager.getDefaultSharedPreferences(this).getInt("task_maxstage", 0);
        this.gameScreen = maxStage >= 10 ? new GameScreen(this.frameContext) : new ComboScreen(this.frameContext);
        int pipelineHighScore = PreferenceManager.getDefaultSharedPreferences(this).getInt("pipeline_highscore", 0);
        this.runnerScene = pipelineHighScore >= 100 ? new RunnerScene(this.frameContext) : new OpeningStage(this.frameContext);
        this.defaultState = new SlidingStage(this.frameContext);
        this.menuStage = new MenuStage(this.frameContext);
        this.resultStage = new ResultStage(this.frameContext);
        this.loadingScene = new LoadingScene(this);
        this.pauseScene = new PauseScene(this);
        // Making defaultState current before the GL view exists means onSurfaceCreated always
        // finds a scene to place behind the loading scene.
        switchState(this.defaultState);
        this.glView = new GLSurfaceView(this);
        this.glView.setRenderer(this);
        this.glView.setOnTouchListener(this);
        this.glView.setRenderMode(1);
        ((LinearLayout) findViewById(R.id.glview_wrap)).addView(this.glView);
        // Flag 1 is SYSTEM_UI_FLAG_LOW_PROFILE, which dims the system bars during play.
        this.glView.setSystemUiVisibility(1);
    }

    public FruitsActivity() {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        instance = this;
    }

    /**
     * Picks the engine from the "sound" preference, creating the shared AndroidSoundEngine lazily
     * under its class lock. The previous engine is paused only when it differs from the new one,
     * and the chosen engine is resumed, so calling this again with the same setting keeps one
     * engine playing.
     */
    public final void updateSound() {
        SoundEngine engine;
        SoundEngine prev = soundEngine;
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true)) {
            synchronized (AndroidSoundEngine.class) {
                if (AndroidSoundEngine.instance == null && AndroidSoundEngine.instance == null) {
                    AndroidSoundEngine.instance = new AndroidSoundEngine(this);
                }
                engine = AndroidSoundEngine.instance;
            }
        } else {
            engine = SoundEngine.silent();
        }
        soundEngine = engine;
        this.frameContext.sounds = engine;
        if (prev != null && prev != engine) {
            prev.pause();
        }
        if (engine != null) {
            engine.resume();
        }
    }

    /**
     * Maps a scene id to a music mode: 77→4, 78→5, 80→0, 84→1, 85→2, and 79 or 81–83→3. Any other
     * id leaves the current mode unchanged.
     */
    public final void updateMusicMode(int id) {
        int mode;
        switch (id) {
            case 77:
                mode = 4;
                break;
            case 78:
                mode = 5;
                break;
            case 79:
            case 81:
            case 82:
            case 83:
                mode = 3;
                break;
            case 80:
                mode = 0;
                break;
            case 84:
                mode = 1;
                break;
            case 85:
                mode = 2;
                break;
            default:
                return;
        }
        setMusicMode(mode);
    }

    /**
     * Prepares the scene for a given mode id and switches to it. Ids other than 79 and 81–83
     * return without switching.
     */
    public final void applyHighscore(int mode) {
        ScoredScene next;
        switch (mode) {
            case 79: {
                GameScreen screen = this.gameScreen;
                // Same threshold as the task_maxstage check in onCreate: when round + 1 reaches
                // 10, a ComboScreen is replaced by a full GameScreen during this session.
                if (screen.levelScene.round + 1 >= 10 && screen instanceof ComboScreen) {
                    this.gameScreen = new GameScreen(this.frameContext);
                }
                next = this.gameScreen;
                break;
            }
            case 81: {
                ScoredScene screen = this.classicScreen;
                int best = PreferenceManager.getDefaultSharedPreferences(this).getInt("class_highscore", 0);
                int score = screen.score;
                // highScore becomes the larger of the current score and the stored best. Example:
                // score 40 with a stored 55 gives 55.
                if (score > best) {
                    screen.highScore = score;
                } else {
                    screen.highScore = best;
                }
                next = this.classicScreen;
                break;
            }
            case 82: {
                ScoredScene screen = this.timerScreen;
                int best = PreferenceManager.getDefaultSharedPreferences(this).getInt("zen_highscore", 0);
                int score = screen.score;
                if (score > best) {
                    screen.highScore = score;
                } else {
                    screen.highScore = best;
                }
                next = this.timerScreen;
                break;
            }
            case 83: {
                ScoredScene screen = this.runnerScene;
                int best = PreferenceManager.getDefaultSharedPreferences(this).getInt("pipeline_highscore", 0);
                int score = screen.score;
                if (score > best) {
                    screen.highScore = score;
                } else {
                    screen.highScore = best;
                }
                ScoredScene runner = this.runnerScene;
                int highScore = runner.highScore;
                // Upgrade to the full runner once the unlock score is reached
                if (highScore >= 100 && runner instanceof OpeningStage) {
                    (this.runnerScene = new RunnerScene(this.frameContext)).highScore = highScore;
                }
                next = this.runnerScene;
                break;
            }
            default:
                return;
        }
        switchState(next);
    }

    /**
     * Chooses a preference key and score for the mode, stores the score only when it beats the
     * saved value, and switches to resultStage. Unknown modes use the classic key and classic
     * score.
     */
    public final void showResult(int mode) {
        this.resultStage.showExtra = false;
        String key = "class_highscore";
        int score = this.classicScreen.score;
        switch (mode) {
            case 79:
                key = "task_maxstage";
                // For mode 79 the stored value is the stage reached (round + 1). Example: round 9
                // stores 10, which unlocks GameScreen on the next onCreate.
                score = this.gameScreen.levelScene.round + 1;
                break;
            case 81:
                key = "class_highscore";
                break;
            case 82:
                key = "zen_highscore";
                score = this.timerScreen.score;
                break;
            case 83:
                key = "pipeline_highscore";
                score = this.runnerScene.score;
                break;
            default:
                break;
        }
        // showExtra is true only when a new best was written; commit writes synchronously before
        // the result scene shows.
        if (score > PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0)) {
            this.resultStage.showExtra = true;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt(key, score);
            editor.commit();
        }
        this.resultStage.selectedIndex = score;
        AdManager.mainActivity.runOnUiThread(new DialogTask(0));
        this.resultStage.resultCode = mode;
        System.currentTimeMillis();
        synchronized (this.resultStage) {
        }
        switchState(this.resultStage);
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        // AdManager.mainActivity must be set here, because showResult, onKeyDown and the
        // DelayedTask post their work through it.
        AdManager.mainActivity = this;
        runOnUiThread(new Tracker("FRUIT", 1, 1));
        AdManager.mainActivity.runOnUiThread(new DelayedTask(7, this));
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // Scenes 80, 84 and 85 restart (reset and enter) on every resume; other scenes, such as a
        // pause overlay set by onPause, are left as they are.
        Scene s = this.currentState;
        if (s != null) {
            switch (s.id) {
                case 80:
                case 84:
                case 85:
                    s.reset();
                    s.enter();
                    break;
            }
            updateMusicMode(s.id);
        }
        soundEngine.resume();
        this.glView.setRenderMode(1);
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        // Render mode 0 is RENDERMODE_WHEN_DIRTY, which stops continuous drawing while the
        // activity is in the background.
        this.glView.setRenderMode(0);
        synchronized (this) {
            Scene s = findActiveState(this.currentState);
            boolean pausable = false;
            // Only scenes 79 and 81–83 are put behind the pause overlay; the same test appears in
            // pauseGame.
            switch (s.id) {
                case 79:
                case 81:
                case 82:
                case 83:
                    pausable = true;
                    break;
                default:
                    break;
            }
            if (pausable) {
                s.pause();
                PauseScene pauseScene = this.pauseScene;
                // The pause scene remembers the paused scene in next, which is where
                // findActiveState looks when a pause-view button is clicked.
                pauseScene.next = s;
                pauseScene.paused = true;
                synchronized (this.stateLock) {
                    this.currentState = this.pauseScene;
                }
            }
        }
        soundEngine.pause();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed for scenes 77–85, and the Menu and Search keys are always consumed.
        // Back in any other scene, or with no scene, reaches the Activity default.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Scene s = this.currentState;
                if (s != null) {
                    switch (s.id) {
                        case 77:
                            return true;
                        case 79:
                        case 81:
                        case 82:
                        case 83:
                            pauseGame();
                            return true;
                        // For scene 80, Back shows dialog 2, which asks before exiting, and is
                        // consumed so the activity stays behind the dialog.
                        case 80:
                            AdManager.mainActivity.runOnUiThread(new DialogTask(2));
                            return true;
                        case 84:
                        case 85:
                            // In scenes 84 and 85, Back returns to the sliding stage instead of
                            // leaving the activity.
                            switchState(this.defaultState);
                            return true;
                        default:
                            break;
                    }
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Same pause logic as onPause, but rendering and sound keep running so the pause overlay can
     * be drawn, and the pause scene's music mode is applied. It locks on this, the same monitor
     * used by onPause, onSurfaceCreated and the move handling in onTouch.
     */
    public final void pauseGame() {
        synchronized (this) {
            Scene s = findActiveState(this.currentState);
            boolean pausable = false;
            switch (s.id) {
                case 79:
                case 81:
                case 82:
                case 83:
                    pausable = true;
                    break;
                default:
                    break;
            }
            if (pausable) {
                s.pause();
                PauseScene pauseScene = this.pauseScene;
                pauseScene.next = s;
                pauseScene.paused = true;
                synchronized (this.stateLock) {
                    this.currentState = this.pauseScene;
                }
                updateMusicMode(this.pauseScene.id);
            }
        }
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        // Releases and clears the shared engine so the next updateSound builds a fresh one.
        synchronized (AndroidSoundEngine.class) {
            if (AndroidSoundEngine.instance != null) {
                AndroidSoundEngine.instance.release();
            }
            AndroidSoundEngine.instance = null;
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlRenderer glRenderer = this.renderer;
        glRenderer.gl = gl;
        gl.glClearDepthf(1.0f);
        glRenderer.gl.glDisable(GL10.GL_DEPTH_TEST);
        glRenderer.gl.glEnable(GL10.GL_BLEND);
        glRenderer.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        glRenderer.gl.glDepthFunc(GL10.GL_LEQUAL);
        glRenderer.gl.glShadeModel(GL10.GL_SMOOTH);
        glRenderer.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glRenderer.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        glRenderer.gl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
        glRenderer.gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        glRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
        glRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        glRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // A new context loses all textures, so every region is marked unloaded and one name per
        // region is deleted and regenerated in ids.
        TextureBase textures = glRenderer.textures;
        int length = textures.regions.length;
        for (int i = 0; i < length; i++) {
            textures.regions[i].loaded = false;
        }
        int count = textures.regions.length;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] ids = textures.ids;
        gl.glDeleteTextures(count, ids, 0);
        gl.glGenTextures(count, ids, 0);
        updateMusicMode(78);
        synchronized (this) {
            // stateLock too, so no scene switch on the UI thread falls between the read and the
            // write of currentState.
            synchronized (this.stateLock) {
                Scene cs = this.currentState;
                // Scenes with ids 79–85 or 77 are kept as the loading scene's target; any other
                // scene is resolved through findActiveState, and null falls back to defaultState.
                Scene targetState = cs == null ? this.defaultState : (isMediaKey(cs.id) || cs.id == 77) ? cs : findActiveState(cs);
                if (targetState == null) {
                    targetState = this.defaultState;
                }
                LoadingScene loadingScene = this.loadingScene;
                loadingScene.next = targetState;
                // Loading runs here on the GL thread, and the loading scene becomes current once
                // load returns.
                loadingScene.load(gl, getResources());
                this.currentState = this.loadingScene;
            }
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl) {
        Scene s = this.currentState;
        if (s == null) {
            return;
        }
        // Paces frames: it sleeps for frameInterval minus the time since the last frame, but never
        // less than 2 ms. Example: with a frameInterval of 33 and 20 ms elapsed it sleeps 13 ms;
        // with 40 ms elapsed it sleeps 2 ms.
        long frameDuration = System.currentTimeMillis() - this.lastFrameTime;
        long minFrameTime = this.frameInterval;
        long sleepTime = Math.max(2L, minFrameTime - frameDuration);
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.lastFrameTime = System.currentTimeMillis();
        this.renderer.gl.glClearDepthf(1.0f);
        this.renderer.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
        GlRenderer glRenderer = this.renderer;
        float viewportW = ScreenMetrics.designWidth;
        float viewportH = ScreenMetrics.designHeight;
        float w = viewportW / 2.0f;
        float h = viewportH / 2.0f;
        glRenderer.gl.glMatrixMode(GL10.GL_PROJECTION);
        glRenderer.gl.glLoadIdentity();
        // The orthographic projection matches the design space used by onTouch: x spans
        // ±designWidth/2, y spans ±160, and the origin is at the centre.
        glRenderer.gl.glOrthof(-w, w, -h, h, -2000.0f, 210.0f);
        glRenderer.gl.glMatrixMode(GL10.GL_MODELVIEW);
        glRenderer.gl.glLoadIdentity();
        // A scene reporting isOpaque is only drawn: it gets no shake, no clock advance and no
        // update.
        if (!s.isOpaque()) {
            Clock frameClock = this.frameContext;
            // Screen shake: jitter the view while shake time remains
            if (glRenderer.shakeTime > 0.0f) {
                glRenderer.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                // Each frame jitters the view by up to 5 units on each axis and reduces shakeTime
                // by the delta from the previous frame, because the clock is advanced after this
                // step.
                glRenderer.gl.glTranslatef((glRenderer.random.nextFloat() * 10.0f) - 5.0f, (glRenderer.random.nextFloat() * 10.0f) - 5.0f, 0.0f);
                glRenderer.shakeTime -= frameClock.delta;
            }
            Clock clock = this.frameContext;
            synchronized (clock) {
                // Resetting lastTime after a pause keeps the time spent paused out of the next
                // delta.
                if (clock.paused) {
                    clock.lastTime = System.nanoTime();
                    clock.paused = false;
                }
                long currentTime = System.nanoTime();
                long interval = currentTime - clock.lastTime;
                // delta counts 50 ms steps. Example: 100 ms between frames gives delta 2.0. time
                // accumulates raw nanoseconds.
                clock.delta = ((float) interval) / 5.0E7f;
                clock.lastTime = currentTime;
                clock.time += interval;
            }
            s.update(this.frameContext);
            s.draw(this.renderer);
            return;
        }
        s.draw(this.renderer);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Recomputes the pixels-per-design-unit scale for each axis. Example: a 1920×1080 surface
        // with designWidth 568 gives scaleX ≈ 3.380 and scaleY 3.375. resized is true when the
        // surface differs from the display's long or short side.
        this.renderer.gl = gl;
        gl.glViewport(0, 0, width, height);
        ScreenMetrics.surfaceWidth = width;
        ScreenMetrics.surfaceHeight = height;
        ScreenMetrics.resized = height - ScreenMetrics.shortSide != 0 || width - ScreenMetrics.longSide != 0;
        this.scaleX = (float) width / ScreenMetrics.designWidth;
        this.scaleY = (float) height / ScreenMetrics.designHeight;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        Scene s = this.currentState;
        // Scenes with ids outside 79–85 only have the position recorded and receive no handleTouch
        // call. Pixels become design units with a centred origin and y pointing up; example: pixel
        // (0, 0) with scale 3.375 and halfWidth 284 becomes (-284, 160).
        if (s != null && !isMediaKey(s.id)) {
            this.lastTouchX = event.getX() / this.scaleX - this.halfWidth;
            this.lastTouchY = -event.getY() / this.scaleY + this.halfHeight;
        } else {
            Scene target = this.currentState;
            // Action 0 is down, 1 is up and 3 is cancel, and both up and cancel are sent as 1;
            // action 2 is a move.
            switch (event.getAction()) {
                case 0:
                    this.lastTouchX = event.getX() / this.scaleX - this.halfWidth;
                    this.lastTouchY = -event.getY() / this.scaleY + this.halfHeight;
                    if (target != null) {
                        target.handleTouch(this.lastTouchX, this.lastTouchY, 0);
                    }
                    break;
                case 1:
                case 3:
                    this.lastTouchX = event.getX() / this.scaleX - this.halfWidth;
                    this.lastTouchY = -event.getY() / this.scaleY + this.halfHeight;
                    if (target != null) {
                        target.handleTouch(this.lastTouchX, this.lastTouchY, 1);
                    }
                    break;
                case 2:
                    float nx = event.getX() / this.scaleX - this.halfWidth;
                    float ny = -event.getY() / this.scaleY + this.halfHeight;
                    synchronized (this) {
                        float dx = nx - this.lastTouchX;
                        float dy = ny - this.lastTouchY;
                        double sqDist = Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d);
                        // Moves shorter than 8 units are ignored
                        if (!(sqDist < 64.0d)) {
                            double distance = Math.sqrt(sqDist);
                            int direction = dy < 0.0f ? -1 : 1;
                            // acos gives 0..π, negating it for downward moves covers the full
                            // circle, and subtracting π/2 makes straight up 0. Example: a move
                            // right gives -π/2, a move left gives π/2 and a move down gives -π.
                            double acos = Math.acos(dx / distance);
                            double angle = (direction < 0 ? -acos : acos) - Math.PI / 2;
                            if (angle < -Math.PI) {
                                angle += 2 * Math.PI;
                            }
                            // Pick a slash sound from stroke length and turn angle
                            int sound;
                            // Segments shorter than 20 units end the current stroke silently and
                            // only record the direction.
                            if (distance < 20.0d) {
                                this.swiping = false;
                                this.lastAngle = angle;
                                sound = -1;
                            } else {
                                // The turn is wrapped into (-π, π] so that crossing the ±π
                                // boundary counts as a small turn.
                                double delta = this.lastAngle - angle;
                                if (delta > Math.PI) {
                                    delta -= 2 * Math.PI;
                                } else if (delta <= -Math.PI) {
                                    delta += 2 * Math.PI;
                                }
                                // A stroke's first long segment always makes a sound: 7, or 8
                                // beyond 60 units, if it turns up to 60°, and 9 or 10 if it turns
                                // more. Later segments sound only on a turn over 60°. Example: a
                                // straight 30-unit start plays 7, then a 70-unit segment turning
                                // 90° plays 10.
                                if (!this.swiping) {
                                    if (!(Math.abs(delta) > this.turnThreshold)) {
                                        sound = distance > 60.0d ? 8 : 7;
                                    } else {
                                        sound = distance > 60.0d ? 10 : 9;
                                    }
                                } else if (!(Math.abs(delta) > this.turnThreshold)) {
                                    sound = -1;
                                } else if (!(distance > 60.0d)) {
                                    sound = 9;
                                } else {
                                    sound = 10;
                                }
                                this.swiping = true;
                                this.lastAngle = angle;
                            }
                            // Sound is skipped while the trail system is disabled, but the trail
                            // point is still added.
                            if (sound != -1 && !this.frameContext.trailSystem.disabled) {
                                soundEngine.play(sound);
                            }
                            this.frameContext.trailSystem.addPoint(nx, ny, (float) distance, (float) Math.toDegrees(angle), (float) angle);
                            this.lastTouchX = nx;
                            this.lastTouchY = ny;
                        }
                    }
                    if (target != null) {
                        // The scene receives lastTouch, which stays at the previous point when the
                        // move was under 8 units.
                        target.handleTouch(this.lastTouchX, this.lastTouchY, 2);
                    }
                    break;
                default:
                    break;
            }
        }
        // Every event is consumed, including those for scenes that get no handleTouch call.
        return true;
    }
}
