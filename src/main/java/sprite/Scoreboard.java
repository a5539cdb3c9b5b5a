/*
 * Builds the result panel's parts from region slots of GameTextures and places them in panel
 * coordinates. It draws nothing itself.
 */
package sprite;

import app.sprite.GameTextures;
import app.sprite.HudPanel;
import text.ScoreDisplay;

/**
 * The parts of the result panel; ResultStage places and draws them. Coordinates are relative to
 * the panel's lower-left corner.
 */
public final class Scoreboard extends Sprite {
    public final ScoreDisplay scoreText;
    /** The "new best" badge. */
    public final HudPanel extra;
    public final HudPanel background;
    public final HudPanel successIcon;
    public final HudPanel failIcon;
    public float scale = 1.0f;

    public Scoreboard(GameTextures res) {
        this.background = new HudPanel(res, 124);
        this.background.setAnchor(0.0f, 0.0f);
        this.scoreText = new ScoreDisplay(res.regions[137]);
        this.scoreText.setAnchor(0.0f, -0.5f);
        // The score text sits 30 units across and 52 units up from the panel corner.
        this.scoreText.x = 30.0f;
        this.scoreText.y = 52.0f;
        // The badge gets no anchor or position here, so its owner must place it.
        this.extra = new HudPanel(res, 135);
        // The banners sit over the panel's top edge.
        this.successIcon = new HudPanel(res, 164);
        this.successIcon.setAnchor(0.0f, 0.0f);
        // The success and fail banners get the same anchor and y, so either one lands in the same
        // spot.
        this.successIcon.y = 95.0f;
        this.failIcon = new HudPanel(res, 163);
        this.failIcon.setAnchor(0.0f, 0.0f);
        this.failIcon.y = 95.0f;
    }
}
