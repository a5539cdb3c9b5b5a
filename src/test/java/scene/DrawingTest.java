/*
 * Holds helpers shared with other tests, plus tests of what the renderer draws. Rec is a GL10
 * built as a dynamic proxy: it hands out texture names and logs each draw with the region of the
 * bound texture, the last glScalef since the bind, and x, y, u, v per index. Uploads shadows
 * GLUtils.texImage2D to log each upload's size, together with the name and min filter the newest
 * Rec saw bound. record swaps a Rec into the renderer, round drives the menus into a round, and
 * place throws a chosen fruit. The tests cover the uploads of both image sets, digit strips for
 * score, best and timer, and the HUD's background, icon pulse and game-over banner.
 */
package scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;

import com.braririo.tfssfyja.FruitsActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.scene.FruitLayer;
import app.sprite.AnimationTables;
import collections.ItemIterator;
import device.ScreenMetrics;
import fruit.ClassicScreen;
import game.level.SpriteBase;
import game.spawn.Card;
import play.Device;
import style.TextureBase;
import style.TextureRegion;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingTest.Uploads.class)
public class DrawingTest {

    /** Texture uploads by GL name: width, height and the min filter set while it was bound. */
    @Implements(GLUtils.class)
    public static class Uploads {
        /**
         * Keyed by the GL name bound at upload time. The map is static and survives between tests,
         * so uploadsEveryRegion clears it first.
         */
        static final Map<Integer, int[]> BY_NAME = new HashMap<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap b, int border) {
            // Uploads made before any Rec exists are not logged. The bound name and filter always
            // come from the newest Rec, not from whichever GL10 made the call.
            if (Rec.last != null) {
                BY_NAME.put(Rec.last.bound, new int[] {b.getWidth(), b.getHeight(), Rec.last.minFilter});
            }
        }
    }

    /** One draw call: the region of the bound texture, the last scale since the bind, x y u v per index. */
    public static final class Draw {
        /**
         * Index into textures.ids whose name is the bound one, or -1 when no index matches.
         */
        public int region;
        public float scale;
        public int count;
        public float[] xyuv;
    }

    /** A recording GL10: hands out texture names and keeps every draw. */
    public static final class Rec implements InvocationHandler {
        /**
         * Set by each constructor, so it always names the Rec built most recently.
         */
        static Rec last;
        public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
        public final List<Draw> draws = new ArrayList<>();
        final TextureBase textures;
        /**
         * Names start at 1000, while Device's own GL counts up from 1. bound and minFilter hold
         * the latest glBindTexture and GL_TEXTURE_MIN_FILTER values.
         */
        int next = 1000, bound, minFilter, vsize;
        float scale = 1f;
        FloatBuffer v, t;

        public Rec(FruitsActivity a) {
            textures = a.renderer.textures;
            last = this;
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            switch (m.getName()) {
                case "glGenTextures":
                    // Writes n fresh names into the array starting at the given offset.
                    for (int k = 0; k < (Integer) a[0]; k++) {
                        ((int[]) a[1])[(Integer) a[2] + k] = next++;
                    }
                    break;
                case "glBindTexture":
                    // A bind resets the scale to 1, so a draw reports only a glScalef made after
                    // its texture was bound.
                    bound = (Integer) a[1];
                    scale = 1f;
                    break;
                case "glTexParameterf":
                    if ((Integer) a[1] == GL10.GL_TEXTURE_MIN_FILTER) {
                        // The filter arrives as a boxed float parameter and is cast back to int to
                        // compare with GL_NEAREST or GL_LINEAR.
                        minFilter = (int) (float) (Float) a[2];
                    }
                    break;
                case "glScalef":
                    scale = (Float) a[0];
                    break;
                case "glVertexPointer":
                    // vsize, the components per vertex, is used as the stride for reading x and y;
                    // texture coordinates are read two per vertex.
                    vsize = (Integer) a[0];
                    v = (FloatBuffer) a[3];
                    break;
                case "glTexCoordPointer":
                    t = (FloatBuffer) a[3];
                    break;
                case "glDrawArrays":
                case "glDrawElements":
                    Draw d = new Draw();
                    d.region = -1;
                    // The scan runs over every id, so if a name appeared twice, the later index
                    // would win.
                    for (int i = 0; i < textures.ids.length; i++) {
                        if (textures.ids[i] == bound) {
                            d.region = i;
                        }
                    }
                    d.scale = scale;
                    // glDrawArrays(mode, first, count) has three arguments and
                    // glDrawElements(mode, count, type, indices) four, so count is a[2] or a[1].
                    d.count = (Integer) a[a.length == 3 ? 2 : 1];
                    d.xyuv = new float[d.count * 4];
                    // Coordinates are filled only for glDrawElements, one index at a time from its
                    // ShortBuffer; glDrawArrays leaves zeros. Index 5 with vsize 2 reads x and y
                    // from v[10] and v[11], and u and v from t[10] and t[11].
                    for (int k = 0; a.length == 4 && k < d.count; k++) {
                        int i = ((ShortBuffer) a[3]).get(k);
                        d.xyuv[4 * k] = v.get(i * vsize);
                        d.xyuv[4 * k + 1] = v.get(i * vsize + 1);
                        d.xyuv[4 * k + 2] = t.get(i * 2);
                        d.xyuv[4 * k + 3] = t.get(i * 2 + 1);
                    }
                    draws.add(d);
                    break;
                default:
                    break;
            }
            Class<?> r = m.getReturnType();
            // Methods returning boolean or int get false or 0; all others get null.
            return r == boolean.class ? false : r == int.class ? 0 : null;
        }

        public List<Draw> of(int region) {
            List<Draw> out = new ArrayList<>();
            for (Draw d : draws) {
                if (d.region == region) {
                    out.add(d);
                }
            }
            return out;
        }

        public List<Float> scales(int region) {
            List<Float> out = new ArrayList<>();
            for (Draw d : of(region)) {
                out.add(d.scale);
            }
            return out;
        }

        /** The number each draw of a digit strip shows, its cells read left to right. */
        public List<String> numbers(int region) {
            TextureRegion g = textures.regions[region];
            List<String> out = new ArrayList<>();
            for (Draw d : of(region)) {
                TreeMap<Float, Integer> cells = new TreeMap<>();
                // Each run of 6 indices is one digit cell, read at its first vertex: x is the sort
                // key, and u times texWidth over frameWidth is the digit. u = 0.3 on a 200-wide
                // texture with 20-wide frames gives round(60 / 20) = 3. The TreeMap orders cells
                // left to right, and cells sharing an x collapse into one.
                for (int k = 0; k < d.count; k += 6) {
                    cells.put(d.xyuv[4 * k], Math.round(d.xyuv[4 * k + 2] * g.texWidth / g.frameWidth));
                }
                StringBuilder sb = new StringBuilder();
                cells.values().forEach(sb::append);
                out.add(sb.toString());
            }
            return out;
        }
    }

    /** Records the draws of the frames to come. */
    public static Rec record(Device d) {
        // The Rec reads the ids from this activity's renderer. Setting renderer.gl makes every
        // later frame draw through the recording proxy.
        Rec r = new Rec(d.activity());
        d.activity().renderer.gl = r.gl;
        return r;
    }

    /**
     * Starts the game (or goes on from the title) and slices "New Game", then the mode's menu
     * fruit at (x, y); expects that round to run. A classic round is left with nothing thrown:
     * its queued throws dropped and its burst clock reset.
     */
    public static Device round(Device d, float x, float y, int id) throws Exception {
        // A new device is started and its consent dialog accepted; a device passed in skips this
        // and goes on from where it stands.
        if (d == null) {
            d = new Device();
            d.start();
            d.step("consent accept");
        }
        // The stored value is written before the menu frames run, so the game sees 0 under this
        // key when it reads it.
        PreferenceManager.getDefaultSharedPreferences(d.activity()).edit().putInt("CoulayGame", 0).commit();
        d.frames(60);
        // Each swipe is followed by 200 frames, so the scene change it causes has finished before
        // the next input.
        d.swipe(-120, -90, 120, -90);
        d.frames(200);
        d.swipe(x - 50, y, x + 50, y);
        d.frames(200);
        assertEquals(id, d.activity().currentState.id);
        // Only state 81 is emptied. The cards are deactivated while holding the queue's lock; then
        // fruit already thrown is cleared and elapsed reset.
        if (id == 81) {
            ClassicScreen c = d.activity().classicScreen;
            synchronized (c.board.liveQueue) {
                for (ItemIterator it = c.board.liveQueue.iterator(); it.hasNext(); ) {
                    ((Card) it.next()).active = false;
                }
            }
            c.fruitLayer.clear();
            c.elapsed = 0f;
        }
        return d;
    }

    /** Throws a fruit as the spawner does, standing at (x, y), turned rot degrees about (ax, ay, az). */
    public static SpriteBase place(Device d, int type, float x, float y, float rot, float ax, float ay, float az) {
        FruitLayer l = d.activity().frameContext.fruitLayer;
        Card c = new Card();
        c.type = type;
        c.startX = x;
        c.startY = y;
        c.axis[0] = ax;
        c.axis[1] = ay;
        c.axis[2] = az;
        l.spawn(c);
        // spawn appends to activeFruits, so its last entry is the fruit just made from this card.
        SpriteBase s = (SpriteBase) l.activeFruits.get(l.activeFruits.size() - 1);
        // With zero spin, the fruit keeps the rotation set here for as long as the test runs.
        s.angularVel = 0f;
        s.rotation = rot;
        return s;
    }

    /**
     * Logs each texture upload by running surface creation again on a Rec. Then it checks the
     * chosen folder, that all 167 regions loaded, and each upload's size and min filter.
     */
    void uploadsEveryRegion(String folder, float uiScale) {
        Device d = new Device();
        d.start();
        FruitsActivity a = d.activity();
        Rec r = new Rec(a);
        Uploads.BY_NAME.clear();
        // Surface creation runs on the Rec's gl, so uploads are logged under names the Rec gave
        // out, the same names as t.ids.
        a.onSurfaceCreated(r.gl, null);
        d.frames(1);
        TextureBase t = a.renderer.textures;
        assertEquals(folder, t.folder);
        assertEquals(167, t.regions.length);
        assertEquals(167, Uploads.BY_NAME.size());
        List<Integer> nearest = Arrays.asList(101, 102, 103, 104, 105, 106, 113, 123, 160);
        for (int i = 0; i < 167; i++) {
            TextureRegion g = t.regions[i];
            // The fruit, juice and trail images and "new" have the same pixels in both sets.
            float k = i <= 110 || i == 134 || i == 166 ? 1f : uiScale;
            int[] expected = {Math.round(g.texWidth * k), Math.round(g.texHeight * k),
                    nearest.contains(i) ? GL10.GL_NEAREST : GL10.GL_LINEAR};
            assertTrue(folder + g.name, g.loaded);
            assertArrayEquals(folder + g.name, expected, Uploads.BY_NAME.get(t.ids[i]));
        }
    }

    @Test
    public void newSurfaceUploadsEveryRegionFromGfx320() {
        uploadsEveryRegion("gfx320/", 1f);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void newSurfaceUploadsEveryRegionFromGfx480() {
        uploadsEveryRegion("gfx480/", 1.5f);
    }

    @Test
    public void numberDisplaysShowTheDigitsOfTheirValues() throws Exception {
        // Stored before the round starts, so region 139 must show 3407 on the first recorded
        // frame.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("class_highscore", 3407).commit();
        Device d = round(null, -79, 0, 81);
        FruitsActivity a = d.activity();
        // Set directly on the screen, so the next frame's region 138 shows 1058 with no fruit cut.
        a.classicScreen.score = 1058;
        Rec r = record(d);
        d.frames(1);
        assertEquals(Arrays.asList("1058"), r.numbers(138));
        assertEquals(Arrays.asList("3407"), r.numbers(139));

        // Back, then the pause view's menu button, return to the menu; the same device then enters
        // the round with id 82.
        d.step("back");
        d.step("click pauseview_menu");
        round(d, 19, -93, 82);
        d.frames(70);
        r = record(d);
        d.frames(1);
        // After 70 frames the timer has run below 100. Region 138 is then drawn twice: first 0,
        // then the seconds left.
        int left = a.timerScreen.timerBar.value;
        assertTrue(left > 9 && left < 100);
        assertEquals(Arrays.asList("0", String.valueOf(left)), r.numbers(138));

        d.step("back");
        d.step("click pauseview_menu");
        // The round with id 79, where region 156 must show 1.
        round(d, 161, -75, 79);
        r = record(d);
        d.frames(1);
        assertEquals(Arrays.asList("1"), r.numbers(156));
    }

    @Test
    public void roundHudDrawsBackgroundPausePulseAndBanner() throws Exception {
        Device d = round(null, -79, 0, 81);
        Rec r = record(d);
        d.frames(1);
        // The background first, covering the screen.
        Draw bg = r.draws.get(0);
        assertEquals(123, bg.region);
        // Sorting the background's vertex x and y values gives its extent: at least the screen
        // width across and 320 units high.
        float[] x = new float[bg.count], y = new float[bg.count];
        for (int k = 0; k < bg.count; k++) {
            x[k] = bg.xyuv[4 * k];
            y[k] = bg.xyuv[4 * k + 1];
        }
        Arrays.sort(x);
        Arrays.sort(y);
        assertTrue(x[bg.count - 1] - x[0] >= ScreenMetrics.width && y[bg.count - 1] - y[0] >= 320f);
        // Region 141 is drawn at least once in the same frame.
        assertFalse(r.of(141).isEmpty());

        // Scoring: a fruit cut; then the round's end: a bomb cut.
        place(d, 0, 0, 0, 0, 0, 0, 1);
        d.swipe(-40, 0, 40, 0);
        d.frames(12);
        List<Float> icon = r.scales(129);
        assertEquals(0.9f, icon.get(0), 0f);
        // Icon 129 starts and ends at 0.9 and passes 0.9 × 1.2 after the cut, compared as exact
        // float products.
        assertTrue(icon.contains(0.9f * 1.2f));
        assertEquals(0.9f, icon.get(icon.size() - 1), 0f);

        // Type 10 placed at (0, 60), and the swipe runs along y = 60 through it.
        place(d, 10, 0, 60, 0, 0, 0, 1);
        d.swipe(-40, 60, 40, 60);
        d.frames(50);
        // The game-over banner walks the curve in order (a slow frame may skip a key): from its
        // first key through the overshoot, settling on the last.
        List<Float> banner = r.scales(163);
        float[] curve = AnimationTables.scaleCurve;
        int key = 0;
        // Each recorded scale must appear in scaleCurve at or after the previous match. A scale
        // missing from the curve, or out of order, runs key past its end and throws.
        for (float s : banner) {
            while (curve[key] != s) {
                key++;
            }
        }
        assertEquals(curve[0], banner.get(0), 0f);
        assertTrue(banner.contains(1.135f));
        // After all scales are matched, key must rest on the curve's last entry.
        assertEquals(curve.length - 1, key);
    }
}
