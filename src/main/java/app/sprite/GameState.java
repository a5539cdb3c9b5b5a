package app.sprite;

import java.util.Random;

import collections.ItemIterator;
import core.Lock;
import device.ScreenMetrics;
import app.scene.BackgroundLayer;
import app.scene.FruitLayer;
import app.scene.ParticleSystem;
import app.scene.StainSystem;
import app.scene.StatusBar;
import app.scene.TrailPoint;
import app.scene.TrailSystem;
import game.level.SpriteBase;
import game.spawn.Card;
import game.spawn.SpawnScene;
import scene.GlRenderer;
import timing.Timer;

/**
 * Common state and flow of a play round: the layers, the score, a touch
 * gesture in the corner, and lane settings stepping up with elapsed time.
 */
public abstract class GameState extends Screen {

    /** Elapsed milliseconds at which the next lane setting applies. */
    public static final long[] LEVEL_TIMES = {
        37500L, 75000L, 150000L, 225000L, 300000L, 375000L, 450000L
    };

    /** Lane setting applied at each entry of {@link #LEVEL_TIMES}. */
    public static final float[] LEVEL_LANES = {
        -0.9f, -1.0f, -1.1f, -1.2f, -1.3f, -1.4f, -1.5f
    };

    /** Progress of the corner touch gesture; above 10 it is complete. */
    public int stage;

    public BackgroundLayer background = null;

    public StainSystem stainSystem = null;

    public FruitLayer fruitLayer = null;

    public ParticleSystem particleSystem = null;

    public TrailSystem trailSystem = null;

    public SpawnScene board = null;

    public StatusBar scoreBoard = null;

    public int state = 0;

    public final Random random = new Random();

    public Timer timer = null;

    public FrameAnimation ticker = null;

    public final float firstThreshold;

    public final float secondThreshold;

    /** Time spent waiting after the ticker has run through. */
    public float idleTime;

    /** Elapsed time at which checkTime looks for the next lane setting. */
    public long nextStage;

    /** Touches left of this count as inside the corner. */
    public final float leftLimit;

    /** Touches below this count as inside the corner. */
    public final float bottomLimit;

    public GameState(FrameState lock, int nodeId) {
        super(lock, nodeId);
        firstThreshold = 70.0F;
        secondThreshold = 50.0F;
        this.idleTime = 0.0F;
        this.nextStage = 0L;
        // The corner is the 50-unit strip from the left and bottom edges, in centered coordinates.
        leftLimit = -ScreenMetrics.width / 2.0F + 50.0F;
        bottomLimit = -ScreenMetrics.height / 2.0F + 50.0F;
        this.background = lock.background;
        this.stainSystem = lock.stainSystem;
        this.fruitLayer = lock.fruitLayer;
        this.particleSystem = lock.particleSystem;
        this.trailSystem = lock.trailSystem;
        this.scoreBoard = lock.scoreBoard;
        this.board = lock.board;
        this.score = 0;
        this.idleTime = 0.0F;
        this.ticker = new FrameAnimation(lock.atlas.regions[163], AnimationTables.scaleCurve, 1.0F);
        this.timer = new Timer(lock);
    }

    @Override
    public void spawn(int totalScore, float x, float y) {
        // A total above 3 gives the large burst and 10 points; exactly 3 gives the small burst and
        // 5; less gives nothing.
        ParticleSystem fx = particleSystem;
        if (totalScore > 3) {
            fx.burst(x, y, 30.0F, 153);
            addScore(10);
            return;
        }
        if (totalScore > 2) {
            fx.burst(x, y, 24.0F, 120);
            addScore(5);
        }
    }

    @Override
    public final boolean canSee(SpriteBase cell) { return false; }

    @Override
    public void onInit(SpriteBase piece, TrailPoint source) {
        int add = piece.model.frameCount;
        // The score is added before setLevel, so the board shows the new total.
        addScore(add);
        scoreBoard.setLevel(score);
        stainSystem.spawn(piece, source);
        particleSystem.emit(piece, source);
        piece.damping = -2.2F;
    }

    /**
     * A press and a release inside the corner below {@link #bottomLimit} and
     * left of {@link #leftLimit} open screen 8; moving out of it starts over.
     */
    @Override
    public void handleTouch(float x, float y, int action) {
        // Once the gesture is complete, later touches are ignored. A press inside sets stage 10,
        // and a release (1 or 3) inside makes it 11, which opens screen 8. A move (2) out of the
        // corner after the press starts over.
        int s = stage;
        if (s > 10) {
            return;
        }
        float by = bottomLimit;
        float lx = leftLimit;
        switch (action) {
            case 0:
                if ((x < lx) && (y < by)) {
                    stage = s + 10;
                }
                break;
            case 1:
            case 3:
                if (s > 9 && x < lx && y < by) {
                    stage = s + 1;
                }
                break;
            case 2:
                if (s > 9 && (x > lx || y > by)) {
                    stage = 0;
                }
                break;
        }
        if (stage > 10) {
            lock.showScreen(8);
        }
    }

    @Override
    public void draw(GlRenderer renderer) {
        background.draw(renderer);
        stainSystem.draw(renderer);
        fruitLayer.draw(renderer);
        this.particleSystem.draw(renderer);
        trailSystem.draw(renderer);
        scoreBoard.draw(renderer);
    }

    @Override
    public final void resume() {
        paused = false;
        Lock context = this.lock;
        // paused and since are changed together under the lock's monitor.
        synchronized (context) {
            context.paused = false;
            context.lastTime = System.nanoTime();
        }
        trailSystem.handler = this;
        fruitLayer.listener = this;
        stage = 0;
    }

    @Override
    public void reset() {
        stage = 0;
        trailSystem.stopped = false;
        trailSystem.disabled = false;
        fruitLayer.listener = this;
        trailSystem.handler = this;
        count = 0;
        history[0] = 0.0F;
        ticker.reset();
        float anchorX = -0.8F;
        float half = ScreenMetrics.height / 2;
        float gap = 300.0F;
        float y0 = (half - 150.0F);
        float y1 = half - 20.0F;
        float usable = 0.25F * ScreenMetrics.width;
        board.layoutLanes(anchorX, y0, y1, gap, usable);
        SpawnScene spawner = board;
        spawner.gravity = anchorX;
        // Live cards are switched off under the queue's monitor.
        synchronized (spawner.liveQueue) {
            ItemIterator it = spawner.liveQueue.iterator();
            while (it.hasNext()) {
                ((Card) it.next()).active = false;
            }
        }
        score = 0;
        scoreBoard.setLevel(0);
        scoreBoard.speedGauge.setValue(highScore);
        idleTime = 0.0F;
        state = 0;
        Timer timer = this.timer;
        timer.startTime = ((Lock) timer.owner).time;
        // nextStage is 0, so checkTime rescans the lane table from the start.
        setLane(-0.8F);
        nextStage = 0L;
    }

    public void setLane(float anchor) {
        // Example: height 800 gives y0 250 and y1 380.
        float half = ScreenMetrics.height / 2;
        float gap = 300.0F;
        float y0 = (half - 150.0F);
        float y1 = half - 20.0F;
        float usable = ScreenMetrics.width * 0.25F;
        board.layoutLanes(anchor, y0, y1, gap, usable);
        board.gravity = anchor;
    }

    public final void addScore(int score) {
        this.score += score;
        PulseSprite pulse = scoreBoard.dial;
        // Restarts the score pulse at its full length.
        pulse.pulseTime = pulse.maxScale;
    }

    /**
     * Steps {@link #ticker}. Once it has run through, counts {@link #idleTime}
     * and opens screen {@code startToken} after firstThreshold, or after
     * secondThreshold when the fruit layer's active count is zero.
     */
    public final void advance(FrameState lock, int startToken) {
        FrameAnimation ticks = this.ticker;
        // Once the step would pass the end, the ticker stays on its last frame and only idle time
        // grows. idleTime is added after the check, so it opens at the first frame past a
        // threshold.
        float nextTick = ticks.position + ticks.duration * lock.delta;
        if (nextTick > ticks.length) {
            ticks.scale = ticks.keyframes[ticks.length - 1];
            float idle = idleTime;
            float threshold = firstThreshold;
            if (idle >= threshold || (idle >= secondThreshold && fruitLayer.liveCount == 0)) {
                this.state = 5;
                Lock owner = this.lock;
                owner.showScreen(startToken);
            }
            idleTime += lock.delta;
            return;
        }
        ticks.position = nextTick;
        // Position counts from 1: a position of 2.7 shows frames[1].
        ticks.scale = ticks.keyframes[(int) (nextTick - 1.0F)];
    }

    /**
     * Applies the lane setting of the latest entry in {@link #LEVEL_TIMES}
     * that the elapsed time has passed.
     */
    public final void checkTime() {
        long now = timer.elapsedMillis();
        // Scans from the last entry down. Example: 160000 ms sets lane -1.1 and the next check at
        // 225000. Comparisons are strict; after the last entry nothing is checked again.
        if (now > nextStage) {
            for (int i = 6; i >= 0; i--) {
                long[] times = LEVEL_TIMES;
                if (now > times[i]) {
                    setLane(LEVEL_LANES[i]);
                    nextStage = i == 6 ? Long.MAX_VALUE : times[i + 1];
                    return;
                }
            }
        }
    }
}
