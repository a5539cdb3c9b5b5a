/*
 * A sprite built from one texture region that adds nothing to AnimatedSprite.
 */
package game.level;

import style.TextureRegion;

/** A fading message; see AnimatedSprite. */
public class EffectSprite extends AnimatedSprite
{
    public EffectSprite( TextureRegion texture )
    {
        super( texture );
    }
}
