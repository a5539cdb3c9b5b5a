/*
 * Builds the fixed table of image regions that GameTextures holds. loadTextures creates one
 * TextureRegion per image file name, passes the whole array to GameTextures.applyFilters, stores
 * that same array in the inherited regions field, and then writes each element's array position
 * into its index field. The constructor only forwards the Resources and a fixed prefix string to
 * the superclass. Order in the array literal matters, because a region's index is simply where it
 * sits in that literal.
 */
package app.sprite;

import android.content.res.Resources;
import style.TextureRegion;

/**
 * Adds no fields of its own; its state is the inherited regions array, which this class fills with
 * TextureRegion objects whose index matches their position in it.
 */
public final class FruitSpriteAtlas extends GameTextures
{
    /**
     * Forwards to GameTextures without calling loadTextures itself, so in the code here the
     * regions are built only once loadTextures runs.
     */
    public FruitSpriteAtlas(Resources resources)
    {
        // The Resources object is passed on unchanged, and the string "gfx480/" is fixed; the file
        // names listed below carry no prefix of their own.
        super(resources, "gfx480/");
    }

    /**
     * Every call allocates a new array of new TextureRegion objects and replaces whatever regions
     * held, so a second call assigns indices 0 to 166 again to the fresh objects. Seven entries
     * (life.png, number_3.png, number_big.png, number_small.png, points.png, shuiguo.png and
     * task_number.png) pass a fifth integer of 2, 10 or 11; all others use the four-value
     * constructor.
     */
    @Override
    public final void loadTextures()
    {
        // The 167 entries fall into three runs. Indices 0 to 110 run alphabetically from
        // blackboon.png to yezi.png, and each repeats its first pair of values as its second pair,
        // such as 256, 256, 256, 256 or 64, 32, 64, 32 for the slice_body files. Indices 111 to
        // 165 run alphabetically from achivement.png to tip_guide.png; in every one the first pair
        // is no larger than the second, such as 134.66652 by 30.666636 against 170.66649 by
        // 42.666622. chengzi.png comes last at index 166, after the second run rather than among
        // the other 256-value entries.
        TextureRegion[] textures = new TextureRegion[]{
                new TextureRegion("blackboon.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("boluo.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("caomei.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("huohua_01.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("huohua_02.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("huohua_03.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("juice_boluo_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_boluo_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_boluo_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_boluo_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_green_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_kiwifruit_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_red_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_white_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_fly_yellow_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_green_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_green_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_green_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_kiwifruit_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_kiwifruit_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_kiwifruit_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_red_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_red_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_red_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_white_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_white_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_white_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_yellow_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new TextureRegion("juice_yellow_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("juice_yellow_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new TextureRegion("li.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("mihoutao.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("pingguo.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("scratch_shining_long.png", 64.0f, 256.0f, 64.0f, 256.0f),
                new TextureRegion("scratch_shining_short.png", 64.0f, 256.0f, 64.0f, 256.0f),
                new TextureRegion("slice_body_01.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("slice_body_02.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("slice_body_03.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("slice_body_04.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("slice_body_05.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("slice_body_06.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new TextureRegion("xiangjiao.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("xigua.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("xihongshi.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("yezi.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new TextureRegion("achivement.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("alarm.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
                new TextureRegion("belt.png", 65.99993f, 64.666595f, 85.333244f, 85.333244f),
                new TextureRegion("border.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
                new TextureRegion("button_bg_blue.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new TextureRegion("button_bg_green.png", 109.33322f, 109.33322f, 170.66649f, 170.66649f),
                new TextureRegion("button_bg_orange.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new TextureRegion("button_bg_red.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new TextureRegion("classic.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
                new TextureRegion("comingsoon.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("fruitout_tip.png", 57.333275f, 57.333275f, 85.333244f, 85.333244f),
                new TextureRegion("game_background.jpg", 533.33276f, 319.99966f, 682.66595f, 341.33298f),
                new TextureRegion("gameover_score_back.png", 341.33298f, 146.66652f, 341.33298f, 170.66649f),
                new TextureRegion("help_1.png", 273.99973f, 83.999916f, 341.33298f, 85.333244f),
                new TextureRegion("help_2.png", 340.66632f, 49.333282f, 341.33298f, 85.333244f),
                new TextureRegion("help_3.png", 485.33282f, 49.333282f, 682.66595f, 85.333244f),
                new TextureRegion("highscore.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("icon_apple.png", 42.666622f, 42.666622f, 42.666622f, 42.666622f),
                new TextureRegion("life.png", 66.666595f, 33.333298f, 85.333244f, 42.666622f, 2),
                new TextureRegion("logo.png", 250.66641f, 149.33318f, 341.33298f, 170.66649f),
                new TextureRegion("mode_select.png", 247.33307f, 61.999935f, 341.33298f, 85.333244f),
                new TextureRegion("moregames.png", 137.33319f, 26.66664f, 170.66649f, 42.666622f),
                new TextureRegion("new.png", 60.0f, 42.0f, 64.0f, 64.0f),
                new TextureRegion("newbest.png", 61.999935f, 61.999935f, 85.333244f, 85.333244f),
                new TextureRegion("newgame.png", 147.33318f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("number_3.png", 213.33311f, 42.666622f, 341.33298f, 42.666622f, 10),
                new TextureRegion("number_big.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 11),
                new TextureRegion("number_small.png", 153.33318f, 19.333313f, 170.66649f, 21.333311f, 10),
                new TextureRegion("oneshot.png", 170.66649f, 32.0f, 170.66649f, 42.666622f),
                new TextureRegion("pause_button.png", 35.333298f, 35.333298f, 42.666622f, 42.666622f),
                new TextureRegion("pipeline.png", 90.66657f, 24.666641f, 170.66649f, 42.666622f),
                new TextureRegion("play.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("points.png", 35.99996f, 13.33332f, 42.666622f, 21.333311f, 2),
                new TextureRegion("retry.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("rock_24h.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("scores.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
                new TextureRegion("shuiguo.png", 400.0f, 42.666622f, 682.66595f, 42.666622f, 10),
                new TextureRegion("stage.png", 57.99994f, 17.99998f, 85.333244f, 21.333311f),
                new TextureRegion("stages.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
                new TextureRegion("start_general.png", 251.99974f, 277.33304f, 341.33298f, 341.33298f),
                new TextureRegion("submit.png", 86.66657f, 25.999973f, 170.66649f, 42.666622f),
                new TextureRegion("super_combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
                new TextureRegion("task_help1.png", 407.99957f, 57.99994f, 682.66595f, 85.333244f),
                new TextureRegion("task_levelup.png", 287.33304f, 44.66662f, 341.33298f, 85.333244f),
                new TextureRegion("task_number.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 11),
                new TextureRegion("taskborder.png", 245.33308f, 64.666595f, 341.33298f, 85.333244f),
                new TextureRegion("time_mode.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new TextureRegion("timer_green.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new TextureRegion("timer_light.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new TextureRegion("timer_red.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new TextureRegion("tip_best.png", 65.33327f, 21.333311f, 85.333244f, 21.333311f),
                new TextureRegion("tip_gameover.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
                new TextureRegion("tip_gongrats.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
                new TextureRegion("tip_guide.png", 96.666565f, 96.666565f, 170.66649f, 170.66649f),
                new TextureRegion("chengzi.png", 256.0f, 256.0f, 256.0f, 256.0f)
        };

        // Runs on the complete array before it is published in regions and before any index is
        // written. applyFilters receives the same array object that is stored on the next line, so
        // whatever it changes in the array or its elements is what regions ends up holding.
        GameTextures.applyFilters(textures);
        // regions now refers to this array itself, not a copy, so the index loop below still
        // updates the objects reachable through regions; any array regions held before is
        // replaced.
        regions = textures;

        // Each region remembers its position in the atlas.
        for (int i = 0; i < 167; i++)
        {
            // The bound 167 equals the number of entries listed above, so indices run 0 to 166;
            // achivement.png gets 111 and chengzi.png gets 166. Adding or removing an entry means
            // changing this bound: a shorter array throws ArrayIndexOutOfBoundsException, and a
            // longer one leaves its extra regions untouched by this loop. Inserting an entry in
            // the middle also shifts the index of every entry after it.
            textures[i].index = i;
        }
    }
}
