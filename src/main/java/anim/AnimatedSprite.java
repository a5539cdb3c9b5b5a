/*
 * Passes an array of HudPanel children to the SpriteSwitcher constructor and adds nothing else.
 */
package anim;

import app.sprite.HudPanel;
import widget.SpriteSwitcher;

/** A flipbook of panels; see SpriteSwitcher. */
public class AnimatedSprite extends SpriteSwitcher {

    public AnimatedSprite(HudPanel[] children) {
        super(children);
    }
}
