// Stand-in for the device: the GL surface (a recording GL10 that hands out texture names), the GL
// thread of a GLSurfaceView (surface created/changed and one onDrawFrame per frame), the touch
// screen and the keys. It launches FruitsActivity under Robolectric, reads a script of what the
// player does (-Dscript=FILE) and prints what the screen holds after each step. It computes nothing
// of the game itself.
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braririo.tfssfyja.FruitsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Device {
    /** Frame time the stand-in GL thread gives each frame, in ms. */
    static final int FRAME_MS = 16;

    ActivityController<FruitsActivity> controller;

    public FruitsActivity activity() {
        return activity;
    }
    FruitsActivity activity;
    GL10 gl;
    int glCalls;
    int nextTexture = 1;
    int surfaceW, surfaceH;
    final List<Dialog> seenDialogs = new ArrayList<>();

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            System.out.println("usage: -Dscript=FILE");
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(script));
        int first = 0;
        if (!lines.isEmpty() && lines.get(0).trim().startsWith("display ")) {
            RuntimeEnvironment.setQualifiers(lines.get(0).trim().substring(8).trim());
            first = 1;
        }
        start();
        for (int i = first; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            report(line);
        }
        System.out.println("saved preferences: " + new TreeMap<>(
                PreferenceManager.getDefaultSharedPreferences(activity).getAll()));
    }

    /** Launches the activity and plays the GL thread's first surface. */
    public void start() {
        // Every GL call except glGenTextures does nothing here and returns false, 0, 0f or null,
        // unlike a real GL10, which draws and reports the state asked for.
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    glCalls++;
                    if (method.getName().equals("glGenTextures")) {
                        int n = (Integer) args[0];
                        int[] ids = (int[]) args[1];
                        int off = (Integer) args[2];
                        for (int k = 0; k < n; k++) {
                            ids[off + k] = nextTexture++;
                        }
                    }
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    return null;
                });
        // The device's media decoder: every track opens as a 10-minute clip (a short looping clip
        // would flood the stand-in player's message queue).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        controller = Robolectric.buildActivity(FruitsActivity.class).setup();
        activity = controller.get();
        idle(0);
        report("launch");
        newSurface();
    }

    /** A new GL surface: created, then changed to the window's size in pixels. */
    public void newSurface() {
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The surface always gets the larger display side as its width, landscape whatever the
        // display's orientation, where a real GLSurfaceView reports the window's actual size.
        surfaceW = Math.max(dm.widthPixels, dm.heightPixels);
        surfaceH = Math.min(dm.widthPixels, dm.heightPixels);
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, surfaceW, surfaceH);
        report("surface " + surfaceW + "x" + surfaceH + " created, " + glCalls + " GL calls so far");
        frames(1);
    }

    void idle(int ms) {
        if (ms > 0) {
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each frame advances the main looper by a fixed 16 ms, then draws once on the calling
            // thread, where a real GLSurfaceView draws on its own GL thread at the display's pace.
            idle(FRAME_MS);
            activity.onDrawFrame(gl);
        }
    }

    /** Records the sound ids the game plays, passing each on to the engine in use. */
    public static final class Recorder extends fruit.SoundEngine {
        final fruit.SoundEngine engine;
        public final List<Integer> played = new ArrayList<>();

        Recorder(fruit.SoundEngine engine) {
            this.engine = engine;
        }

        @Override
        public void play(int id) {
            played.add(id);
            engine.play(id);
        }

        @Override
        public void pause() {
            engine.pause();
        }

        @Override
        public void resume() {
            engine.resume();
        }

        @Override
        public void release() {
            engine.release();
        }
    }

    /** Puts a recorder between the game and its sound engine (again after the game swaps engines). */
    public Recorder recorder() {
        if (!(FruitsActivity.soundEngine instanceof Recorder)) {
            Recorder r = new Recorder(FruitsActivity.soundEngine);
            FruitsActivity.soundEngine = r;
            activity.frameContext.sounds = r;
        }
        return (Recorder) FruitsActivity.soundEngine;
    }

    public void step(String line) throws Exception {
        recorder();
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "frames":
                frames(Integer.parseInt(a[1]));
                break;
            case "swipe":
                swipe(f(a[1]), f(a[2]), f(a[3]), f(a[4]));
                break;
            case "back":
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
                idle(0);
                break;
            case "click":
                View v = activity.findViewById(activity.getResources().getIdentifier(a[1], "id", activity.getPackageName()));
                v.performClick();
                idle(0);
                break;
            case "dialog":
                pressDialogButton(line.substring(line.indexOf(' ') + 1).trim());
                break;
            case "pause":
                controller.pause().stop();
                idle(0);
                break;
            case "resume":
                controller.restart().resume();
                idle(0);
                break;
            case "surface":
                newSurface();
                break;
            case "ad":
                if (!rewarded.RewardedVideoAd.answer(a[1].equals("watch"))) {
                    throw new IllegalStateException("no ad shown");
                }
                idle(0);
                break;
            case "consent":
                pressDialogButton(a[1].equals("accept") ? "Accept" : "Refuse");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    static float f(String s) {
        return Float.parseFloat(s);
    }

    float toPixelX(float x) {
        return (x + activity.halfWidth) * activity.scaleX;
    }

    float toPixelY(float y) {
        return (activity.halfHeight - y) * activity.scaleY;
    }

    /** A finger from (x1, y1) to (x2, y2) in design units, one frame after each move. */
    public void swipe(float x1, float y1, float x2, float y2) {
        View view = activity.glView;
        long t = android.os.SystemClock.uptimeMillis();
        touch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, toPixelX(x1), toPixelY(y1), 0));
        frames(1);
        float len = (float) Math.hypot(x2 - x1, y2 - y1);
        // A finger starts with a short step (under 20 units, which starts a fresh stroke), then
        // moves in steps of about 24 units.
        float start = Math.min(10f, len / 2f) / len;
        int steps = Math.max(1, (int) Math.ceil((len - 10f) / 24f));
        for (int i = 0; i <= steps; i++) {
            float k = start + (1f - start) * i / steps;
            float x = x1 + (x2 - x1) * k;
            float y = y1 + (y2 - y1) * k;
            touch(view, MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toPixelX(x), toPixelY(y), 0));
            frames(1);
        }
        touch(view, MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toPixelX(x2), toPixelY(y2), 0));
        frames(1);
    }

    void touch(View view, MotionEvent e) {
        activity.onTouch(view, e);
        e.recycle();
    }

    /** Presses the button or clickable text with this label in the newest shown dialog. */
    public void pressDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new IllegalStateException("no dialog shown");
        }
        View v = findByText(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new IllegalStateException("no button '" + text + "' in the dialog");
        }
        v.performClick();
        idle(0);
    }

    static View findByText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findByText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Prints what the screen holds now. */
    public void report(String step) {
        StringBuilder sb = new StringBuilder("> ").append(step).append('\n');
        fruit.Scene s = activity.currentState;
        sb.append("  scene ").append(s == null ? "-" : s.id + " " + s.getClass().getSimpleName());
        if (s instanceof overlay.TransitionScene && ((overlay.TransitionScene) s).next != null) {
            fruit.Scene n = ((overlay.TransitionScene) s).next;
            sb.append(" over ").append(n.id).append(' ').append(n.getClass().getSimpleName());
        }
        sb.append('\n');
        fruit.Scene round = s == null ? null : activity.findActiveState(s);
        if (round instanceof fruit.ScoredScene) {
            fruit.ScoredScene ss = (fruit.ScoredScene) round;
            sb.append("  score ").append(ss.score).append("  best ").append(ss.highScore);
            if (round instanceof fruit.ClassicScreen) {
                sb.append("  lives ").append(((fruit.ClassicScreen) round).lives);
            } else if (round instanceof app.sprite.TimerScreen) {
                sb.append("  seconds left ").append(((app.sprite.TimerScreen) round).timerBar.value);
            } else if (round instanceof app.sprite.GameScreen) {
                sb.append("  stage ").append(((app.sprite.GameScreen) round).levelScene.round + 1);
            }
            sb.append('\n');
        }
        if (activity.pauseView.getVisibility() == View.VISIBLE) {
            sb.append("  pause view shown\n");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("  dialog: ").append(describe(d)).append('\n');
        }
        if (rewarded.RewardedVideoAd.current != null) {
            sb.append("  ad shown (answer with: ad watch | ad skip)\n");
        }
        Recorder r = recorder();
        sb.append("  sounds ").append(r.played).append("  music mode ").append(activity.musicMode)
                .append(activity.player != null && activity.player.isPlaying() ? " (playing)" : " (silent)").append('\n');
        r.played.clear();
        System.out.println(sb);
    }

    static String describe(Dialog d) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = shadowOf(d).getTitle();
        if (title != null) {
            sb.append('"').append(title).append("\" ");
        }
        List<String> texts = new ArrayList<>();
        collectTexts(d.getWindow().getDecorView(), texts);
        sb.append(texts);
        return sb.toString();
    }

    static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add((v instanceof Button ? "[" : "") + ((TextView) v).getText() + (v instanceof Button ? "]" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
