/*
 * Runs a round in which a belt of up to six colored items slides into a panel at the top of the
 * screen, and the player must hit falling cards in the order of the belt's front colors. Each
 * frame update() advances the effects, then calls updateQueue() to add and slide belt items and
 * spawnCards() to launch waves whose first cards are recolored to match the queue. onHit() routes
 * each hit through matchQueue(), which removes the front item on a match and feeds the combo
 * counter that onUpdate() and flush() turn into bonus score. A miss starts or extends a timed rush
 * that speeds up the belt, and six stacked items left unanswered for long enough move the scene to
 * state 4. The queue, the slot geometry and the timing fields are shared by these methods, and
 * reset() must run before a round so that the timers and lists start empty.
 */
package app.sprite;

import java.util.Random;

import app.scene.TrailPoint;
import collections.ItemIterator;
import device.ScreenMetrics;
import game.level.SpriteBase;
import game.spawn.Card;
import game.spawn.SpawnScene;
import scene.GlRenderer;
import style.Palette;
import style.TextureRegion;
import util.CardList;
import widget.ScrollBar;

import javax.microedition.khronos.opengles.GL10;

public class RunnerScene extends GameState {

    /**
     * Number of queue items clamped into their slots, as set by advanceQueue(); at 6 the belt is
     * full, movement stops and the overflow countdown in update() runs.
     */
    public int stackedCount;

    public boolean rushActive;

    /**
     * Timer value in elapsed milliseconds after which updateQueue() ends the rush.
     */
    public long rushEndTime;

    /**
     * -1 while no overflow warning shows; otherwise 0 or 1, flipping every 10 units of
     * overflowTimer, which selects the brighter or dimmer warning overlay in draw().
     */
    public int warningPhase;

    /**
     * Leftward belt speed per unit of frame delta; updateQueue() raises it in steps from 3.0 to
     * 7.5 as the round goes on.
     */
    public float speed = 3.4f;

    /**
     * Distance after which the belt scroll offset wraps back; the constructor sets it to the tile
     * width minus 8.5.
     */
    public float tileWrapWidth = 3.0f;

    /**
     * Elapsed-time threshold before spawnCards() launches its next wave; spawnWave() pushes it 300
     * further during a rush.
     */
    public float nextCardTime = 0.0f;

    /**
     * Start and end of the next frenzy window in elapsed milliseconds; spawnCards() picks a new
     * window once frenzyEnd has passed.
     */
    public float frenzyStart = 0.0f;

    public float frenzyEnd = 0.0f;

    /**
     * Elapsed time at which updateQueue() next tries to add an item; during a rush it is pulled
     * earlier every frame.
     */
    public float nextQueueTime = 0.0f;

    /**
     * Accumulates frame delta while the belt is full; past 45 the round ends, and a miss during a
     * rush adds 20 to it.
     */
    public float overflowTimer = 0.0f;

    public final long rushDuration = 1200L;

    /**
     * Multiplier on frame delta while rushActive; startRush() sets it to rushSpeed / speed and
     * updateQueue() restores 1 when the rush ends.
     */
    public float rushFactor = 1.0f;

    public final float rushSpeed = 8.5f;

    /**
     * Elapsed time after which updateQueue() queues the next run of bonus items; being 0 after
     * reset, the first bonus run comes with the first added item.
     */
    public long nextBonusTime = 0L;

    public final PooledItemFactory itemPool;

    /**
     * Bonus items waiting to enter the belt, taken from the front before any plain item is made.
     */
    public final CardList pendingItems;

    /**
     * Items currently on the belt, front first; index 0 is the color the next hit must match.
     */
    public final CardList queue;

    public final Random random;

    /**
     * X centers of the six belt slots relative to the item origin; with slotWidth 40 they are 20,
     * 60, 100, 140, 180 and 220.
     */
    public final float[] slotPositions;

    public final float slotWidth;

    /**
     * One sprite per color index; updateQueue() uses the same index for an item's sprite and its
     * color from AnimationTables.identityOrder.
     */
    public final HudPanel[] itemSprites;

    public final float firstSlotX;

    /**
     * Entry x for new items, one slot to the right of the last slot center (6.5 slot widths
     * against 5.5).
     */
    public final float spawnX;

    public final float itemOffsetY;

    public final float panelX;

    public final float panelY;

    /**
     * Belt clip rectangle in logical window coordinates as x, y, width, height; the scissor fields
     * hold it scaled to pixels.
     */
    public final float[] scissorBounds;

    public int scissorX;

    public int scissorY;

    public int scissorWidth;

    public int scissorHeight;

    public final HudPanel panelSprite;

    public final ScrollBar belt;

    public final HudPanel warningSprite;

    public RunnerScene(FrameState frame) {
        // Slot widths come from the panel width minus 20, leaving room for the 10-unit inset that
        // draw() applies before drawing items.
        super(frame, 83);
        this.itemPool = new PooledItemFactory();
        this.pendingItems = new CardList(16, 4);
        this.queue = new CardList(8, 4);
        this.random = new Random();
        TextureRegion textureRegion = game.assets.regions[114];
        TextureRegion warningRegion = game.assets.regions[112];
        TextureRegion itemRegion = game.assets.regions[148];
        TextureRegion tileRegion = game.assets.regions[113];
        this.slotPositions = new float[6];
        this.slotWidth = (textureRegion.width - 20.0f) / 6.0f;
        for (int i = 0; i < 6; i++) {
            this.slotPositions[i] = (((float) i) + 0.5f) * this.slotWidth;
        }
        int[] order = AnimationTables.shuffleOrder;
        this.itemSprites = new HudPanel[10];
        for (int i = 0; i < 10; i++) {
            // Each item sprite takes its frame from the shuffleOrder table at the same index.
            HudPanel sprite = new HudPanel(itemRegion, order[i]);
            sprite.setAnchor(-0.5f, 0.0f);
            this.itemSprites[i] = sprite;
        }
        this.firstSlotX = this.slotWidth * 0.5f;
        this.spawnX = this.slotWidth * 6.5f;
        this.itemOffsetY = (tileRegion.height - itemRegion.height) / 2.0f;
        // Drawing coordinates here are offset from the screen center, so subtracting the panel
        // size and a 5-unit margin from half the screen size places the panel in the upper right
        // corner.
        this.panelX = ((float) (ScreenMetrics.width / 2)) - textureRegion.width - 5.0f;
        this.panelY = ((float) (ScreenMetrics.height / 2)) - textureRegion.height - 5.0f;
        this.scissorBounds = new float[4];
        // glScissor works in window coordinates with the origin at the lower left, so the same
        // corner is computed from the full screen size, plus the 8-unit belt inset that draw()
        // also applies.
        this.scissorBounds[0] = ScreenMetrics.width - textureRegion.width - 5.0f + 8.0f;
        this.scissorBounds[1] = ScreenMetrics.height - textureRegion.height - 5.0f;
        this.scissorBounds[2] = textureRegion.width - 16.0f;
        this.scissorBounds[3] = textureRegion.height;
        // Converts the logical box to pixels with one uniform scale; reset() recomputes it with
        // separate x and y scales when the surface was resized.
        this.scissorX = Math.round(this.scissorBounds[0] * ScreenMetrics.scale);
        this.scissorY = Math.round(this.scissorBounds[1] * ScreenMetrics.scale);
        this.scissorWidth = Math.round(this.scissorBounds[2] * ScreenMetrics.scale);
        this.scissorHeight = Math.round(this.scissorBounds[3] * ScreenMetrics.scale);
        this.panelSprite = new HudPanel(textureRegion);
        this.panelSprite.setAnchor(0.0f, 0.0f);
        // Enough tiles to span the clipped width plus two more, so the belt still fills the panel
        // while its offset scrolls by up to one wrap width.
        this.belt = new ScrollBar(tileRegion, (int) ((textureRegion.width - 16.0f) / tileRegion.width) + 2);
        this.tileWrapWidth = tileRegion.width - 8.5f;
        this.warningSprite = new HudPanel(warningRegion);
        // Negative pivots shift the warning sprite by half the size difference, centering the
        // larger overlay over the panel.
        float k = (warningRegion.width - textureRegion.width) / 2.0f;
        float c = (warningRegion.height - textureRegion.height) / 2.0f;
        this.warningSprite.pivotX = -k;
        this.warningSprite.pivotY = -c;
    }

    /** Number of bonus items of one color at the front of the queue. */
    public final int countBonusRun() {
        // Stops at the first item that is not a bonus item or differs in color from the front; for
        // bonus red, bonus red, plain blue the result is 2, and an empty queue or a plain front
        // item gives 0.
        int size = this.queue.size();
        int count = 0;
        if (size != 0) {
            int color = ((PooledItem) this.queue.get(0)).color;
            ItemIterator c = this.queue.iterator();
            while (c.hasNext()) {
                PooledItem item = (PooledItem) c.next();
                if (!item.bonus) {
                    return count;
                }
                int itemColor = item.color;
                if (itemColor != color) {
                    return count;
                }
                count++;
                color = itemColor;
            }
        }
        return count;
    }

    @Override
    public final void onDrop(SpriteBase target) {
    }

    @Override
    public void onHit(SpriteBase target, TrailPoint point) {
        // A match clears the full-belt state and its warning; a miss during a rush extends the
        // rush to 2200 ms from now and brings the overflow end 20 units closer, and a first miss
        // starts a rush.
        if (matchQueue(target)) {
            this.stackedCount = 0;
            this.overflowTimer = 0.0f;
            this.warningPhase = -1;
            addScore(target.model.frameCount);
        } else if (this.rushActive) {
            // Adding 20 keeps the parity of overflowTimer / 10, so the warning phase does not flip
            // from this jump alone.
            this.rushEndTime = this.timer.elapsed() + this.rushDuration + 1000L;
            this.overflowTimer += 20.0f;
        } else {
            this.rushActive = true;
            startRush();
        }
        this.scoreBoard.setLevel(this.score);
        this.stainSystem.spawn(target, point);
        this.particleSystem.emit(target, point);
        // The hit target is given negative damping regardless of whether the hit matched.
        target.damping = -2.2f;
    }

    @Override
    public final void onUpdate(FrameState frame) {
        try {
            // history[count - 1] measures time since the latest match; once it exceeds 5 the combo
            // is closed and scored.
            int count = this.count;
            if (count > 0 && (this.history[count - 1] += frame.delta) > 5.0f) {
                flush(count);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void spawn(int count, float x, float y) {
        // Three or more matches in a row give the larger burst and 10 points, two give a smaller
        // burst and 5 points, and a single match gives nothing.
        if (count > 2) {
            this.particleSystem.burst(x, y, 30.0f, 153);
            addScore(10);
        } else if (count > 1) {
            this.particleSystem.burst(x, y, 24.0f, 120);
            addScore(5);
        }
    }

    @Override
    public final void flush(int count) {
        // Bursts appear at lastX/lastY, the position of the target most recently passed to
        // matchQueue().
        if (count > 1) {
            spawn(count, this.lastX, this.lastY);
        }
        // Clearing the counter and the first history slot here lets matchQueue() start the next
        // combo at index 0.
        this.count = 0;
        this.history[0] = 0.0f;
        if (count > 2) {
            this.game.sounds.play(14);
        } else if (count > 1) {
            this.game.sounds.play(13);
        }
    }

    @Override
    public void update(FrameState frame) {
        checkTime();
        // The speed gauge follows the score only while the score exceeds the high score.
        if (this.score > this.highScore) {
            this.scoreBoard.speedGauge.setValue(this.score);
        }
        switch (this.state) {
            case 0:
                this.scoreBoard.setLevel(this.score);
                this.trailSystem.update(frame);
                this.stainSystem.update(frame);
                this.board.update(frame);
                this.fruitLayer.update(frame);
                this.particleSystem.update(frame);
                this.scoreBoard.update(frame);
                updateQueue(frame);
                // Queue movement runs before spawning, so spawnCards() sees the queue as it stands
                // after this frame's additions.
                spawnCards();
                // A full queue ends the game unless it is cleared in time
                if (this.stackedCount >= 6) {
                    // The end is reached only after the belt has stayed full for more than 45
                    // units of accumulated delta; a match in between resets the timer through
                    // onHit().
                    if ((this.overflowTimer += frame.delta) > 45.0f) {
                        this.overflowTimer = 0.0f;
                        this.state = 4;
                        this.trailSystem.stopped = true;
                    }
                    // Floor of overflowTimer / 10, masked to its lowest bit: 0 to 10 gives 0, 10
                    // to 20 gives 1, 20 to 30 gives 0 again, and the alarm sound plays each time
                    // phase 0 is entered, including on the first full frame, when the phase was
                    // -1.
                    int i = ((int) (this.overflowTimer / 10.0f)) & 1;
                    if (this.warningPhase != i && i == 0) {
                        this.game.sounds.play(15);
                    }
                    this.warningPhase = i;
                }
                return;
            // In state 4 the board and the queue stop updating while effects keep running, and
            // advance() is called each frame with 153.
            case 4:
                this.scoreBoard.setLevel(this.score);
                this.trailSystem.update(frame);
                this.stainSystem.update(frame);
                this.fruitLayer.update(frame);
                this.particleSystem.update(frame);
                this.scoreBoard.update(frame);
                advance(frame, 153);
                return;
            default:
                return;
        }
    }

    @Override
    public void draw(GlRenderer renderer) {
        this.background.draw(renderer);
        this.stainSystem.draw(renderer);
        GL10 gl10 = renderer.gl;
        gl10.glPushMatrix();
        // Moves to the panel's corner; the extra 8 units align the belt with the clip box, whose x
        // includes the same 8.
        gl10.glTranslatef(this.panelX, this.panelY, 0.0f);
        gl10.glTranslatef(8.0f, 0.0f, 0.0f);
        gl10.glEnable(GL10.GL_SCISSOR_TEST);
        // The belt holds more tiles than fit, so the scissor box trims the overhang while it
        // scrolls.
        gl10.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        this.belt.draw(renderer);
        gl10.glDisable(GL10.GL_SCISSOR_TEST);
        // Undoes the belt inset so the panel and the warning overlay are drawn at the panel
        // origin.
        gl10.glTranslatef(-8.0f, 0.0f, 0.0f);
        this.panelSprite.draw(renderer);
        if (this.warningPhase == 0) {
            // Phase 0 draws the overlay brighter than phase 1, which makes it flash; the color is
            // set back to opaque white so later sprites are not tinted.
            gl10.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
            this.warningSprite.draw(renderer);
            gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        } else if (this.warningPhase == 1) {
            gl10.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
            this.warningSprite.draw(renderer);
            gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gl10.glEnable(GL10.GL_SCISSOR_TEST);
        gl10.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
        // Items are drawn clipped as well, so new items entering at spawnX stay hidden until they
        // cross into the visible box.
        gl10.glTranslatef(10.0f, this.itemOffsetY, 0.0f);
        ItemIterator c = this.queue.iterator();
        while (c.hasNext()) {
            PooledItem item = (PooledItem) c.next();
            GL10 gl = renderer.gl;
            // Each item gets its own push and pop so that its x translation does not add up across
            // the loop.
            gl.glPushMatrix();
            gl.glTranslatef(item.x, 0.0f, 0.0f);
            item.sprite.draw(renderer);
            gl.glPopMatrix();
        }
        gl10.glDisable(GL10.GL_SCISSOR_TEST);
        gl10.glPopMatrix();
        this.fruitLayer.draw(renderer);
        this.particleSystem.draw(renderer);
        this.trailSystem.draw(renderer);
        this.scoreBoard.draw(renderer);
        if (this.state == 4 || this.state == 5) {
            this.ticker.draw(renderer);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Zeroed timers are already below any elapsed time, so the first update queues an item,
        // launches cards and schedules a frenzy window right away.
        this.nextCardTime = 0.0f;
        this.frenzyStart = 0.0f;
        this.frenzyEnd = 0.0f;
        float centerY = ScreenMetrics.height / 2;
        this.board.layoutLanes(-0.8f, centerY - 160.0f, centerY - 70.0f, 350.0f, 0.25f * ScreenMetrics.width);
        this.board.gravity = -0.8f;
        this.stackedCount = 0;
        this.overflowTimer = 0.0f;
        this.nextQueueTime = 0.0f;
        this.warningPhase = -1;
        // After a resize the logical-to-pixel ratio can differ per axis, so the scissor box is
        // rescaled using the surface size over the logical size rather than the uniform scale.
        if (ScreenMetrics.resized) {
            float scaleX = (float) ScreenMetrics.surfaceWidth / ScreenMetrics.width;
            float scaleY = (float) ScreenMetrics.surfaceHeight / ScreenMetrics.height;
            this.scissorX = Math.round(this.scissorBounds[0] * scaleX);
            this.scissorY = Math.round(this.scissorBounds[1] * scaleY);
            this.scissorWidth = Math.round(scaleX * this.scissorBounds[2]);
            this.scissorHeight = Math.round(scaleY * this.scissorBounds[3]);
        }
        ItemIterator c = this.pendingItems.iterator();
        while (c.hasNext()) {
            PooledItem item = (PooledItem) c.next();
            // Each item is removed through the iterator before it is recycled, so neither list
            // keeps a reference to a pooled item.
            c.remove();
            item.recycle();
        }
        ItemIterator c2 = this.queue.iterator();
        while (c2.hasNext()) {
            PooledItem item2 = (PooledItem) c2.next();
            c2.remove();
            item2.recycle();
        }
        this.rushEndTime = 0L;
        this.rushActive = false;
        this.nextBonusTime = 0L;
    }

    @Override
    public final void clear() {
        // Only idle time and the effect systems are reset; the queue, timers and combo state are
        // left alone.
        this.idleTime = 0.0f;
        this.fruitLayer.clear();
        this.stainSystem.clear();
        this.particleSystem.clear();
    }

    @Override
    public final void setLane(float velocity) {
        float centerY = ScreenMetrics.height / 2;
        // Uses the same lane layout as reset(), with the given velocity in place of -0.8, and
        // applies it as gravity as well.
        this.board.layoutLanes(velocity, centerY - 160.0f, centerY - 70.0f, 350.0f, ScreenMetrics.width * 0.25f);
        this.board.gravity = velocity;
    }

    /** Spawns cards matching the bonus run at the front of the queue. */
    public final void spawnBonusWave(int color, int count) {
        SpawnScene spawner = this.board;
        // The first ceil(count / 2) cards share one random palette color and the rest take random
        // types 0 to 9; for count 5 that is 3 shared cards and 2 random ones.
        int half = (int) Math.ceil(count / 2.0f);
        if (half > count) {
            half = count;
        }
        Random spawnRandom = spawner.random;
        int sharedColor = Palette.colors[spawnRandom.nextInt(7)];
        CardList pending = spawner.activeQueue;
        for (int i = 0; i < half; i++) {
            Card card = spawner.acquire();
            card.type = sharedColor;
            pending.add(card);
        }
        for (; half < count; half++) {
            Card card = spawner.acquire();
            card.type = spawnRandom.nextInt(10);
            pending.add(card);
        }
        float offset = 0.0f;
        int groupSize;
        // Splits the cards into groups of 1 to 3, the last one trimmed to fit, and gives each
        // group a random layout.
        for (int start = 0; start < count; start += groupSize) {
            groupSize = spawnRandom.nextInt(3) + 1;
            if (start + groupSize > count) {
                groupSize = count - start;
            }
            int pattern = spawnRandom.nextInt(3);
            if (pattern == 0) {
                spawner.arrangeRow(pending, start, groupSize, 3.0f);
            } else if (pattern == 1) {
                spawner.arrangeArc(spawner.activeQueue, start, groupSize, 7.0f, 65.0f);
            } else if (pattern == 2) {
                spawner.arrangeSpread(pending, start, groupSize, 90.0f);
            }
            // Each group starts 9 delay units after the one before it, so with three groups the
            // delays rise by 0, 9 and 18.
            if (offset > 0.0f) {
                for (int i = 0; i < groupSize; i++) {
                    ((Card) pending.get(start + i)).delay += offset;
                }
            }
            offset += 9.0f;
        }
        spawner.launch(pending);
        CardList cards = this.board.liveQueue;
        // Holds liveQueue's monitor while walking it, so code synchronizing on the same list
        // cannot change it in between.
        synchronized (cards) {
            ItemIterator c = cards.iterator();
            int queued = this.queue.size();
            int i = 0;
            while (c.hasNext()) {
                Card card = (Card) c.next();
                // Recolors at most min(queue size, count) of the first live cards to the bonus
                // color and unpins them, so each of them matches the run.
                if (i >= queued || i >= count) {
                    break;
                }
                card.type = color;
                card.pinned = false;
                i++;
            }
        }
    }

    /** Spawns a wave of cards whose first cards take the colors at the front of the queue. */
    public final void spawnWave(int matchLimit, int level, boolean frenzy) {
        Random random = this.random;
        // Two or three cards, or two to four during a frenzy, each typed from identityOrder with a
        // random index 0 to 9.
        int cardCount = (frenzy ? random.nextInt(3) : random.nextInt(2)) + 2;
        SpawnScene spawner = this.board;
        CardList pending = spawner.activeQueue;
        for (int i = 0; i < cardCount; i++) {
            Card card = spawner.acquire();
            int nextInt = spawner.random.nextInt(10);
            card.type = AnimationTables.identityOrder[nextInt];
            card.pinned = false;
            pending.add(card);
        }
        int matchCount;
        // During a rush only 1 to 2 cards (1 to 3 in a frenzy) are matched to the queue and the
        // next wave is pushed 300 later; otherwise 2 to 5 (2 to 3 in a frenzy) are matched, capped
        // by matchLimit.
        if (this.rushActive) {
            matchCount = (frenzy ? random.nextInt(3) : random.nextInt(2)) + 1;
            this.nextCardTime += 300.0f;
        } else {
            matchCount = (frenzy ? random.nextInt(2) : random.nextInt(4)) + 2;
            if (matchCount > matchLimit) {
                matchCount = matchLimit;
            }
        }
        int size = pending.size();
        // The level chooses which layouts may be used and how strong the wave layout is (0.25, 0.5
        // or 0.75); waves of three or more cards leave out the spread layout at levels 0, 2 and 3.
        switch (level) {
            case 0:
                if (size >= 3) {
                    int pattern = random.nextInt(2);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    }
                } else {
                    int pattern = random.nextInt(3);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeSpread(pending, 0, size, 80.0f);
                    }
                }
                break;
            case 1:
                if (size < 3) {
                    // Thresholds give about 20% wave, 26% arc, 27% row and 27% spread; the
                    // three-or-more branch below gives the row the last 54%.
                    float roll = random.nextFloat();
                    if (roll < 0.2f) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.25f);
                    } else if (roll < 0.46f) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 55.0f);
                    } else if (roll < 0.73f) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else {
                        spawner.arrangeSpread(pending, 0, size, 80.0f);
                    }
                } else {
                    float roll = random.nextFloat();
                    if (roll < 0.2f) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.25f);
                    } else if (roll < 0.46f) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 55.0f);
                    } else {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    }
                }
                break;
            case 2:
                if (size < 3) {
                    int pattern = random.nextInt(4);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeSpread(pending, 0, size, 80.0f);
                    } else if (pattern == 3) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.5f);
                    }
                } else {
                    int pattern = random.nextInt(3);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.5f);
                    }
                }
                break;
            case 3:
                if (size < 3) {
                    int pattern = random.nextInt(4);
                    if (pattern == 0) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeSpread(pending, 0, size, 80.0f);
                    } else if (pattern == 3) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.75f);
                    }
                } else {
                    int pattern = random.nextInt(3);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeWave(pending, 0, size, 7.0f, 0.75f);
                    }
                }
                break;
            default:
                if (!frenzy) {
                    int pattern = random.nextInt(3);
                    if (pattern == 0) {
                        spawner.arrangeArc(pending, 0, size, 8.0f, 65.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeRow(pending, 0, size, 4.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeSpread(pending, 0, size, 80.0f);
                    }
                    break;
                }
                // During a frenzy the wave is split into several smaller groups
                int start = 0;
                while (start < size) {
                    int remaining = size - start;
                    if (remaining > 4) {
                        spawner.arrangeRow(pending, start, 4, 5.0f);
                        start += 4;
                        continue;
                    }
                    if (remaining > 3) {
                        int pattern = random.nextInt(3);
                        if (pattern == 0) {
                            spawner.arrangeArc(pending, start, 3, 8.0f, 65.0f);
                        } else if (pattern == 1) {
                            spawner.arrangeRow(pending, start, 3, 4.2f);
                        } else if (pattern == 2) {
                            spawner.arrangeWave(pending, start, 3, 5.5f, 0.55f);
                        }
                        start += 3;
                        continue;
                    }
                    int pattern = random.nextInt(4);
                    if (pattern == 0) {
                        spawner.arrangeRow(pending, start, remaining, 4.0f);
                    } else if (pattern == 1) {
                        spawner.arrangeArc(pending, start, remaining, 8.0f, 65.0f);
                    } else if (pattern == 2) {
                        spawner.arrangeSpread(pending, start, remaining, 80.0f);
                    } else if (pattern == 3) {
                        spawner.arrangeWave(pending, start, remaining, 7.0f, 0.6f);
                    }
                    // Setting start to size ends the loop after the final group.
                    start = size;
                }
                break;
        }
        spawner.launch(pending);
        CardList cards = this.board.liveQueue;
        synchronized (cards) {
            ItemIterator it = cards.iterator();
            // The first matched live cards take the queue colors in order, card i getting
            // queue[i]'s color, for min(queue size, matchCount) cards, so the next required hits
            // are present in the wave.
            int queued = this.queue.size();
            int i = 0;
            while (it.hasNext()) {
                Card card = (Card) it.next();
                if (i >= queued || i >= matchCount) {
                    break;
                }
                card.type = ((PooledItem) this.queue.get(i)).color;
                card.pinned = false;
                i++;
            }
        }
    }

    /** Removes the front queue item if the tapped target has its color. */
    public final boolean matchQueue(SpriteBase target) {
        // The hit position is stored so that a later flush() bursts at the latest match.
        this.lastX = target.posX;
        this.lastY = target.posY;
        int count = this.count;
        // A run of 64 matches is flushed before indexing history, which restarts the count at 0.
        if (count >= 64) {
            flush(count);
        }
        int color = target.frameCount;
        // Only the front color counts; a hit on a color further back in the queue is a miss.
        if (this.queue.size() > 0 && ((PooledItem) this.queue.get(0)).color == color) {
            ((PooledItem) this.queue.removeAt(0)).recycle();
            int combo = this.count;
            // The new combo entry starts at 0 so that onUpdate() measures time from this match.
            this.history[combo] = 0.0f;
            this.count = combo + 1;
            return true;
        }
        // Any miss ends the current combo and scores it, even during a rush.
        flush(this.count);
        return false;
    }

    public final void updateQueue(FrameState frame) {
        float f;
        long now = this.timer.elapsed();
        // During a rush nextQueueTime is pulled back by (rushFactor - 1) * delta * 50 each frame;
        // with factor 2.5 and delta 1 that is 75 earlier, so items arrive sooner.
        if (this.rushActive) {
            if (now > this.rushEndTime) {
                this.rushActive = false;
                this.rushFactor = 1.0f;
            } else {
                float delta = frame.delta;
                float shift = (this.rushFactor - 1.0f) * delta * 50.0f;
                this.nextQueueTime -= shift;
            }
        }
        // Before the scheduled time only movement happens; no item is added.
        if (now < this.nextQueueTime) {
            advanceQueue(frame);
            return;
        }
        // The interval and speed step up with elapsed time; at 40 000 ms the next attempt is 1000
        // ms later and speed becomes 5.0.
        if (now > 120000L) {
            this.nextQueueTime = now + 770L;
            f = 7.5f;
        } else if (now > 90000L) {
            this.nextQueueTime = now + 800L;
            f = 7.0f;
        } else if (now > 60000L) {
            this.nextQueueTime = now + 900L;
            f = 6.0f;
        } else if (now > 30000L) {
            this.nextQueueTime = now + 1000L;
            f = 5.0f;
        } else if (now > 15000L) {
            this.nextQueueTime = now + 1300L;
            f = 4.0f;
        } else {
            this.nextQueueTime = now + 1800L;
            f = 3.0f;
        }
        this.speed = f;
        int c = this.queue.size();
        // An item enters only if fewer than six are queued and the last one has moved at least one
        // slot width left of spawnX; otherwise this attempt is skipped and the next waits a full
        // interval.
        if (c < 6) {
            float spawnX = this.spawnX;
            if (c <= 0 || !(((PooledItem) this.queue.get(c - 1)).x + this.slotWidth > spawnX)) {
                long time = this.timer.elapsed();
                long bonusTime = this.nextBonusTime;
                int[] colors = AnimationTables.identityOrder;
                // The next bonus time is stepped from the previous one, not from now: from 0 it
                // becomes 12 to 15 s, and after 90 s the gap is 28 to 33 s.
                if (time > bonusTime) {
                    this.nextBonusTime = bonusTime + (bonusTime > 90000L ? this.random.nextInt(6) + 28
                            : bonusTime > 60000L ? this.random.nextInt(8) + 20
                            : bonusTime > 30000L ? this.random.nextInt(6) + 15 : this.random.nextInt(4) + 12) * 1000;
                    int nextInt = this.random.nextInt(3) + 4;
                    int colorIndex = this.random.nextInt(10);
                    // Adds 4 to 6 bonus items of one color, stopping early once pendingItems
                    // reaches its capacity.
                    for (int i = 0; i < nextInt && this.pendingItems.items.size() < this.pendingItems.capacity; i++) {
                        PooledItem item = (PooledItem) this.itemPool.obtain();
                        item.bonus = true;
                        item.color = colors[colorIndex];
                        item.sprite = this.itemSprites[colorIndex];
                        this.pendingItems.add(item);
                    }
                }
                int colorIndex = this.random.nextInt(10);
                PooledItem item;
                // Pending bonus items always enter before any new plain item, so a bonus run
                // arrives as a contiguous block.
                if (this.pendingItems.size() > 0) {
                    item = (PooledItem) this.pendingItems.removeAt(0);
                } else {
                    item = (PooledItem) this.itemPool.obtain();
                    item.sprite = this.itemSprites[colorIndex];
                    item.color = colors[colorIndex];
                }
                item.x = spawnX;
                this.queue.add(item);
            }
        }
        advanceQueue(frame);
    }

    /** Moves queue items left until each stops in its slot, and scrolls the belt. */
    public final void advanceQueue(FrameState frame) {
        float delta = frame.delta;
        // During a rush both item movement and belt scrolling use the scaled delta.
        if (this.rushActive) {
            delta *= this.rushFactor;
        }
        // A full belt is frozen; onHit() resets stackedCount on a match so that movement resumes.
        if (this.stackedCount < 6) {
            ItemIterator c = this.queue.iterator();
            boolean blocked = false;
            int stacked = 0;
            int i = 0;
            while (c.hasNext()) {
                PooledItem item = (PooledItem) c.next();
                float x = item.x - this.speed * delta;
                // Until an item has been clamped, each item may travel as far as the first slot;
                // after one is clamped, each following item stops at its own slot, so items pile
                // up from the left.
                float limit = blocked ? this.slotPositions[i] : this.firstSlotX;
                if (x < limit) {
                    x = limit;
                    // After the front item is removed every item is momentarily unclamped and
                    // slides left together until the new front reaches the first slot.
                    stacked++;
                    blocked = true;
                }
                item.x = x;
                i++;
            }
            this.stackedCount = stacked;
        }
        float offset = this.belt.scrollOffset - delta * this.speed;
        // The belt keeps scrolling even while full; with a wrap width of 31.5 an offset of -32
        // becomes -0.5.
        this.belt.scrollOffset = offset < -this.tileWrapWidth ? offset + this.tileWrapWidth : offset;
    }

    public final void spawnCards() {
        long now = this.timer.elapsed();
        float nowF = now;
        // Times are compared as floats because nextCardTime and the frenzy bounds are floats.
        if (nowF < this.nextCardTime) {
            return;
        }
        int plainCount = 0;
        int level;
        if (now > 90000L) {
            // After 90 s the gap is 1000 plus or minus 175 ms; earlier levels use longer base gaps
            // with wider random additions.
            this.nextCardTime = this.random.nextFloat() * 350.0f + (1000L + now) - 175.0f;
            level = 4;
        } else if (now > 60000L) {
            this.nextCardTime = 1100L + now + this.random.nextInt(300);
            level = 3;
        } else if (now > 30000L) {
            this.nextCardTime = 1400L + now + this.random.nextInt(500);
            level = 2;
        } else if (now > 15000L) {
            this.nextCardTime = 1800L + now + this.random.nextInt(800);
            level = 1;
        } else {
            this.nextCardTime = 2000L + now + this.random.nextInt(800);
            level = 0;
        }
        // Schedule the next frenzy window once the current one is over
        if (nowF > this.frenzyEnd) {
            float end;
            float length;
            if (now > 90000L) {
                end = this.random.nextFloat() * 8000.0f + (now + 20000L);
                this.frenzyEnd = end;
                length = this.random.nextFloat() * 2000.0f + 2000.0f;
            } else if (now > 30000L) {
                long lead = now > 60000L ? 15000L : 10000L;
                end = this.random.nextFloat() * 8000.0f + (now + lead);
                this.frenzyEnd = end;
                length = this.random.nextFloat() * 2000.0f + 3000.0f;
            } else {
                end = this.random.nextFloat() * 8000.0f + (now + 10000L);
                this.frenzyEnd = end;
                length = this.random.nextFloat() * 2000.0f + 3500.0f;
            }
            this.frenzyStart = end - length;
        }
        boolean frenzy = nowF > this.frenzyStart && nowF < this.frenzyEnd;
        int c = this.queue.size();
        if (c > 0) {
            PooledItem first = (PooledItem) this.queue.get(0);
            // When the front is a bonus item and the queue already ends with plain items, the
            // whole run is queued and one bonus wave covers it.
            if (first.bonus) {
                if (!((PooledItem) this.queue.get(c - 1)).bonus) {
                    int run = countBonusRun();
                    spawnBonusWave(first.color, run);
                    return;
                }
                // If the queue ends in bonus items the run may still be arriving, so a bonus wave
                // comes only for runs longer than 3, and otherwise a normal wave matching 0 to 2
                // items is sent.
                int run = countBonusRun();
                if (run > 3) {
                    spawnBonusWave(first.color, run);
                    return;
                }
                spawnWave(this.random.nextInt(3), level, frenzy);
                return;
            }
            if (this.queue.size() != 0) {
                ItemIterator it = this.queue.iterator();
                // Counts the plain items ahead of the first bonus item, so a normal wave matches
                // no further than one item past them.
                while (it.hasNext() && !((PooledItem) it.next()).bonus) {
                    plainCount++;
                }
            }
            spawnWave(this.random.nextInt(2) + plainCount, level, frenzy);
            return;
        }
        // nextInt(1) is always 0, so an empty queue always gets exactly two palette-colored cards,
        // which are not recolored.
        int count = this.random.nextInt(1) + 2;
        SpawnScene spawner = this.board;
        Random spawnRandom = spawner.random;
        CardList pending = spawner.activeQueue;
        for (int i = 0; i < count; i++) {
            Card card = spawner.acquire();
            card.type = Palette.colors[spawnRandom.nextInt(7)];
            card.pinned = false;
            pending.add(card);
        }
        int pattern = spawnRandom.nextInt(3);
        if (pattern == 0) {
            spawner.arrangeRow(pending, 0, count, 4.0f);
        } else if (pattern == 1) {
            spawner.arrangeArc(spawner.activeQueue, 0, count, 8.0f, 65.0f);
        } else if (pattern == 2) {
            spawner.arrangeSpread(pending, 0, count, 80.0f);
        }
        spawner.launch(pending);
    }

    /** Starts the penalty rush: the queue moves at rushSpeed until rushEndTime. */
    public final void startRush() {
        // Speed is clamped to at least 1 so the factor stays bounded; at speed 3.4 the factor is
        // 2.5 and at 5.0 it is 1.7.
        if (this.speed < 1.0f) {
            this.speed = 1.0f;
        }
        this.rushFactor = this.rushSpeed / this.speed;
        this.rushEndTime = this.timer.elapsed() + this.rushDuration;
    }
}
