/*
 * Runs a timed round on top of GameState. In state 0, update moves every layer and the board,
 * shows the rounded-up seconds left on timerBar and spawns random patterns at a fixed delta
 * interval. When no seconds remain, state becomes 4, where the board stops ticking and advance
 * waits on the ticker and idle time before opening screen 131. reset starts the countdown from
 * maxTime and seeds the board, and clear empties the layers.
 */
package app.sprite;

import java.util.Random;

import device.ScreenMetrics;
import game.level.SpriteBase;
import scene.GlRenderer;
import ui.BarSprite;

/**
 * Timed round: {@link #timerBar} shows the seconds left, and the round ends
 * when they run out.
 */
public final class TimerScreen extends GameState {

    public TimerScreen(FrameState lock) {
        super(lock, 82);

        this.timerBar = null;
        this.maxTime = 0;
        this.elapsed = 0.0F;
        // The bar is placed 5 in from the half width and 10 in from the half height, with anchor
        // -1, -1, and starts at 100.
        this.timerBar = new BarSprite(this.lock.atlas.regions[138]);
        this.timerBar.radix = 10;
        int hx = ScreenMetrics.width / 2;
        int hy = ScreenMetrics.height / 2;
        this.timerBar.x = (float) (hx - 5);
        this.timerBar.y = (float) (hy - 10);
        this.timerBar.anchorX = -1.0F;
        this.timerBar.anchorY = -1.0F;
        this.maxTime = 100;
        this.timerBar.value = 100;
    }

    @Override
    public final void onDrop(SpriteBase sprite) {}

    @Override
    public final void update(FrameState lock) {
        checkTime();
        if (score > highScore) {
            scoreBoard.speedGauge.setValue(score);
        }
        switch (state) {
            case 0: {
                scoreBoard.setLevel(score);
                trailSystem.update(lock);
                stainSystem.update(lock);
                board.tick(lock);
                fruitLayer.update(lock);
                particleSystem.update(lock);
                scoreBoard.update(lock);

                // Seconds left are rounded up, so 1500 ms shows 2, and any non-positive remainder
                // shows 0, which ends the round below.
                long remainingMs = timer.limit - this.timer.elapsedMillis();
                int remainingS = (remainingMs > 0L)
                        ? (int) Math.ceil((float) remainingMs / 1000.0F)
                        : 0;

                timerBar.value = remainingS;
                float acc = elapsed + lock.delta;

                elapsed = acc;
                // Each time the accumulated delta passes 40, 40 is carried off and one random
                // pattern is spawned. It is a row of 4 to 6, fillFixed with 1 to 4, or fillCross
                // with 1 to 2, chosen with equal odds.
                if (acc > 40.0F) {
                    elapsed = acc - 40.0F;
                    Random rnd = random;
                    int batchSize = rnd.nextInt(3) + 4;
                    int r = rnd.nextInt(3);
                    if (r == 0) {
                        board.spawnRow(batchSize);
                    } else if (r == 1) {
                        board.fillFixed(rnd.nextInt(4) + 1);
                    } else if (r == 2) {
                        board.fillCross(rnd.nextInt(2) + 1);
                    }
                }
                // Time out: the ticker restarts, the board stops ticking in state 4, the trail stops
                // and sound 16 plays.
                if (remainingS <= 0) {
                    ticker.reset();
                    state = 4;
                    trailSystem.stopped = true;
                    this.lock.sounds.play(16);
                }
                break;
            }
            // State 4 keeps the layers moving but not the board; advance sets state 5 when it
            // opens the next screen, and no other state updates anything here.
            case 4:
                scoreBoard.setLevel(score);
                trailSystem.update(lock);
                stainSystem.update(lock);
                fruitLayer.update(lock);
                particleSystem.update(lock);
                scoreBoard.update(lock);
                advance(lock, 131);
                break;
        }
    }

    @Override
    public final void draw(GlRenderer renderer) {
        super.draw(renderer);
        timerBar.draw(renderer);
        int st = state;
        if (st == 4 || st == 5) {
            ticker.draw(renderer);
        }
    }

    @Override
    public final void reset() {
        super.reset();
        maxTime = 100;
        ticker.reset();
        int mt = maxTime;
        timerBar.value = mt;
        // timer.limit is in milliseconds, so 100 seconds gives 100000; fillFixed(1) seeds the
        // board for the new round.
        timer.limit = mt * 1000;
        board.fillFixed(1);
    }

    @Override
    public final void clear() {
        idleTime = 0.0F;
        fruitLayer.clear();
        stainSystem.clear();
        particleSystem.clear();
    }

    /** Accumulator toward the next random spawn burst. */
    public float elapsed;

    /** Round length in seconds. */
    public int maxTime;

    /** Shows the seconds left in the round. */
    public BarSprite timerBar;
}
