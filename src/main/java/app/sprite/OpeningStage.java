/*
 * Shows up to three message sprites on top of the runner scene's normal play, keyed to how the
 * player is doing. The constructor places the three sprites. onHit scores a catch, or counts a
 * miss and starts or extends a rush. update drives the scene systems and, once six items are
 * stacked, runs an overflow countdown that moves to state 4. draw adds the one active message over
 * the scene. reset rearms the per-round flags. The static flags are shared by every instance, so
 * the intro and second message appear at most once while the class stays loaded.
 */
package app.sprite;

import device.ScreenMetrics;
import game.level.AnimatedSprite;
import game.level.SpriteBase;
import scene.GlRenderer;
import style.TextureRegion;
import app.scene.TrailPoint;

public final class OpeningStage extends RunnerScene {
    /**
     * Index 0 is the intro, 1 the stack message, 2 the miss message; the same indices select
     * cooldown slots in lastTriggerTimes.
     */
    public final AnimatedSprite[] sprites;
    /**
     * Only this sprite is drawn; null hides all messages.
     */
    public AnimatedSprite activeSprite;
    /**
     * Elapsed-millis time each message last showed; starting at -5000 lets the first tryTrigger
     * pass even at time 0, since 0 - 5000 is not below -5000.
     */
    public final long[] lastTriggerTimes;
    public boolean spawnPending = true;
    /**
     * Counts consecutive misses since the last catch, not frames.
     */
    public int idleFrames = 0;
    public boolean firstUpdate = true;
    /**
     * Latch so reaching six stacked items tries the second message once per overflow episode; a
     * catch rearms it.
     */
    public boolean pendingSecondWave = true;

    public static boolean introPlayed;
    public static boolean secondWaveStarted;

    public OpeningStage(FrameState frame) {
        super(frame);
        GameTextures texturesRef = this.context.textures;
        sprites = new AnimatedSprite[3];

        // First message (intro)
        TextureRegion sign = texturesRef.regions[114];
        // Puts the intro left of centre by the sign's width plus a 5-unit margin.
        float introX = ScreenMetrics.width / 2 - sign.width - 5.0f;
        float introLineY = ScreenMetrics.height / 2 - sign.height / 2.0f - 5.0f;
        sprites[0] = new AnimatedSprite(texturesRef, 125);
        sprites[0].pivotY = -95.0f;
        sprites[0].pivotX = -63.0f;
        sprites[0].x = introX;
        sprites[0].y = introLineY;

        // Second message, shown once six obstacles are reached
        float typingX = ScreenMetrics.width * 0.5f - 5.0f;
        float typingLineY = ScreenMetrics.height / 2 - sign.height - 5.0f;
        sprites[1] = new AnimatedSprite(this.context.textures, 126);
        sprites[1].setAnchor(-1.0f, -1.0f);
        sprites[1].x = typingX;
        sprites[1].y = typingLineY;

        // Third message, shown after misses
        sprites[2] = new AnimatedSprite(this.context.textures, 127);
        sprites[2].setAnchor(-1.0f, -0.9f);
        sprites[2].x = typingX;
        sprites[2].y = typingLineY;

        lastTriggerTimes = new long[3];
        for (int i = 0; i < 3; i++) {
            lastTriggerTimes[i] = -5000L;
        }

        // While this stays true (until the first catch), update re-applies resetSprite to the
        // intro every frame.
        spawnPending = true;
        activeSprite = sprites[0];
    }

    /// Prepares a sprite to be shown again
    public static void resetSprite(AnimatedSprite sprite) {
        // Restores full opacity and visibility and restarts the sprite's animation state.
        sprite.alpha = 1.0f;
        sprite.visible = true;
        sprite.state = 0;
        sprite.finished = false;
        sprite.speed = -0.08f;
        sprite.timer = 35.0f;
    }

    // Lets each message trigger at most once every five seconds
    public final boolean tryTrigger(int index) {
        long now = timer.elapsedMillis();
        // With last = 1000, now = 5999 gives 999 < 1000 and is refused; now = 6000 passes and
        // records 6000.
        if (now - 5000L < lastTriggerTimes[index]) return false;
        lastTriggerTimes[index] = now;
        return true;
    }

    @Override
    public final void onHit(SpriteBase sprite, TrailPoint trailPoint) {
        boolean caught = matchQueue(sprite);
        AnimatedSprite speedGauge = sprites[1];

        if (caught) {
            // A catch clears the stack count and overflow countdown; warningPhase -1 makes the
            // next countdown sound on its first frame.
            stackedCount = 0;
            overflowTimer = 0.0f;
            warningPhase = -1;
            pendingSecondWave = true;

            speedGauge.visible = false;
            speedGauge.state = 2;
            if (spawnPending) {
                spawnPending = false;
            }

            addScore(sprite.model.frameCount);
            idleFrames = 0;
        } else {
            idleFrames++;

            // A miss during a rush pushes its end to now plus rushDuration plus one second and
            // adds 20 to overflowTimer, bringing the 45 limit closer.
            if (rushActive) {
                rushEndTime = timer.elapsedMillis() + rushDuration + 1000L;
                overflowTimer += 20.0f;
            } else {
                rushActive = true;
                startRush();
            }

            // The miss message fires on the first miss after reset or on any run of three or more
            // misses, still limited by the five-second cooldown.
            if ((idleFrames >= 3 || firstUpdate) && tryTrigger(2)) {
                resetSprite(sprites[2]);
                activeSprite = sprites[2];
            }
            firstUpdate = false;
        }

        // Runs after both branches, so hits and misses alike update the level display and spawn
        // stains and particles.
        scoreBoard.setLevel(score);
        stainSystem.spawn(sprite, trailPoint);
        particleSystem.emit(sprite, trailPoint);
        sprite.damping = -2.2f;
    }

    @Override
    public final void update(FrameState frame) {
        checkTime();
        if (score > highScore) {
            scoreBoard.speedGauge.setValue(score);
        }

        switch (state) {
            case 0 -> {
                scoreBoard.setLevel(score);
                trailSystem.update(frame);
                stainSystem.update(frame);
                board.update(frame);
                fruitLayer.update(frame);
                particleSystem.update(frame);
                scoreBoard.update(frame);
                updateQueue(frame);
                spawnCards();

                if (stackedCount >= 6) {
                    if (pendingSecondWave) {
                        pendingSecondWave = false;
                        if (tryTrigger(1) && !secondWaveStarted) {
                            secondWaveStarted = true;
                            resetSprite(sprites[1]);
                            activeSprite = sprites[1];
                        }
                    }

                    // The countdown grows by frame delta; once past 45 play ends in state 4 with
                    // the trail stopped.
                    overflowTimer += frame.delta;
                    if (overflowTimer > 45.0f) {
                        state = 4;
                        trailSystem.stopped = true;
                    }

                    // Phase flips every 10 units: 0–9.9 gives 0, 10–19.9 gives 1, 20 gives 0
                    // again, so sound 15 plays at 0, 20 and 40.
                    int phase = (int)(overflowTimer / 10.0f) & 1;
                    if (warningPhase != phase && phase == 0) {
                        this.context.sounds.play(15);
                    }
                    warningPhase = phase;
                }
            }
            // State 4 no longer updates the board, queue or spawning, and hands off through
            // advance with 153.
            case 4 -> {
                scoreBoard.setLevel(score);
                trailSystem.update(frame);
                stainSystem.update(frame);
                fruitLayer.update(frame);
                particleSystem.update(frame);
                scoreBoard.update(frame);
                advance(frame, 153);
            }
        }

        // Message sprites animate in every state so fades continue after play ends.
        int spriteCount = sprites.length;
        for (int i = 0; i < spriteCount; i++) {
            sprites[i].update(frame);
        }

        if (spawnPending) {
            resetSprite(sprites[0]);
        }
    }

    @Override
    public final void draw(GlRenderer renderer) {
        // The scene draws first so the message sits on top.
        super.draw(renderer);
        if (activeSprite != null && activeSprite.visible) {
            activeSprite.draw(renderer);
        }
    }

    @Override
    public final void reset() {
        super.reset();
        for (int i = 0; i < 3; i++) {
            lastTriggerTimes[i] = -5000L;
        }
        spawnPending = true;
        idleFrames = 0;
        firstUpdate = true;
        pendingSecondWave = true;

        // Once the intro has played, later resets show no message until a hit or overflow picks
        // one.
        if (!introPlayed) {
            if (tryTrigger(0) && !introPlayed) {
                introPlayed = true;
                resetSprite(sprites[0]);
                activeSprite = sprites[0];
            }
        } else {
            activeSprite = null;
        }
    }
}
