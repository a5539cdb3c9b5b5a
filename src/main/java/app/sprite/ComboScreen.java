/*
 * Runs a round against the counters of activeRow: onInit decrements the counter of the hit
 * sprite's frameCount lane and records either a match in shownLength or an extra in pendingCount.
 * resolvePending moves the level scene on once the row is cleared. It does so at once when
 * pendingRelease is set, or after idleDeadline, which onInit arms 400 ms ahead when it finds the
 * row cleared. bonusSprite is drawn over the base screen and is reset on an extra, on a release
 * that leaves the row neither cleared nor untouched, and on reset.
 */
package app.sprite;

import device.ScreenMetrics;
import app.scene.TrailPoint;
import game.level.EffectSprite;
import game.level.LevelScene;
import game.level.SpriteBase;
import scene.GlRenderer;
import style.TextureRegion;
import timing.Timer;

/**
 * Round cleared by slicing the sprites counted in the active {@link TextBlock};
 * {@link #bonusSprite} is reset on a wrong slice.
 */
public final class ComboScreen extends GameScreen {

    public ComboScreen(FrameState lock) {
        super(lock);
        TextureRegion[] regions = this.lock.atlas.regions;
        TextureRegion region = regions[157];
        float w = region.width;
        float h = region.height;
        // The bonus position is offset from the half width and half height of the screen, then
        // moved by the size of region 157 and by the bonus region's own width and height.
        float x = (float)(ScreenMetrics.width / 2) - 10.0F - 5.0F;
        float y = (float)(ScreenMetrics.height / 2) - h - 5.0F;
        float xStart = x - (w - 20.0F) / 10.0F + 10.0F;
        TextureRegion bonusRegion = regions[154];
        float bonusX = xStart - bonusRegion.width;
        float bonusY = y + 3.0F - bonusRegion.height;
        bonusSprite = new EffectSprite(bonusRegion);
        bonusSprite.setAnchor(0.0F, 0.0F);
        bonusSprite.x = bonusX;
        bonusSprite.y = bonusY;
    }

    @Override
    public final void onInit(SpriteBase sprite, TrailPoint point) {
        stainSystem.spawn(sprite, point);
        particleSystem.emit(sprite, point);
        sprite.damping = -2.2F;
        TextBlock row = activeRow;
        // frameCount selects the counter. A count of 1 goes to 0 and counts as a match, while a
        // further hit on that lane takes it to -1 and adds to pendingCount.
        int lane = sprite.frameCount;
        --row.charCounts[lane];
        int remaining = row.charCounts[lane];
        boolean matched = false;
        if (remaining < 0) {
            row.pendingCount++;
        } else {
            --row.shownLength;
            matched = true;
        }
        if (!matched) {
            OpeningStage.resetSprite(bonusSprite);
        }
        TextBlock current = activeRow;
        boolean bothZero = current.shownLength == 0 && current.pendingCount == 0;
        if (bothZero) {
            idleDeadline = timer.elapsedMillis();
            idleDeadline += 400L;
        }
    }

    @Override
    public final void resolvePending() {
        boolean pending = pendingRelease;
        LevelScene parent;
        if (pending) {
            TextBlock row = activeRow;
            boolean fullyDone = (row.shownLength == 0 && row.pendingCount == 0);
            parent = levelScene;
            if (fullyDone) {
                parent.advance(this);
            } else {
                // The bonus survives only when the row is untouched, with shownLength still equal
                // to totalLength and nothing pending.
                boolean perfect = (row.shownLength == row.totalLength && row.pendingCount == 0);
                if (!perfect) {
                    OpeningStage.resetSprite(bonusSprite);
                }
                activeRow.flushCounts();
            }
            pendingRelease = false;
        }
        else {
            Timer owner = timer;
            if (owner.elapsedMillis() > idleDeadline) {
                TextBlock row = activeRow;
                if (row.shownLength == 0 && row.pendingCount == 0) {
                    levelScene.advance(this);
                    // Setting the deadline to Long.MAX_VALUE keeps this branch from firing again
                    // until onInit arms it anew.
                    idleDeadline = Long.MAX_VALUE;
                }
            }
        }
    }

    @Override
    public final void update(FrameState lock) {
        super.update(lock);
        bonusSprite.update(lock);
    }

    @Override
    public final void draw(GlRenderer renderer) {
        super.draw(renderer);
        EffectSprite bonus = bonusSprite;
        if (bonus != null && bonus.visible) {
            bonus.draw(renderer);
        }
    }

    @Override
    public final void reset() {
        super.reset();
        EffectSprite sprite = bonusSprite;
        OpeningStage.resetSprite(sprite);
    }

    public final EffectSprite bonusSprite;
}
