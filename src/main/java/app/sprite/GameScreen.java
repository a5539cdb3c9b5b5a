/*
 * Runs the shooting stage: a state machine in update launches rows of digit cards, tracks hits
 * against the active digit row, and swaps in a spare row between rounds. In state 0 it waits until
 * no fruit is live and no card is in flight, then lets a 400-unit timer delay pass. It then picks
 * a difficulty stage from the level's round and composes digits in the shared tileBuffer from the
 * active row plus random digits. buildQueue and one of the six patterns in layoutPattern turn
 * those digits into cards for board.launch. onInit lowers the active row's counts on each hit, and
 * resolvePending reports an emptied row to levelScene. States 6 and 7 slide the spare row into
 * place and swap the two row references, and draw clips the row panel to a scissor rect set in the
 * constructor and in reset.
 */
package app.sprite;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.scene.TrailPoint;
import clock.FrameClock;
import device.ScreenMetrics;
import game.level.LevelScene;
import game.level.PowerMeter;
import game.level.SpriteBase;
import game.spawn.Card;
import game.spawn.SpawnScene;
import scene.GlRenderer;
import style.TextureRegion;
import util.CardList;
import widget.ScrollBar;

/** The shooting stage. */
public class GameScreen extends GameState {
    /** When true, the active row is resolved on the next update. */
    public boolean pendingRelease;

    /** Remaining bonus rows. */
    public int bonusCount;

    /** Probability that a bonus row is spawned instead of a regular one. */
    public float bonusChance;

    /** Time accumulated after the glow animation has reached its last frame. */
    public float elapsedFlip;

    /** Deadline after the last cleared digit; the row is reported once it has passed. */
    public long idleDeadline;

    /** Digit buffer for row composition, shared across all fill methods. */
    public final int[] tileBuffer = new int[16];

    /** Time after which the next row is spawned. */
    public long flashDeadline = 0L;

    /** Time at which the spawn delay started, or -1 while no delay runs. */
    public long startTime = 0L;

    /** The current difficulty stage. */
    public int difficultyStage = 0;

    /** Glow shown while the rows are swapped. */
    public final FrameAnimation glowEffect;

    /** Lower-left corner of the play area. */
    public float originX, originY;

    /** Position of the row panel. */
    public final float viewX, viewY;

    /** Distance the rows slide during a swap. */
    public final float slotSpacing;

    /** Row the player has to clear. */
    public TextBlock activeRow;

    /** Next row, slides into view. */
    public TextBlock spareRow;

    /** Resting position of the active row. */
    public final float rowStartX, rowStartY;

    /** Row panel rect (x, y, w, h) in screen units. */
    public final float[] layout;

    /** Scissor rect (x, y, w, h) in pixels, derived from {@link #layout}. */
    public int scissorX, scissorY, scissorWidth, scissorHeight;

    /** Frame around the rows. */
    public final HudPanel rowFrame;

    /**
     * Drawn first inside the scissor rect, so the rows are painted over it; its second constructor
     * argument is the inner panel width divided by the vScroll region width, plus one.
     */
    public final ScrollBar scrollBar;

    /**
     * Holds the round, stage, wave, power meter and audio clock used by update and reset;
     * advance(this) is called on it whenever the active row is found empty.
     */
    public final LevelScene levelScene;

    /**
     * All layout is computed once here from ScreenMetrics and region sizes; only the scissor rect
     * is recomputed later, in reset, when the surface was resized.
     */
    public GameScreen(FrameState frame) {
        super(frame, 79);
        glowEffect = new FrameAnimation(
                frame.assets.regions[155],
                AnimationTables.scaleCurve, 0.6F);

        // Coordinates are centred on the screen, so the lower-left corner is minus half the size;
        // the int division truncates first, e.g. width 801 gives -400.
        int width = ScreenMetrics.width;
        originX = -width / 2;
        int height = ScreenMetrics.height;
        originY = -height / 2;

        TextureRegion[] regions = context.assets.regions;
        TextureRegion board = regions[157];
        TextureRegion number = regions[148];
        TextureRegion vScroll = regions[113];

        // width / 2 is an int division before 5.0F is subtracted, placing the panel 5 units in
        // from the right edge; viewY sits board.height + 5 below the top edge so the board fits
        // above it.
        viewX = width / 2 - 5.0F;
        viewY = height / 2 - board.height - 5.0F;

        float boardWidth = board.width;
        // One tenth of the number region's width, subtracted from the per-slot width when rowScale
        // is computed.
        float digitScale = number.width / 10.0F;
        float scrollHeight = vScroll.height;
        // Half the spare vertical room when the number region is centred inside a vScroll tile,
        // e.g. scrollHeight 40 and number.height 30 give 5.
        float inset = (scrollHeight - number.height) / 2.0F;
        // The board width, less 20 units of margin, split into five slots, minus digitScale; e.g.
        // boardWidth 220 and number.width 100 give 200 / 5 - 10 = 30.
        float rowScale = (boardWidth - 20.0F) / 5.0F - digitScale;
        // With the example above, 40 - 5 = 35: the gap between the two rows and the total distance
        // slideActiveRow moves them.
        slotSpacing = scrollHeight - inset;

        // Both rows are built the same way so they can swap roles; the spare row starts one
        // slotSpacing above the active row, the same distance slideActiveRow offsets both.
        activeRow = new TextBlock(number, rowScale);
        activeRow.anchorX = -1.0F;
        activeRow.anchorY = 0.0F;
        rowStartX = -0.5F * rowScale - 10.0F;
        rowStartY = inset;
        activeRow.x = rowStartX;
        activeRow.y = rowStartY;

        spareRow = new TextBlock(number, rowScale);
        spareRow.anchorX = -1.0F;
        spareRow.anchorY = 0.0F;
        spareRow.x = rowStartX;
        spareRow.y = rowStartY + slotSpacing;

        // Clip rect measured from the lower-left of the screen, as glScissor expects: x is moved 8
        // units right and w shrunk by 16, so the clip ends 13 units short of the right edge; e.g.
        // width 800 and boardWidth 220 give x 583 and w 204.
        layout = new float[4];
        // x
        layout[0] =
                ScreenMetrics.width - boardWidth - 5
                + 4 * 2;
        // y
        layout[1] = ScreenMetrics.height
                    - board.height - 5;
        // w
        layout[2] = boardWidth
                    - 8 * 2;
        // h
        layout[3] = board.height;

        // Logical units are turned into pixels with Math.round; e.g. scale 1.5 and layout[0] 583
        // give 874.5, which rounds to 875.
        scissorX = Math.round(layout[0] * ScreenMetrics.scale);
        scissorY = Math.round(layout[1] * ScreenMetrics.scale);
        scissorWidth = Math.round(layout[2] * ScreenMetrics.scale);
        scissorHeight = Math.round(layout[3] * ScreenMetrics.scale);

        // Drawn in draw after the scissor test is turned off, so it is not clipped to the layout
        // rect.
        rowFrame = new HudPanel(board);
        rowFrame.setAnchor(-1.0F, 0.0F);

        // The +1 covers the partly shown tile at the end; e.g. an inner width of 204 and a tile
        // width of 50 give 4 + 1 = 5.
        final int displayed = (int) ((boardWidth - 8 * 2) / vScroll.width) + 1;
        scrollBar = new ScrollBar(vScroll, displayed);
        scrollBar.setAnchor(-1.0F, 0.0F);
        scrollBar.x = -8.0F;
        scrollBar.y = 0.0F;

        // Placed 5 units in from the top-left corner in centred coordinates; reset() resets it
        // again before each round.
        levelScene = new LevelScene(context);
        levelScene.x = -ScreenMetrics.width / 2 + 5;
        levelScene.y = ScreenMetrics.height / 2 - 5;
        levelScene.reset();
    }

    /**
     * Slides both rows; returns true once the slide distance is covered.
     */
    public final boolean slideActiveRow(FrameState st) {
        // Both rows share one offset that falls by delta * 6 per call, starting from 0 after a
        // swap. With slotSpacing 35 and delta 1 the offsets are -6 to -30, and the sixth call
        // would reach -36, so it clamps to -35 and returns true. Clamping keeps the final position
        // exact whatever delta was. The spare row's own offset is overwritten on every call.
        float cardx = activeRow.scrollOffset
                              - st.delta * 6.0F;
        if (cardx < -slotSpacing) {
            spareRow.scrollOffset =
                    -slotSpacing;
            activeRow.scrollOffset =
                    -slotSpacing;
            return true;
        }
        spareRow.scrollOffset = cardx;
        activeRow.scrollOffset = cardx;
        return false;
    }

    /**
     * Resolves a pending release and reports a cleared row once its idle deadline has passed.
     */
    public void resolvePending() {
        // pendingRelease is raised by touch release, after each spawn and after each swap, and is
        // cleared on either branch, so each raise is handled exactly once.
        if (pendingRelease) {
            if (activeRow.shownLength
                == 0
                && activeRow.pendingCount
                   == 0) {
                // The row holds no shown or pending digits, so the level moves on at once.
                levelScene.advance(this);
            } else {
                activeRow.flushCounts();
            }
            pendingRelease = false;
        } else if (timer.elapsed()
                   > this.idleDeadline
                   && activeRow.shownLength
                      == 0
                && activeRow.pendingCount
                   == 0) {
            // This is reached only when no release is pending, the deadline set by onInit has
            // passed and the row is still empty; MAX_VALUE stops it from firing again until the
            // next onInit sets a new deadline.
            levelScene.advance(this);
            idleDeadline = Long.MAX_VALUE;
        }
    }

    /** Copies the active row, adds one random digit and launches it with a random pattern. */
    public final void fillRowFromSlot() {
        // tileBuffer must have room for totalLength + 1 entries, as it holds 16; the copy fills
        // slots 0 to len - 1 before insertRandomDigits works on them.
        TextBlock act = activeRow;
        final int[] cells = act.charIndices;
        final int len = act.totalLength;
        final int[] tiles = tileBuffer;
        System.arraycopy(cells, 0, tiles, 0, len);

        insertRandomDigits(len, 1);

        // The queue is board.activeQueue, the same object on every call, filled with len + 1 new
        // cards.
        CardList queue = buildQueue(tiles, len + 1);
        int n = queue.size();

        // Mapping of the nine draws: 0 and 1 give 0, 2 and 3 give 1, 4 and 5 give 2, while 6, 7
        // and 8 give 3, 4 and 5; each of types 0-2 has a 2/9 chance and each of types 3-5 has 1/9.
        int type = random.nextInt(9);
        // types 0-2 for draws up to 5, 3-5 for 6-8
        if (type > 5) {
            type -= 3;
        } else {
            type /= 2;
        }
        layoutPattern(queue, n, type);
        board.launch(queue);
    }

    /** Moves the first two digits of the active row to random places, adds one digit and launches it. */
    public final void fillRowShifted() {
        TextBlock act = activeRow;
        final int[] cells = act.charIndices;
        final int len = act.totalLength;
        final int[] tiles = tileBuffer;
        // For four or more digits, e.g. [a, b, c, d], the buffer first holds [c, d]; a is then put
        // among two entries and b among three. Since insertRandomly picks a position below n, a
        // moved digit never lands at the end.
        if (len >= 4) {
            int trimmed = len - 2;
            System.arraycopy(cells, 2, tiles, 0, trimmed);
            for (int i = 0; i < 2; i++) {
                insertRandomly(trimmed, tiles, cells[i]);
                trimmed++;
            }
        } else {
            System.arraycopy(cells, 0, tiles, 0, len);
        }
        // Both branches leave len digits in the buffer, so adding one random digit gives len + 1
        // cards.
        insertRandomDigits(len, 1);
        CardList queue = buildQueue(tiles, len + 1);
        layoutAny(queue);
        board.launch(queue);
    }

    @Override
    public final void spawn(
            int colorId, float aimX,
            float aimY) {
    }

    @Override
    public void onInit(SpriteBase hit, TrailPoint proj) {
        // The stain and particles are spawned before the row counts change, with the hit sprite
        // and the projectile.
        stainSystem.spawn(hit, proj);
        particleSystem.emit(hit, proj);
        hit.damping = -2.2F;
        TextBlock row = activeRow;
        // The count at hit.frameCount drops by one. If it was already zero it goes negative, and
        // pendingCount grows instead of shownLength shrinking; e.g. charCounts[3] = 1 and
        // shownLength 2, the first hit on 3 leaves shownLength 1 and the second raises
        // pendingCount to 1.
        if (--row.charCounts[hit.frameCount] < 0) {
            row.pendingCount++;
        } else {
            row.shownLength--;
        }
        // Once both counts are zero, resolvePending reports the row after 400 more timer units
        // unless a release resolves it first.
        if (row.shownLength == 0
               && row.pendingCount == 0) {
            idleDeadline = timer.elapsed()
                           + 400L;
        }
    }

    /** Releasing or cancelling the touch marks the active row for release. */
    @Override
    public final void handleTouch(float x, float y, int action) {
        // super runs first so the base screen sees every action; actions 1 and 3 only add the
        // release flag.
        super.handleTouch(x, y, action);
        if (action == 1 || action == 3) {
            pendingRelease = true;
        }
    }

    @Override
    public void update(FrameState st) {
        LevelScene scene = levelScene;
        // Only state 0 falls through to the spawn and resolve logic below; states 4, 6 and 7 do
        // their own work and return, and any other state returns without updating anything.
        switch (state) {
            case 0:
                break;
            case 4: {
                // Unlike updateInputs, board.update is not called in this state.
                trailSystem.update(st);
                stainSystem.update(st);
                fruitLayer.update(st);
                particleSystem.update(st);
                boolean hidden;
                // The flag is read while holding st's monitor and copied to scoreBoard.active.
                synchronized (st) {
                    hidden = st.statusHidden;
                }
                scoreBoard.active = hidden;
                // advance is inherited from GameState, and this state keeps calling it each frame.
                advance(st, 140);
                return;
            }
            case 6:
                updateInputs(st);
                // After the slide completes the references swap, so the old spare becomes the
                // active row at its resting place with offset 0. The old active row keeps offset
                // -slotSpacing until the next slide overwrites it. pendingRelease makes the next
                // state-0 update resolve the new row.
                if (slideActiveRow(st)) {
                    TextBlock temp = activeRow;
                    activeRow = spareRow;
                    spareRow = temp;
                    activeRow.scrollOffset = 0.0F;
                    activeRow.x = rowStartX;
                    activeRow.y = rowStartY;
                    pendingRelease = true;

                    state = 0;
                }
                return;
            case 7: {
                updateInputs(st);
                boolean slid = slideActiveRow(st);
                // Both are called every frame even after one has finished, so the slide stays
                // clamped while the glow runs out; the swap waits for both to report done.
                boolean flickered = updateFlickerAnim(st);
                if (slid && flickered) {
                    TextBlock temp = activeRow;
                    activeRow = spareRow;
                    spareRow = temp;
                    activeRow.scrollOffset = 0.0F;
                    activeRow.x = rowStartX;
                    activeRow.y = rowStartY;
                    pendingRelease = true;

                    // With startTime not -1 the delay block below is skipped, and with
                    // flashDeadline 0 the next state-0 update launches a row at once, as long as
                    // the timer has passed zero.
                    startTime = timer.elapsed();
                    flashDeadline = 0L;
                    // The audio clock restarts at its owner's current time and the power meter is
                    // zeroed, so the next round starts from empty.
                    scene.audio.startTime = ((FrameClock) scene.audio.owner).time;
                    scene.pointer.setPower(0.0F);

                    state = 0;
                }
                return;
            }
            default:
                return;
        }

        // Example: the field empties at now 1000, so flashDeadline becomes 1400 and the row is
        // spawned on the first update where now exceeds 1400.
        long now = timer.elapsed();
        // The spawn delay starts only when no fruit is active and no card is in flight. A
        // startTime of -1 keeps it from restarting every frame.
        if (fruitLayer.liveCount == 0
            && board.liveQueue.size() == 0
            && startTime == -1L) {
            startTime = now;
            flashDeadline = 400L + now;
        }
        // flashDeadline is set to MAX_VALUE and startTime to -1, so exactly one row is launched
        // until the field empties again.
        if (now > flashDeadline) {
            flashDeadline = Long.MAX_VALUE;
            startTime = -1L;

            final int score = scene.round;
            int level = scene.stage;
            final int[] stages = LevelScene.STAGE_SHAPE_EX;
            final int stage;
            // advance the level while the score reaches its threshold
            if (level < 9) {
                // The loop may skip several levels in one update. For example, with thresholds 10,
                // 15 and 30 at levels 2, 3 and 4 and a score of 20, level 2 becomes 4. The level
                // is capped at 9, and STAGE_SHAPE_EX needs at least ten entries.
                if (score >= LevelScene.STAGE_SHAPES[level]) {
                    do {
                        level++;
                    } while (level < 9 && score >= LevelScene.STAGE_SHAPES[level]);
                    scene.stage = level;
                }
                stage = stages[level];
            } else {
                stage = stages[9];
            }
            // difficultyStage selects the row composition below; the origin is put back to the
            // lower-left corner only when the new stage is 0.
            if (stage != difficultyStage) {
                difficultyStage = stage;
                if (stage == 0) {
                    originX = -ScreenMetrics.width / 2;
                    originY = -ScreenMetrics.height / 2;
                }
            }

            final int[] tiles = tileBuffer;
            composeRow:
            {
                // In wave 5 before round 6 the active row's digits are relaunched as they are,
                // with no random digit added; breaking out of composeRow skips every other branch.
                if (scene.wave.index == 5 && scene.round < 6) {
                    final int len = activeRow.totalLength;
                    System.arraycopy(activeRow.charIndices, 0, tiles, 0, len);
                    final CardList queue = buildQueue(tiles, len);
                    layoutBySize(queue);
                    board.launch(queue);
                    break composeRow;
                }
                Random random = this.random;
                // A bonus row ignores the active row: 2 to 4 digits come from the table, drawn
                // with board.random, while the chance test uses this screen's random.
                if (bonusCount > 0 && random.nextFloat() < bonusChance) {
                    // 2-4 random digits
                    int n = random.nextInt(3) + 2;
                    for (int i = 0; i < n; i++) {
                        int index = board.random.nextInt(10);
                        tiles[i] = AnimationTables.identityOrder[index];
                    }

                    final CardList queue = buildQueue(tiles, n);
                    layoutAny(queue);
                    board.launch(queue);
                    bonusCount--;
                    break composeRow;
                }
                // Each stage copies the active row into tileBuffer and adds random digits; stages
                // above 9 launch nothing, yet pendingRelease is still raised below.
                switch (difficultyStage) {
                    case 0:
                    case 1:
                    case 2:
                        fillRowFromSlot();
                        break;
                    case 3: {
                        final int len = activeRow.totalLength;
                        System.arraycopy(activeRow.charIndices, 0,
                                         tiles, 0, len);
                        // Two digits are added only when the row is shorter than four and the draw
                        // is at least 0.8, so a 3-digit row becomes 5 cards 20% of the time.
                        int added = len < 4 && !(random.nextFloat() < 0.8F) ? 2 : 1;
                        insertRandomDigits(len, added);
                        int adjustedLen = len + added;
                        final CardList queue = buildQueue(tiles, adjustedLen);
                        layoutBySize(queue);
                        board.launch(queue);
                        break;
                    }
                    case 4: {
                        final int len = activeRow.totalLength;
                        final int[] cells = activeRow.charIndices;
                        // Rows of 3 or 4 digits move their first digit to a random place among the
                        // others before one random digit is added.
                        if (len < 3 || len >= 5) {
                            System.arraycopy(cells, 0,
                                             tiles, 0, len);
                        } else {
                            System.arraycopy(cells, 1,
                                             tiles, 0, len - 1);
                            insertRandomly(len - 1, tiles,
                                           cells[0]);
                        }
                        insertRandomDigits(len, 1);
                        final CardList queue = buildQueue(tiles, len + 1);
                        layoutBySize(queue);
                        board.launch(queue);
                        break;
                    }
                    case 5: {
                        final int len = activeRow.totalLength;
                        final int[] cells = activeRow.charIndices;
                        int added = 1;
                        // Rows longer than three move their first two digits as in fillRowShifted;
                        // shorter rows get two random digits when the draw is 0.5 or more.
                        if (len > 3) {
                            int trimmed = len - 2;
                            System.arraycopy(cells, 2, tiles, 0, trimmed);
                            for (int i = 0; i < 2; i++) {
                                insertRandomly(trimmed, tiles,
                                               cells[i]);
                                trimmed++;
                            }
                        } else {
                            System.arraycopy(cells, 0, tiles, 0, len);
                            if (!(random.nextFloat() < 0.5F)) {
                                added = 2;
                            }
                        }
                        insertRandomDigits(len, added);
                        int adjustedLen = len + added;
                        final CardList queue = buildQueue(tiles, adjustedLen);
                        layoutBySize(queue);
                        board.launch(queue);
                        break;
                    }
                    case 6: {
                        // The same composition as fillRowShifted, moving two digits when the row
                        // has four or more.
                        final int len = activeRow.totalLength;
                        final int[] cells = activeRow.charIndices;
                        if (len < 4) {
                            System.arraycopy(cells, 0,
                                             tiles, 0, len);
                        } else {
                            int trimmed = len - 2;
                            System.arraycopy(cells, 2, tiles, 0, trimmed);
                            for (int i = 0; i < 2; i++) {
                                insertRandomly(trimmed, tiles,
                                               cells[i]);
                                trimmed++;
                            }
                        }
                        insertRandomDigits(len, 1);
                        final CardList queue = buildQueue(tiles, len + 1);
                        layoutAny(queue);
                        board.launch(queue);
                        break;
                    }
                    case 7:
                    case 8:
                        fillRowShifted();
                        break;
                    case 9: {
                        final int len = activeRow.totalLength;
                        final int[] cells = activeRow.charIndices;
                        final int newLen;
                        // Rows under 3 digits get 1 or 2 random digits with equal odds, rows of 3
                        // or 4 get one, and longer rows move their first two digits and then get
                        // one.
                        if (len < 3) {
                            System.arraycopy(cells, 0,
                                             tiles, 0, len);
                            if (random.nextFloat() < 0.5F) {
                                insertRandomDigits(len, 2);
                                newLen = len + 2;
                            } else {
                                insertRandomDigits(len, 1);
                                newLen = len + 1;
                            }
                        } else if (len < 5) {
                            System.arraycopy(cells, 0,
                                             tiles, 0, len);
                            insertRandomDigits(len, 1);
                            newLen = len + 1;
                        } else {
                            int trimmed = len - 2;
                            System.arraycopy(cells, 2, tiles, 0, trimmed);
                            for (int i = 0; i < 2; i++) {
                                insertRandomly(trimmed, tiles,
                                               cells[i]);
                                trimmed++;
                            }
                            insertRandomDigits(len, 1);
                            newLen = len + 1;
                        }
                        final CardList queue = buildQueue(tiles, newLen);
                        layoutAny(queue);
                        board.launch(queue);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Raised after every launch, including the wave-5 and bonus branches, so
            // resolvePending at the end of this same update checks the row.
            pendingRelease = true;
        }

        // Runs after composition, so a newly launched queue is updated in the same frame.
        updateInputs(st);

        // The meter is fed the audio clock's elapsed value; when setPower returns true the screen
        // enters state 4, and from then on update only refreshes effects and calls advance.
        final float power = scene.audio.elapsed();
        if (scene.pointer.setPower(power)) {
            state = 4;
            context.sounds.play(16);
        }
        resolvePending();
    }

    /**
     * Advances the glow animation; returns true once it has been on its last frame long enough.
     */
    private boolean updateFlickerAnim(FrameState st) {
        FrameAnimation glare = this.glowEffect;
        // position advances by duration * delta per call. While it stays within length, scale is
        // taken from keyframe (int)(frame - 1), so position 2.7 reads keyframe 1 and anything
        // below 2 reads keyframe 0.
        float frame =
                glare.duration * st.delta
                + glare.position;
        // Past the end, position stops changing and scale holds the last keyframe; elapsedFlip
        // keeps growing by delta on each call, and true is returned once it exceeds 40.
        if (frame > glare.length) {
            float[] arrayHandle = glare.keyframes;
            glare.scale = arrayHandle[arrayHandle.length
                                      - 1];
            float elapsed = this.elapsedFlip;
            elapsed = elapsed + st.delta;
            this.elapsedFlip = elapsed;
            return elapsed > 40.0F;
        }
        glare.position = frame;
        glare.scale = glare.keyframes[(int) (frame
                                         - 1.0F)];
        return false;
    }

    @Override
    public void draw(GlRenderer gg) {
        // The draw order sets the layering: background and stains first, then the level panel, the
        // clipped row panel, the glow, fruit, particles, trails and the overlays on top.
        background.draw(gg);
        stainSystem.draw(gg);

        // The meter is translated a second time inside the level panel's translation, so its x and
        // y are relative to levelScene; the two pushes are popped in reverse order.
        LevelScene blockStack = levelScene;
        final GL10 gl = gg.gl;
        gl.glPushMatrix();
        gl.glTranslatef(blockStack.x, blockStack.y, 0.0F);
        PowerMeter meter = blockStack.pointer;
        final GL10 meterGl = gg.gl;
        meterGl.glPushMatrix();
        meterGl.glTranslatef(meter.x, meter.y, 0.0F);
        meter.base.draw(gg);
        // The gauge is cropped to a height of meter.current before drawing, so the filled part
        // follows the meter value.
        meter.gauge.setRegion(0.0F, 0.0F, meter.width, meter.current);
        meter.gauge.draw(gg);
        meter.tip.draw(gg);
        meterGl.glPopMatrix();
        blockStack.backdrop.draw(gg);
        blockStack.hint.draw(gg);
        blockStack.label.draw(gg);
        gl.glPopMatrix();

        final GL10 gs = gg.gl;
        gs.glPushMatrix();
        gs.glTranslatef(
                viewX,
                viewY,
                0.0F);
        // Only the scroll bar and rows are clipped. The frame drawn by rowFrame after the scissor test
        // is disabled can extend past the panel.
        gs.glEnable(GL10.GL_SCISSOR_TEST);
        // glScissor takes window pixel coordinates and ignores the modelview translation, which is
        // why the rect comes from layout scaled to pixels rather than from viewX and viewY.
        gs.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        scrollBar.draw(gg);
        int state = this.state;
        // While sliding or glowing (states 6 and 7) both rows are drawn with their shared scroll
        // offset; otherwise only the active row is drawn, at its resting place.
        if (state != 6 && state != 7) {
            activeRow.draw(gg);
        } else {
            spareRow.drawScrolled(gg);
            activeRow.drawScrolled(gg);
        }
        gs.glDisable(GL10.GL_SCISSOR_TEST);
        rowFrame.draw(gg);
        gs.glPopMatrix();

        // The glow is drawn outside the panel's translation, only in state 7.
        if (this.state == 7) {
            glowEffect.draw(gg);
        }
        fruitLayer.draw(gg);
        particleSystem.draw(gg);
        trailSystem.draw(gg);

        if (!scoreBoard.active) {
            scoreBoard.overlay.draw(gg);
        }

        // The ticker shows only in states 4 and 5.
        int current = this.state;
        if (current == 4
            || current == 5) {
            ticker.draw(gg);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // flashDeadline 0 with startTime -1 makes the first state-0 update launch a row at once,
        // once the timer has passed zero.
        flashDeadline = 0L;
        startTime = -1L;

        LevelScene blockStack = levelScene;
        blockStack.reset();
        blockStack.hint.setFrame(0);
        // The meter restarts at minValue with the first time limit as its maximum, and the audio
        // clock restarts at its owner's current time.
        float duration = blockStack.timeLimits[0];
        PowerMeter meter = blockStack.pointer;
        meter.current = meter.minValue;
        meter.maxPower = duration;
        meter.setPower(0.0F);
        blockStack.audio.startTime = ((FrameClock) blockStack.audio.owner).time;
        blockStack.round = 0;
        blockStack.loadPattern(this, 0);

        // The wave fields are read after loadPattern(this, 0). The slot id at the wave index gives
        // the digit count, expandDigits fills the level buffer and returns the total, and the
        // active row is built from these values.
        blockStack.wave.owner.hint.setFrame(blockStack.wave.index);
        int digitCount = blockStack.wave.slots[blockStack.wave.index].id;
        int[] pool = blockStack.buffer;
        int total = ShuffleUtil.expandDigits(pool, digitCount);
        activeRow.setText(total, pool, digitCount);

        // Raised so that the first update resolves the freshly set row.
        pendingRelease = true;
        bonusCount = 0;
        bonusChance = 0.0F;
        difficultyStage = 0;
        int width = ScreenMetrics.width;
        originX = -width / 2;
        int height = ScreenMetrics.height;
        originY = -height / 2;
        idleDeadline = 0L;
        // After a resize the pixel rect is rebuilt per axis from the surface-to-logical ratio
        // instead of ScreenMetrics.scale; e.g. surfaceWidth 1600 and width 800 give g 2, so
        // layout[0] 583 becomes 1166.
        if (ScreenMetrics.resized) {
            float g = (float) ScreenMetrics.surfaceWidth
                      / width;
            float gy = (float) ScreenMetrics.surfaceHeight
                       / height;
            scissorX = Math.round(layout[0] * g);
            scissorY = Math.round(layout[1] * gy);
            scissorWidth = Math.round(g * layout[2]);
            scissorHeight = Math.round(gy * layout[3]);
        }
        glowEffect.reset();
    }

    @Override
    public final void clear() {
        // Only idleTime and the effect layers are cleared; the board, the rows and the timers are
        // left as they are.
        idleTime = 0.0F;
        fruitLayer.clear();
        stainSystem.clear();
        particleSystem.clear();
    }

    /** Fills the spawn queue with {@code count} cards carrying the given digits. */
    public final CardList buildQueue(
            int[] tiles, int count) {
        // Cards are taken from the board and appended to board.activeQueue, which is also
        // returned. The types are assigned by index from 0, so they match the new cards only when
        // the queue was empty on entry. tiles needs at least count entries.
        SpawnScene spawn = board;
        CardList queue = spawn.activeQueue;
        for (int i = 0; i < count; i++) {
            Card card = spawn.acquire();
            card.pinned = false;
            queue.add(card);
        }
        for (int i = 0; i < count; i++) {
            ((Card) queue.get(i)).type = tiles[i];
        }
        return queue;
    }

    /** Inserts {@code count} random digits at random places of the first {@code n} buffer slots. */
    public final void insertRandomDigits(int n, int count) {
        // Each inserted digit raises n, so later digits can land among earlier ones; n + count
        // must stay within the 16-slot buffer. Digits come from the table indexed by board.random.
        for (int i = 0; i < count; i++) {
            int k = board.random.nextInt(10);
            int digit = AnimationTables.identityOrder[k];
            insertRandomly(n, tileBuffer, digit);
            n++;
        }
    }

    /** Picks any of the six launch patterns, favouring the gentler ones for short queues. */
    public final void layoutAny(CardList queue) {
        // Below 3 cards any of the six patterns can be chosen. From 3 to 5 cards a draw under 0.5
        // picks from 0-2 and otherwise from 3-5. From 6 up only 3-5 are used, and the float draw
        // is skipped by short-circuiting; e.g. n 4 and a draw of 0.3 use nextInt(3).
        int n = queue.size();
        Random random = this.random;
        int type = n < 3
                   ? random.nextInt(6)
                   : n < 6
                     && random.nextFloat() < 0.5F
                       ? random.nextInt(3)
                       : random.nextInt(3) + 3;
        layoutPattern(queue, n, type);
    }

    /** Launches {@code n} cards of the queue using launch pattern {@code type}. */
    public final void layoutPattern(CardList queue, int n, int type) {
        SpawnScene spawn = board;
        // Patterns 0 to 2 use delay = reference time - aim time, so a card's delay plus its aim
        // time is the same for every card in the queue; patterns 3 and 5 use fixed delay steps
        // instead.
        switch (type) {
            case 0: {
                // a straight slanted line of cards
                float left = originX;
                float bottom = originY;
                float width = ScreenMetrics.width;
                float height = ScreenMetrics.height;
                if (n <= 0) {
                    break;
                }
                // gap is the width left after the card spacing and a 40-unit margin. The
                // horizontal span is 50-85% of a gap below 150, otherwise 100 to 170 units. The
                // start inset is 20-60% of what remains; e.g. width 800, five cards and spacing 60
                // give gap 520.
                float spacing = spawn.spacingFor(n);
                int last = n - 1;
                float gap = width - (last * spacing + 40.0F);
                Random rng = spawn.random;
                float span;
                if (gap < 150.0F) {
                    span = (rng.nextFloat() * 0.35F + 0.5F) * gap;
                } else {
                    span = (rng.nextFloat() * 0.35F + 0.5F) * 200.0F;
                }
                float playfield = gap - span;
                float inset = (rng.nextFloat() * 0.4F + 0.2F) * playfield;
                float heightA;
                float heightB;
                // Longer queues aim higher: from five cards up the two end heights are drawn from
                // 40-70% and 60-90% of the screen height.
                if (n > 4) {
                    heightA = (rng.nextFloat() * 0.3F + 0.4F) * height;
                    heightB = (rng.nextFloat() * 0.3F + 0.6F) * height;
                } else {
                    heightA = (rng.nextFloat() * 0.4F + 0.3F) * height;
                    heightB = (rng.nextFloat() * 0.35F + 0.5F) * height;
                }
                // Half the time the line is mirrored to start from the right, with span and
                // spacing negated; otherwise the two end heights are swapped.
                if (rng.nextFloat() < 0.5F) {
                    inset = width - inset;
                    span = -span;
                    spacing = -spacing;
                } else {
                    float swap = heightB;
                    heightB = heightA;
                    heightA = swap;
                }
                // The first card aims at heightB and each next card adds heightStep, so the last
                // reaches heightA; using 1 as the divisor for a single card avoids dividing by
                // zero, and the loop then does not run.
                float heightStep = (heightA - heightB) / (n <= 1 ? 1 : last);
                Card first = (Card) queue.get(0);
                float fromX = left + inset;
                float toX = span + fromX;
                float toY = heightB + bottom;
                // The first card keeps the delay it already had; only the later cards get delays
                // relative to its aim time.
                float firstTime = spawn.aim(first, fromX, spawn.spawnY, toX, toY);
                for (int i = 1; i < n; i++) {
                    toX += spacing;
                    toY += heightStep;
                    fromX += spacing;
                    Card card = (Card) queue.get(i);
                    card.delay = firstTime - spawn.aim(card, fromX, spawn.spawnY, toX, toY);
                }
                break;
            }
            case 1: {
                // parallel throws with alternating heights
                float left = originX;
                float bottom = originY;
                float width = ScreenMetrics.width;
                float height = ScreenMetrics.height;
                if (n <= 0) {
                    break;
                }
                // The same span and inset rules as pattern 0, but with a 60-unit margin; every
                // card flies parallel from xFront toward xBack.
                float spacing = spawn.spacingFor(n);
                float fromY = spawn.spawnY;
                float gap = width - ((n - 1) * spacing + 60.0F);
                Random rng = spawn.random;
                float span;
                if (gap < 150.0F) {
                    span = (rng.nextFloat() * 0.35F + 0.5F) * gap;
                } else {
                    span = (rng.nextFloat() * 0.35F + 0.5F) * 200.0F;
                }
                float playfield = gap - span;
                float inset = (rng.nextFloat() * 0.4F + 0.2F) * playfield;
                if (rng.nextFloat() < 0.5F) {
                    inset = width - inset;
                    span = -span;
                    spacing = -spacing;
                }
                float xFront = left + inset;
                float xBack = span + left + inset;
                // The reference time is the flight time to the top of the screen, so every card's
                // delay plus its aim time equals that time.
                float topTime = spawn.flightTime(bottom + height);
                // Target heights alternate between base fractions 0.4 and 0.6 of the screen
                // height, each with up to 0.35 more; the random starting flag decides which comes
                // first.
                boolean high = rng.nextFloat() > 0.5F;
                for (int i = 0; i < n; i++) {
                    Card card = (Card) queue.get(i);
                    card.delay = topTime - spawn.aim(card, xFront, fromY, xBack,
                            (rng.nextFloat() * 0.35F + (high ? 0.4F : 0.6F)) * height + bottom);
                    high = !high;
                    xBack += spacing;
                    xFront += spacing;
                }
                break;
            }
            case 2: {
                // crossing throws from alternating sides
                float startX = originX;
                float startY = originY;
                float width = ScreenMetrics.width;
                float height = ScreenMetrics.height;
                if (n <= 0) {
                    break;
                }
                float spacing = spawn.spacingFor(n);
                float gap = width - ((n - 1) * spacing + 60.0F);
                Random rng = spawn.random;
                float stepA;
                if (gap < 150.0F) {
                    stepA = (rng.nextFloat() * 0.35F + 0.5F) * gap;
                } else {
                    stepA = 200.0F * (rng.nextFloat() * 0.35F + 0.5F);
                }
                float playfield = gap - stepA;
                float inset = (rng.nextFloat() * 0.4F + 0.2F) * playfield;
                if (rng.nextFloat() < 0.5F) {
                    inset = width - inset;
                    stepA = -stepA;
                    spacing = -spacing;
                }
                // xR is the target point moving by spacing. Each launch point lies back (80-120%
                // of stepA) or front (70-130% of stepA) of it, alternating, so neighbouring cards
                // cross.
                float xR = startX + stepA + inset;
                float backFactor = rng.nextFloat() * 0.4F + 0.8F;
                float frontFactor = rng.nextFloat() * 0.6F + 0.7F;
                float back = backFactor * stepA;
                float front = frontFactor * stepA;
                // Delays are relative to the flight time to the top of the screen, as in pattern
                // 1.
                float T = spawn.flightTime(startY + height);
                boolean high = rng.nextFloat() > 0.5F;
                for (int i = 0; i < n; i++) {
                    Card card = (Card) queue.get(i);
                    float xL;
                    float yL;
                    float yR;
                    if (high) {
                        yL = spawn.spawnY;
                        yR = (rng.nextFloat() * 0.25F + 0.45F) * height + startY;
                        xL = xR - back;
                    } else {
                        xL = xR + front;
                        yL = spawn.spawnY;
                        yR = (rng.nextFloat() * 0.5F + 0.45F) * height + startY;
                    }
                    card.delay = T - spawn.aim(card, xL, yL, xR, yR);
                    high = !high;
                    xR += spacing;
                }
                break;
            }
            case 3: {
                // a zig-zag that bounces between the side margins
                float delay = 0.0F;
                float lastMX = originX;
                float startY = originY;
                float width = ScreenMetrics.width;
                float height = ScreenMetrics.height;
                Random rng = spawn.random;
                float sideVariance;
                // The horizontal step gets smaller as the queue grows: 70-120 units above four
                // cards, 80-150 for three or four, 90-190 for fewer.
                if (n > 4) {
                    sideVariance = rng.nextFloat() * 50.0F + 70.0F;
                } else if (n > 2) {
                    sideVariance = rng.nextFloat() * 70.0F + 80.0F;
                } else {
                    sideVariance = 100.0F * rng.nextFloat() + 90.0F;
                }
                boolean goBottom = rng.nextFloat() < 0.5F;
                if (goBottom) {
                    sideVariance = -sideVariance;
                }
                // drawn only to keep the random sequence
                rng.nextFloat();
                // Whichever sign sideVariance has after the flip, topX is its original positive
                // value, so each card is launched that far to the right of its target.
                float topX = goBottom ? -sideVariance : sideVariance;
                float bottom = width - 80.0F;
                // The start fraction comes from a draw in [0, 1.5): above 1.25 it maps to (0.75,
                // 1.0), above 0.25 to (0.25, 0.75], and the rest stays in [0, 0.25]. mX then spans
                // the 80-unit margins.
                float startFrac = rng.nextFloat() * 1.5F;
                if (startFrac > 1.25F) {
                    startFrac -= 0.5F;
                } else if (startFrac > 0.25F) {
                    startFrac = startFrac * 0.5F + 0.125F;
                }
                float mX = (bottom - 80.0F) * startFrac + 80.0F;
                for (int i = 0; i < n; i++) {
                    Card card = (Card) queue.get(i);
                    float bY = (rng.nextFloat() * 0.25F + 0.7F) * height + startY;
                    float x = lastMX + mX;
                    spawn.aim(card, topX + x, spawn.spawnY, x, bY);
                    mX += sideVariance;
                    // The step reflects off the margins 80 and width - 80. With width 800, mX 700
                    // and step 50, the next value 750 passes 720, so it becomes 690 and the step
                    // becomes -50.
                    if (mX < 80.0F) {
                        sideVariance = -sideVariance;
                        mX = 160.0F - mX;
                    } else if (mX > bottom) {
                        sideVariance = -sideVariance;
                        mX = 2.0F * bottom - mX;
                    }
                    // Cards leave at delays 0, 6, 12 and so on, one after another along the
                    // zig-zag.
                    card.delay = delay;
                    delay += 6.0F;
                }
                break;
            }
            case 4:
                spawn.placeScattered(
                        queue, n,
                        originX, originY,
                        ScreenMetrics.width, ScreenMetrics.height);
                break;
            case 5: {
                // two crossing throws; the remaining cards follow them alternately
                float startX = originX;
                float startY = originY;
                float width = ScreenMetrics.width;
                float height = ScreenMetrics.height;
                // With fewer than two cards the pattern falls back to the scattered layout.
                if (n < 2) {
                    spawn.placeScattered(queue, n, startX, startY, width, height);
                    break;
                }
                Random rng = spawn.random;
                float fromY = spawn.spawnY;
                // The first card flies from endFrac toward startFrac across the width, with the
                // two fractions 0.3 to 0.6 of the width apart, and aims at 65-80% of the screen
                // height.
                float startFrac = rng.nextFloat() * 0.7F + 0.15F;
                float endFrac = (rng.nextFloat() * 0.3F + 0.3F) * (rng.nextFloat() < 0.5F ? -1 : 1) + startFrac;
                float launchX = width * endFrac + startX;
                float targetY = (rng.nextFloat() * 0.15F + 0.65F) * height + startY;
                Card first = (Card) queue.get(0);
                Card second = (Card) queue.get(1);
                float distance = Math.abs(launchX);
                float limit = ScreenMetrics.width / 2 + 60;
                spawn.aim(first, launchX, fromY, width * startFrac + startX, targetY);
                if (!(distance < limit)) {
                    // move the start of an off-screen throw back to just beyond the edge
                    float beyond = Math.abs(launchX) - ScreenMetrics.width / 2 - 60.0F;
                    // The divisor is held at 1 or more so a nearly vertical throw does not divide
                    // by a tiny speed.
                    float speedX = Math.abs(first.velX);
                    float time = beyond / (speedX < 1.0F ? 1.0F : speedX);
                    float velocityY = first.velY;
                    float newVelocityY = first.gravity * time + velocityY;
                    float rise = (velocityY + newVelocityY) * time * 0.5F;
                    first.velY = newVelocityY;
                    first.startX = launchX < 0.0F ? -ScreenMetrics.width / 2 - 60 : ScreenMetrics.width / 2 + 60;
                    first.startY = rise + first.startY;
                    first.gravity = spawn.gravity;
                }
                float spread = Math.abs(startFrac - endFrac);
                float xCur;
                float xPrev;
                // The second card covers the same spread in the opposite direction, placed with a
                // random fraction in [0.2, 1 - spread), so the two throws cross.
                if (endFrac < startFrac) {
                    float frac = (1.0F - spread - 0.2F) * rng.nextFloat() + 0.2F;
                    xCur = width * frac;
                    xPrev = (spread + frac) * width + startX;
                } else {
                    float frac = (1.0F - spread - 0.2F) * rng.nextFloat() + 0.2F;
                    xCur = width * (spread + frac);
                    xPrev = frac * width + startX;
                }
                spawn.aim(second, xPrev, fromY, xCur + startX, (rng.nextFloat() * 0.2F + 0.7F) * height + startY);
                float delay = 9.0F;
                // Later cards reuse the two paths, even indices copying the first and odd ones the
                // second, leaving at delays 9, 18, 27 and so on.
                for (int i = 2; i < n; i++) {
                    Card card = (Card) queue.get(i);
                    if ((i & 1) == 0) {
                        SpawnScene.copyPath(first, card);
                    } else {
                        SpawnScene.copyPath(second, card);
                    }
                    card.delay = delay;
                    delay += 9.0F;
                }
                break;
            }
            default:
                break;
        }
    }

    /** Picks a launch pattern by queue size: 0-2 below five cards, 3-5 otherwise. */
    public final void layoutBySize(CardList queue) {
        // For example, a queue of 4 uses one of patterns 0-2 and a queue of 5 one of 3-5.
        int n = queue.size();
        Random random = this.random;
        int type = n < 5
                   ? random.nextInt(3)
                   : random.nextInt(3) + 3;
        layoutPattern(queue, n, type);
    }

    /** Inserts {@code first} at a random position among the first {@code n} entries. */
    public final void insertRandomly(int n, int[] e, int first) {
        // With n 0 the value goes to slot 0, since nextInt(0) would throw.
        if (n == 0) {
            e[0] = first;
            return;
        }
        // pos is below n, so the value never lands at index n. The copy moves n - pos entries one
        // slot right, and e must hold at least n + 1 entries; e.g. [4, 7, 9] with pos 1 becomes
        // [4, first, 7, 9].
        int pos = random.nextInt(n);
        System
                .arraycopy(e, pos, e, pos + 1,
                           n - pos);
        e[pos] = first;
    }

    /** Shared trail, stain, board, fruit layer, particle and status bar update. */
    public final void updateInputs(FrameState st) {
        // Called in states 0, 6 and 7; state 4 runs the same updates inline, except for
        // board.update.
        trailSystem.update(st);
        stainSystem.update(st);
        board.update(st);
        fruitLayer.update(st);
        particleSystem.update(st);
        boolean hidden;
        // The status flag is read under st's monitor, as in state 4, and mirrored into
        // scoreBoard.active.
        synchronized (st) {
            hidden = st.statusHidden;
        }
        scoreBoard.active = hidden;
    }

}
