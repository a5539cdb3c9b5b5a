/*
 * Starts the game on an 800x480 landscape display and follows it from surface creation through
 * loading to the title and into mode select. Creating the surface enters the loading scene, which
 * after one frame hands over to the title with every region from the gfx480 folder loaded. A
 * horizontal swipe then selects New Game.
 */
package com.braririo.tfssfyja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import play.Device;
import style.TextureRegion;

/** On an 800x480 display, so the start takes the 480-pixel textures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {

    /** Start-up: loading (78) hands over to the title (80), "New Game" opens 85. */
    @Test
    public void loadingHandsOverToTitleWhoseNewGameOpensModeSelect() throws Exception {
        Device d = new Device();
        d.start();
        FruitsActivity a = d.activity();
        d.step("consent accept");
        // Surface creation is called by hand because the GL renderer is not driven here.
        a.onSurfaceCreated(a.renderer.gl, null);
        assertSame(a.loadingScene, a.currentState);
        assertSame(a.defaultState, a.loadingScene.next);
        d.frames(1);
        assertSame(a.defaultState, a.currentState);
        assertEquals("gfx480/", a.renderer.textures.folder);
        for (TextureRegion r : a.renderer.textures.regions) {
            assertTrue(r.name, r.loaded);
        }
        d.frames(60);
        // A horizontal swipe across y = -90 hits New Game, and 200 frames let the mode-select
        // scene take over.
        d.swipe(-120, -90, 120, -90);
        d.frames(200);
        assertSame(a.menuStage, a.currentState);
        assertEquals(85, a.currentState.id);
    }
}
