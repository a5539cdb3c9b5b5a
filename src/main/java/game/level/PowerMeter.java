/*
 * Assembles a meter from three sprites (a base, a gauge clipped to 0x28 rows of its texture, and a
 * tip) and takes its size from the gauge texture. setPower maps a value from 0 to maxPower
 * linearly onto minValue through minValue plus limit. It clamps only at the top and reports
 * whether clamping happened.
 */
package game.level;

import app.sprite.GameTextures;
import app.sprite.HudPanel;
import app.sprite.Sprite;
import sprite.SpriteNode;
import style.TextureRegion;

public final class PowerMeter extends SpriteNode
{
    public PowerMeter( GameTextures textures )
    {
        super();

        TextureRegion[] regions = textures.regions;

        final TextureRegion wheelTex = regions[159];
        final HudPanel wheelSprite = base = new HudPanel( wheelTex );
        wheelSprite.setAnchor( -0.5f, -1f );
        
        final TextureRegion meterTex = regions[161];
        final Sprite meterSprite = gauge = new Sprite( meterTex );
        meterSprite.setRegion( 0, 0, meterTex.width, 0x28 );
        meterSprite.pivotX = -0.5f;
        meterSprite.pivotY = -1f;
        meterSprite.setAnchor( -.5f, -1f );
        
        final TextureRegion pointerTex = regions[160];
        final HudPanel pointerSprite = tip = new HudPanel( pointerTex );
        pointerSprite.setAnchor( -0.5f, -1f );
        
        width = meterTex.width;
        height = meterTex.height;
        
        minValue = 2f;
        limit = 45f;
        current = 2f;
    }

    public final float minValue, limit;

    public final HudPanel base;

    public final HudPanel tip;

    public final Sprite gauge;

    public float current;

    public float maxPower;

    /**
     * For example, with maxPower 45000, the value 22500 gives 22500 × 45 / 45000 + 2 = 24.5. Any
     * value above maxPower gives 47 and returns true. Negative values are not clamped and read
     * below minValue.
     */
    public final boolean setPower( float value )
    {
        float maxValue = this.maxPower, R = this.limit, minV = this.minValue;
        boolean atMax;
        if( value > maxValue )
        {
            this.current = minV + R;
            atMax = true;
        }
        else
        {
            this.current = value * R / maxValue + minV;
            atMax = false;
        }
        return atMax;
    }
}
