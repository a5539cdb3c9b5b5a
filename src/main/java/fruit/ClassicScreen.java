/*
 * In state 0, each update runs every layer and the board, then adds a random board fill every 40
 * delta units. A drop of a whole non-bomb fruit costs a life and shows a tip near where it fell. A
 * sliced bomb or the last life calls endRound, which sets state 4. In state 4 the board no longer
 * updates, and advance(lock, 81) is called on every frame. Drawing adds the lives row, the tip
 * while its timer runs, the ticker in the ending states, and a one-frame shake request.
 */
package fruit;

import java.util.Random;

import android.preference.PreferenceManager;

import app.scene.TrailPoint;
import app.sprite.AnimatedSprite;
import app.sprite.FrameState;
import app.sprite.GameState;
import app.sprite.HudPanel;
import com.braririo.tfssfyja.FruitsActivity;
import device.ScreenMetrics;
import game.level.SpriteBase;
import scene.GlRenderer;
import style.TextureRegion;

/**
 * Classic round: three lives, one lost for each fruit that leaves play unsliced. A sliced bomb or
 * the third lost life ends the round, then the result screen opens.
 */
public final class ClassicScreen extends GameState {

    /** Units the tip stays at the point where a fruit was lost. */
    public static final float TIP_TIME = 20.0F;

    /** Units the view shakes after a sliced bomb. */
    public static final float SHAKE_TIME = 10.0F;

    /**
     * Starts at 3; each counted drop lowers it, and the third drop ends the round.
     */
    public int lives;

    /** Accumulator toward the next random spawn burst. */
    public float elapsed;

    /** Set when a bomb ends the round with shaking on; draw hands it to the renderer. */
    public boolean shake;

    /**
     * Set to TIP_TIME on a drop and counted down by the frame delta; the tip is drawn while it is
     * positive.
     */
    public float tipTime;

    /** Three life slots at the top right; frame counts the lost ones. */
    public final AnimatedSprite livesRow;

    /** Shown briefly where a fruit was lost. */
    public final HudPanel dropTip;

    public ClassicScreen(FrameState lock) {
        // 81 is this screen's id, and the same value is given to advance during the ending.
        super(lock, 81);
        TextureRegion[] regions = this.lock.atlas.regions;
        this.livesRow = new AnimatedSprite(regions[130], 1);
        this.livesRow.setPosition(-1.0F);
        // Places the row 5 units in from the top-right corner in centre-origin design units; width
        // 480 gives x = 240 - 5 = 235.
        this.livesRow.x = (float) (ScreenMetrics.width / 2 - 5);
        this.livesRow.y = (float) (ScreenMetrics.height / 2 - 5);
        this.dropTip = new HudPanel(regions[122]);
        this.lives = 3;
    }

    @Override
    public final void onInit(SpriteBase piece, TrailPoint source) {
        // A bomb never reaches super.onInit, and it ends the round only while state is still 0.
        if (piece.model.bomb) {
            if (state == 0) {
                endRound(true);
            }
            return;
        }
        super.onInit(piece, source);
    }

    @Override
    public final void onDrop(SpriteBase sprite) {
        // Halves of a sliced fruit and bombs cost nothing, nor does anything after the end.
        if (state != 0 || sprite.paired || sprite.model.bomb) {
            return;
        }
        lives--;
        // The frame equals the number of lives lost, so 2 lives left shows frame 1.
        livesRow.setFrame(3 - lives);
        float limit = ScreenMetrics.width / 2 - dropTip.width;
        float x = sprite.posX;
        // Clamps x into [-limit, limit] so the tip stays on screen; with width 480 and tip width
        // 40, limit is 200, so a drop at 230 shows at 200.
        dropTip.x = x > limit ? limit : (x < -limit ? -limit : x);
        // Sets the tip's y to one tip height above the bottom edge, since y grows upward.
        dropTip.y = -ScreenMetrics.height / 2 + dropTip.height;
        tipTime = TIP_TIME;
        if (lives <= 0) {
            endRound(false);
        }
    }

    /** Stops slicing, plays the end sound and starts the ending banner. */
    public final void endRound(boolean bomb) {
        ticker.reset();
        // In state 4, update stops spawning and stops updating the board, while the other layers
        // keep running; the stopped trail system takes no more slices.
        state = 4;
        trailSystem.stopped = true;
        this.lock.sounds.play(16);
        // Only a bomb ending shakes, and only while the "Shake" preference (default true) is on;
        // draw consumes the flag.
        if (bomb && PreferenceManager.getDefaultSharedPreferences(FruitsActivity.instance)
                .getBoolean("Shake", true)) {
            shake = true;
        }
    }

    @Override
    public final void update(FrameState lock) {
        checkTime();
        // Once score passes the best, the best gauge follows the score.
        if (score > highScore) {
            scoreBoard.speedGauge.setValue(score);
        }
        if (tipTime > 0.0F) {
            // Subtracting delta makes the tip last TIP_TIME units whatever the frame rate.
            tipTime -= lock.delta;
        }
        switch (state) {
            case 0: {
                scoreBoard.setLevel(score);
                trailSystem.update(lock);
                stainSystem.update(lock);
                board.update(lock);
                fruitLayer.update(lock);
                particleSystem.update(lock);
                scoreBoard.update(lock);
                // A layer update may have just ended the round by a bomb or the last life, so that
                // frame adds no spawn.
                if (state != 0) {
                    break;
                }
                float acc = elapsed + lock.delta;
                elapsed = acc;
                // One burst every 40 units (2 s); a quarter of them is a bomb.
                if (acc > 40.0F) {
                    // Subtracting 40 keeps the overshoot, so 43 units leaves 3 toward the next
                    // burst.
                    elapsed = acc - 40.0F;
                    Random rnd = random;
                    // Four equally likely choices with random sizes: a row of 4 to 6, a fixed fill
                    // of 1 to 4, a cross fill of 1 or 2, or a single burst.
                    int r = rnd.nextInt(4);
                    if (r == 0) {
                        board.spawnRow(rnd.nextInt(3) + 4);
                    } else if (r == 1) {
                        board.fillFixed(rnd.nextInt(4) + 1);
                    } else if (r == 2) {
                        board.fillCross(rnd.nextInt(2) + 1);
                    } else {
                        board.spawnBurst(1);
                    }
                }
                break;
            }
            case 4:
                scoreBoard.setLevel(score);
                trailSystem.update(lock);
                stainSystem.update(lock);
                fruitLayer.update(lock);
                particleSystem.update(lock);
                scoreBoard.update(lock);
                advance(lock, 81);
                break;
        }
    }

    @Override
    public final void draw(GlRenderer renderer) {
        if (shake) {
            // The flag is cleared first, so the renderer receives the shake in exactly one frame.
            shake = false;
            renderer.shakeTime = SHAKE_TIME;
        }
        super.draw(renderer);
        livesRow.draw(renderer);
        if (tipTime > 0.0F) {
            dropTip.draw(renderer);
        }
        int st = state;
        if (st == 4 || st == 5) {
            ticker.draw(renderer);
        }
    }

    @Override
    public final void reset() {
        super.reset();
        lives = 3;
        elapsed = 0.0F;
        tipTime = 0.0F;
        shake = false;
        livesRow.setFrame(0);
        // A fresh round starts with one fixed fill on the board.
        board.fillFixed(1);
    }

    @Override
    public final void clear() {
        // Empties the fruit, stain and particle layers and zeroes idleTime, leaving lives, timers
        // and the board as they are.
        idleTime = 0.0F;
        fruitLayer.clear();
        stainSystem.clear();
        particleSystem.clear();
    }
}
