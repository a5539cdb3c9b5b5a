/*
 * A StageEntity with model index 19 and regions 115 and 133, whose draw shifts the whole entity by
 * offset along x. forward, speed and limit are only stored here.
 */
package sprite;

import app.sprite.GameTextures;
import scene.GlRenderer;

/**
 * A stage entity whose label slides back and forth by offset.
 */
public final class Slider extends StageEntity {
    public boolean forward = true;
    public float offset = 0.0f;
    public float speed = 1.0f;
    public float limit = 20.0f;

    public Slider(GameTextures res) {
        super(19, res, 115, 133);
    }

    @Override
    public void draw(GlRenderer r) {
        r.gl.glPushMatrix();
        // The push and pop keep the shift from reaching later draws.
        r.gl.glTranslatef(this.offset, 0.0f, 0.0f);
        super.draw(r);
        r.gl.glPopMatrix();
    }
}
