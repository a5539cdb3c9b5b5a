/*
 * Tests fruit slicing. The first test checks the eleven loaded models: each mesh splits exactly
 * into two side meshes on either side of its cut axis, and each hit radius and length match the
 * drawn size. The other tests start a classic round with DrawingTest.round, throw chosen fruits
 * with place, and swipe with Device. They check which fruits become paired halves, how the halves
 * move, that a paired fruit and the score are untouched by a second swipe, and how the trail
 * ribbon is drawn and fades. DrawingTest.Rec captures the draw calls.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static scene.DrawingTest.place;
import static scene.DrawingTest.record;
import static scene.DrawingTest.round;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.TrailPoint;
import app.scene.TrailSystem;
import fruit.ClassicScreen;
import fruit.FrameContext;
import math.Vector3;
import model.Model;
import play.Device;
import scene.DrawingTest.Draw;
import scene.DrawingTest.Rec;
import style.Palette;

/**
 * Fruits are thrown into a classic round standing still, then swiped with the device stand-in
 * along y = 0 from left to right; the trail's box reaches 6 units either side of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class CuttingTest {

    @Test
    public void elevenModelsLoadWithTheScalesAndRadiiTheGameSets() {
        // Palette.models is read only after start() has launched the activity.
        new Device().start();
        Model[] m = Palette.models;
        assertEquals(11, m.length);
        // Expected scale per model index. Indices 1 and 5 are the 0.91 base scaled further, by
        // 0.75 and 0.36.
        float[] scale = {0.91f, 0.91f * 0.75f, 0.96f, 0.91f, 0.94f, 0.91f * 0.36f, 0.91f, 0.42f, 0.98f, 1f, 0.56f};
        for (int i = 0; i < 11; i++) {
            assertEquals(scale[i], m[i].scale, 1e-6f);
            // The two halves together hold exactly the whole mesh's vertex count, so the split
            // neither drops nor repeats vertices.
            assertEquals(m[i].mesh.vertexCount, m[i].sideMeshes[0].vertexCount + m[i].sideMeshes[1].vertexCount);
            // Each half lies on its side of the cut plane; the widest points give the drawn size.
            float along = 0f, across = 0f;
            for (int h = 0; h < 2; h++) {
                FloatBuffer v = m[i].sideMeshes[h].vertices;
                // Counts come in whole triangles, and the buffer holds x, y, z per vertex, read at
                // 3k.
                assertEquals(0, m[i].sideMeshes[h].vertexCount % 3);
                for (int k = 0; k < m[i].sideMeshes[h].vertexCount; k++) {
                    float x = v.get(3 * k), y = v.get(3 * k + 1), z = v.get(3 * k + 2);
                    Vector3 a = m[i].axis;
                    // Signed distance along the cut axis: half 0 must be on the positive side and
                    // half 1 on the negative, each with 1e-4 of slack. With axis (1,0,0), a vertex
                    // of half 0 at x = -0.2 gives -0.2 and fails.
                    assertTrue(i + " half " + h, (h == 0 ? 1 : -1) * (x * a.x + y * a.y + z * a.z) >= -1e-4);
                    // along takes the largest |x|, treating x as the model's long direction;
                    // across takes the largest distance from the x axis in the y-z plane.
                    along = Math.max(along, Math.abs(x));
                    across = Math.max(across, (float) Math.hypot(y, z));
                }
            }
            // The hit shape matches what is drawn: its radius the body's, its long half-axis the
            // ellipse's (banana, pineapple) or the capsule's without its end circles (watermelon).
            assertEquals("radius " + i, across * m[i].scale, m[i].radius, 0.1f);
            // A length of 0 marks a fruit with no long half-axis, and the length check is skipped
            // for it.
            if (m[i].length > 0f) {
                // Index 5 adds its radius back. With a drawn half-length of 3.0 and a radius of
                // 1.0, the length must be 2.0.
                assertEquals("length " + i, along * m[i].scale, m[i].length + (i == 5 ? m[i].radius : 0f), 0.1f);
            }
        }
    }

    @Test
    public void swipeAcrossFruitCutsItIntoTwoTumblingHalves() throws Exception {
        // Starts a fresh device, slices the menu fruit at (-79, 0), and expects state 81 with
        // nothing thrown.
        Device d = round(null, -79, 0, 81);
        // Arguments are type, x, y, rotation in degrees, then the axis: 90 about z turns a long
        // fruit across the horizontal swipe, and 90 about y shows the last one end-on.
        SpriteBase[] f = {
                // round fruit: the circle test
                place(d, 0, -180, -20, 0, 0, 0, 1),
                // banana standing across the line: the ellipse
                place(d, 4, -90, -30, 90, 0, 0, 1),
                // pineapple: the line passes beyond its circle, through its ellipse
                place(d, 7, 0, -36, 90, 0, 0, 1),
                // watermelon across the line: the capsule
                place(d, 5, 90, -38, 90, 0, 0, 1),
                // watermelon seen end-on
                place(d, 5, 180, -30, 90, 0, 1, 0)};
        // The swipe spans x from -230 to 230, beyond the outermost fruits at -180 and 180. The
        // five frames after it let the halves separate.
        d.swipe(-230, 0, 230, 0);
        d.frames(5);
        for (SpriteBase s : f) {
            String m = "type " + s.frameCount;
            assertTrue(m, s.paired);
            // The halves move apart across the swipe and turn in opposite senses.
            assertTrue(m, Math.abs(s.offsetY) > 3f && Math.abs(s.offsetX) < 0.01f * Math.abs(s.offsetY));
            Vector3 a = s.frontAxis, b = s.backAxis;
            // A negative dot product means the two halves' axes point opposite ways; positive
            // scales mean neither half has shrunk away.
            assertTrue(m, s.scaleX > 0f && s.scaleY > 0f && a.x * b.x + a.y * b.y + a.z * b.z < 0);
        }
        // Only the draws of the next single frame are recorded.
        Rec r = record(d);
        d.frames(1);
        int halves = 0;
        for (Draw w : r.draws) {
            // No draw may use model 0's whole vertex count. A half is recognised by model 0's
            // side-mesh count, so ten matches for five fruits require halves of types 0, 4, 5 and
            // 7 to draw that same count.
            assertTrue(w.count != Palette.models[0].mesh.vertexCount);
            halves += w.count == Palette.models[0].sideMeshes[0].vertexCount ? 1 : 0;
        }
        assertEquals(2 * f.length, halves);
    }

    @Test
    public void swipeBesideLeavesFruitWholeAndCutFruitIsNotCutAgain() throws Exception {
        Device d = round(null, -79, 0, 81);
        ClassicScreen c = d.activity().classicScreen;
        // Each just out of reach: the round fruit's circle; banana, pineapple and watermelon lying
        // along the line (the offsets that cut them standing across it); the end-on watermelon.
        SpriteBase[] beside = {
                place(d, 0, -190, -32, 0, 0, 0, 1),
                place(d, 4, -110, -30, 0, 0, 0, 1),
                place(d, 7, -30, -36, 0, 0, 0, 1),
                place(d, 5, 50, -38, 0, 0, 0, 1),
                place(d, 5, 130, -45, 90, 0, 1, 0)};
        // Placed on the line at x = 200, so the first swipe cuts it while the five fruits beside
        // it stay whole.
        SpriteBase cut = place(d, 0, 200, 0, 0, 0, 0, 1);
        d.swipe(-230, 0, 230, 0);
        for (SpriteBase s : beside) {
            assertFalse("type " + s.frameCount, s.paired);
        }
        assertTrue(cut.paired);
        float angle = cut.cutAngle;
        int score = c.score;
        // Back across the falling halves while they still cover the line.
        d.swipe(230, cut.posY, 150, cut.posY);
        // Unchanged cutAngle and score show that the second pass did nothing to a fruit that is
        // already paired.
        assertEquals(angle, cut.cutAngle, 0f);
        assertEquals(score, c.score);
    }

    @Test
    public void swipeTrailIsBuiltFromRecentPointsAndFadesAfter220ms() throws Exception {
        Device d = round(null, -79, 0, 81);
        FrameContext ctx = d.activity().frameContext;
        TrailSystem t = ctx.trailSystem;
        Rec r = record(d);
        d.swipe(-200, 50, 200, 50);
        // copyInto fills these slots and returns the count: p[0] is the oldest kept point and
        // p[n-1] the newest.
        TrailPoint[] p = new TrailPoint[64];
        long newest = 0L;
        for (int frame = 0; frame < 30; frame++) {
            r.draws.clear();
            d.frames(1);
            int n = t.copyInto(p);
            Draw ribbon = null;
            for (Draw w : r.draws) {
                // The last draw whose region lies in 101..106 is taken as the ribbon; draws of
                // every other region are ignored.
                ribbon = w.region >= 101 && w.region <= 106 ? w : ribbon;
            }
            if (frame == 0) {
                // The swipe's first points have gone; the newest is where the finger stopped.
                assertTrue(p[0].x > -150f && Math.abs(p[n - 1].x - 200f) < 0.01f);
                newest = p[n - 1].timestamp;
            }
            // ctx.time and the timestamps are divided by 1e6 to give milliseconds, so a gap of
            // 220,000,000 gives 220.
            float age = (ctx.time - newest) / 1e6f;
            if (n == 0) {
                // Once no points remain, the ribbon must be gone and the newest point older than
                // 218 ms. Together with the 222 ms bound below, the fade must happen within 2 ms
                // of 220.
                assertTrue(ribbon == null && age > 218f);
                return;
            }
            assertTrue(age <= 222f);
            // A ribbon along the points: a tail cap one step behind the oldest, a tip 12 units
            // ahead of the newest, no wider than the trail.
            assertEquals(6 * n, ribbon.count);
            float minX = 1e9f, maxX = -1e9f;
            for (int k = 0; k < ribbon.count; k++) {
                minX = Math.min(minX, ribbon.xyuv[4 * k]);
                maxX = Math.max(maxX, ribbon.xyuv[4 * k]);
                // Every vertex lies within 6 units of y = 50.
                assertEquals(50f, ribbon.xyuv[4 * k + 1], 6f);
            }
            // The leftmost vertex sits one point-width behind the oldest point, and the rightmost
            // 12 units past the newest.
            assertEquals(p[0].x - p[0].width, minX, 0.01f);
            assertEquals(p[n - 1].x + 12f, maxX, 0.01f);
        }
        // Reached only if points still remain after 30 frames.
        fail("the trail never faded");
    }
}
