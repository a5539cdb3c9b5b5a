/*
 * Builds the game's fixed list of 167 image regions, gives each one of two shared GL filter
 * settings, and publishes the list as the base class's regions. Each region's position in the list
 * is its id: the index loop at the end of loadTextures stamps it, applyFilters picks regions by
 * it, and the static frame tables name animation frames by it. The two filter objects are
 * configured once, in the static block, when the class is initialised. Both the filter pass and
 * the index pass therefore depend on the exact order and length of the list built in loadTextures.
 */
package app.sprite;

import android.content.res.Resources;
import filter.TextureFilter;
import style.TextureBase;
import style.TextureRegion;

/**
 * Describes all textures of the game.
 */
public class GameTextures extends TextureBase {

	/**
	 * Shared filter instance: every region that applyFilters does not override points to this same
	 * object, so changing one of its fields later changes sampling for all of those regions at
	 * once.
	 */
	public static final TextureFilter linearRepeat = new TextureFilter(0);
	/**
	 * Second shared instance. Only the regions listed at the end of applyFilters use it, and they
	 * share it by reference in the same way as linearRepeat.
	 */
	public static final TextureFilter nearestRepeat = new TextureFilter(0);

	// GL_LINEAR / GL_NEAREST filtering, both with GL_REPEAT wrapping
	static {
		// This block runs once, during class initialisation, before any code in this class can
		// read the two fields. Both filters are therefore fully set before applyFilters hands them
		// to regions.
		linearRepeat.minFilter = 9729;
		linearRepeat.magFilter = 9729;
		linearRepeat.wrapS = 10497;
		linearRepeat.wrapT = 10497;
		nearestRepeat.minFilter = 9728;
		nearestRepeat.magFilter = 9728;
		nearestRepeat.wrapS = 10497;
		nearestRepeat.wrapT = 10497;
	}

	/**
	 * Passes the resources and the image folder on; this class assigns regions only in loadTextures,
	 * so nothing is published before that method runs.
	 */
	public GameTextures(Resources resources, String folder) {
		super(resources, folder);
	}

	/**
	 * Builds all 167 regions, gives each a filter, publishes them as regions and stamps each with
	 * its array position. The array position is the texture id: the frame tables below and
	 * applyFilters name regions by these numbers, so inserting or reordering an entry shifts every
	 * later id. chengzi.png sits at 166, after both sorted runs, and appending there keeps all
	 * existing ids valid.
	 */
	public void loadTextures() {
		// The length 167 is repeated as a literal in the index loop below and in applyFilters, so
		// all three must change together when an entry is added.
		TextureRegion[] textureRegions = new TextureRegion[167];
		// In the first sorted run (ids 0 to 110), whole-fruit images are 256 by 256, fly frames
		// 128 by 128 and the first juice frame of each colour 64 by 64, with both size pairs
		// equal.
		textureRegions[0] = new TextureRegion("blackboon.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[1] = new TextureRegion("boluo.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[2] = new TextureRegion("caomei.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[3] = new TextureRegion("huohua_01.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[4] = new TextureRegion("huohua_02.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[5] = new TextureRegion("huohua_03.png", 256.0F, 256.0F, 256.0F, 256.0F);
		// Ids 6, 7 and 8 (files _1, _4 and _5) are exactly the three ids in boluoJuiceFrames. The
		// first frame is 64 pixels and the other two are 128.
		textureRegions[6] = new TextureRegion("juice_boluo_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		textureRegions[7] = new TextureRegion("juice_boluo_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[8] = new TextureRegion("juice_boluo_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// The boluo fly frames occupy ids 9 to 20. boluoFlyFrames lists ids 10 to 20, which is
		// eleven entries.
		textureRegions[9] = new TextureRegion("juice_fly_boluo_00.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[10] = new TextureRegion("juice_fly_boluo_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[11] = new TextureRegion("juice_fly_boluo_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[12] = new TextureRegion("juice_fly_boluo_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[13] = new TextureRegion("juice_fly_boluo_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[14] = new TextureRegion("juice_fly_boluo_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[15] = new TextureRegion("juice_fly_boluo_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[16] = new TextureRegion("juice_fly_boluo_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[17] = new TextureRegion("juice_fly_boluo_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[18] = new TextureRegion("juice_fly_boluo_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[19] = new TextureRegion("juice_fly_boluo_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[20] = new TextureRegion("juice_fly_boluo_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// The green fly frames occupy ids 21 to 32. greenFlyFrames lists ids 22 to 32.
		textureRegions[21] = new TextureRegion("juice_fly_green_00.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[22] = new TextureRegion("juice_fly_green_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[23] = new TextureRegion("juice_fly_green_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[24] = new TextureRegion("juice_fly_green_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[25] = new TextureRegion("juice_fly_green_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[26] = new TextureRegion("juice_fly_green_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[27] = new TextureRegion("juice_fly_green_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[28] = new TextureRegion("juice_fly_green_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[29] = new TextureRegion("juice_fly_green_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[30] = new TextureRegion("juice_fly_green_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[31] = new TextureRegion("juice_fly_green_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[32] = new TextureRegion("juice_fly_green_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[33] = new TextureRegion("juice_fly_kiwifruit_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[34] = new TextureRegion("juice_fly_kiwifruit_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[35] = new TextureRegion("juice_fly_kiwifruit_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[36] = new TextureRegion("juice_fly_kiwifruit_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[37] = new TextureRegion("juice_fly_kiwifruit_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[38] = new TextureRegion("juice_fly_kiwifruit_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[39] = new TextureRegion("juice_fly_kiwifruit_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[40] = new TextureRegion("juice_fly_kiwifruit_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[41] = new TextureRegion("juice_fly_kiwifruit_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[42] = new TextureRegion("juice_fly_kiwifruit_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[43] = new TextureRegion("juice_fly_kiwifruit_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[44] = new TextureRegion("juice_fly_kiwifruit_12.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[45] = new TextureRegion("juice_fly_red_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[46] = new TextureRegion("juice_fly_red_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[47] = new TextureRegion("juice_fly_red_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[48] = new TextureRegion("juice_fly_red_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[49] = new TextureRegion("juice_fly_red_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[50] = new TextureRegion("juice_fly_red_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[51] = new TextureRegion("juice_fly_red_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[52] = new TextureRegion("juice_fly_red_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// The two scratch strips are the only tall entries in the first run, at 64 wide by 256
		// high.
		textureRegions[53] = new TextureRegion("juice_fly_red_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[54] = new TextureRegion("juice_fly_red_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// The six slice body frames (ids 101 to 106) are 64 by 32 and are all switched to
		// nearestRepeat in applyFilters.
		textureRegions[55] = new TextureRegion("juice_fly_red_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[56] = new TextureRegion("juice_fly_red_12.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[57] = new TextureRegion("juice_fly_white_00.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[58] = new TextureRegion("juice_fly_white_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[59] = new TextureRegion("juice_fly_white_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[60] = new TextureRegion("juice_fly_white_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[61] = new TextureRegion("juice_fly_white_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[62] = new TextureRegion("juice_fly_white_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[63] = new TextureRegion("juice_fly_white_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[64] = new TextureRegion("juice_fly_white_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// The second sorted run starts here. In every entry of the list, the third and fourth
		// numbers are powers of two no smaller than the first and second; from this point the
		// first pair is often smaller, for example alarm.png at 296 by 65 against 512 by 128.
		textureRegions[65] = new TextureRegion("juice_fly_white_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[66] = new TextureRegion("juice_fly_white_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[67] = new TextureRegion("juice_fly_white_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[68] = new TextureRegion("juice_fly_white_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[69] = new TextureRegion("juice_fly_yellow_01.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[70] = new TextureRegion("juice_fly_yellow_02.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[71] = new TextureRegion("juice_fly_yellow_03.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[72] = new TextureRegion("juice_fly_yellow_04.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[73] = new TextureRegion("juice_fly_yellow_05.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[74] = new TextureRegion("juice_fly_yellow_06.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[75] = new TextureRegion("juice_fly_yellow_07.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[76] = new TextureRegion("juice_fly_yellow_08.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// This is the only .jpg in the list. It has a 480 by 320 first pair against 512 by 512,
		// and applyFilters switches it to nearestRepeat.
		textureRegions[77] = new TextureRegion("juice_fly_yellow_09.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[78] = new TextureRegion("juice_fly_yellow_10.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[79] = new TextureRegion("juice_fly_yellow_11.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[80] = new TextureRegion("juice_fly_yellow_12.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[81] = new TextureRegion("juice_green_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		textureRegions[82] = new TextureRegion("juice_green_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[83] = new TextureRegion("juice_green_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		// Only seven entries pass a sixth argument: life.png and points.png pass 2, and the five
		// number or digit-strip images below pass 10 or 11.
		textureRegions[84] = new TextureRegion("juice_kiwifruit_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		textureRegions[85] = new TextureRegion("juice_kiwifruit_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[86] = new TextureRegion("juice_kiwifruit_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[87] = new TextureRegion("juice_red_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		textureRegions[88] = new TextureRegion("juice_red_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[89] = new TextureRegion("juice_red_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[90] = new TextureRegion("juice_white_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		// number_3, number_small and shuiguo pass 10, while number_big and task_number pass 11, so
		// the two number_ strips sharing a prefix do not take the same value.
		textureRegions[91] = new TextureRegion("juice_white_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[92] = new TextureRegion("juice_white_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[93] = new TextureRegion("juice_yellow_1.png", 64.0F, 64.0F, 64.0F, 64.0F);
		textureRegions[94] = new TextureRegion("juice_yellow_4.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[95] = new TextureRegion("juice_yellow_5.png", 128.0F, 128.0F, 128.0F, 128.0F);
		textureRegions[96] = new TextureRegion("li.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[97] = new TextureRegion("mihoutao.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[98] = new TextureRegion("pingguo.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[99] = new TextureRegion("scratch_shining_long.png", 64.0F, 256.0F, 64.0F, 256.0F);
		textureRegions[100] = new TextureRegion("scratch_shining_short.png", 64.0F, 256.0F, 64.0F, 256.0F);
		textureRegions[101] = new TextureRegion("slice_body_01.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[102] = new TextureRegion("slice_body_02.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[103] = new TextureRegion("slice_body_03.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[104] = new TextureRegion("slice_body_04.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[105] = new TextureRegion("slice_body_05.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[106] = new TextureRegion("slice_body_06.png", 64.0F, 32.0F, 64.0F, 32.0F);
		textureRegions[107] = new TextureRegion("xiangjiao.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[108] = new TextureRegion("xigua.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[109] = new TextureRegion("xihongshi.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[110] = new TextureRegion("yezi.png", 256.0F, 256.0F, 256.0F, 256.0F);
		textureRegions[111] = new TextureRegion("achivement.png", 135.0F, 31.0F, 256.0F, 32.0F);
		textureRegions[112] = new TextureRegion("alarm.png", 296.0F, 65.0F, 512.0F, 128.0F);
		textureRegions[113] = new TextureRegion("belt.png", 66.0F, 65.0F, 128.0F, 128.0F);
		textureRegions[114] = new TextureRegion("border.png", 296.0F, 65.0F, 512.0F, 128.0F);
		textureRegions[115] = new TextureRegion("button_bg_blue.png", 76.0F, 76.0F, 128.0F, 128.0F);
		textureRegions[116] = new TextureRegion("button_bg_green.png", 110.0F, 110.0F, 128.0F, 128.0F);
		textureRegions[117] = new TextureRegion("button_bg_orange.png", 76.0F, 76.0F, 128.0F, 128.0F);
		textureRegions[118] = new TextureRegion("button_bg_red.png", 76.0F, 76.0F, 128.0F, 128.0F);
		textureRegions[119] = new TextureRegion("classic.png", 89.0F, 31.0F, 128.0F, 32.0F);
		textureRegions[120] = new TextureRegion("combo.png", 131.0F, 78.0F, 256.0F, 128.0F);
		textureRegions[121] = new TextureRegion("comingsoon.png", 135.0F, 31.0F, 256.0F, 32.0F);
		textureRegions[122] = new TextureRegion("fruitout_tip.png", 58.0F, 58.0F, 64.0F, 64.0F);
		textureRegions[123] = new TextureRegion("game_background.jpg", 480.0F, 320.0F, 512.0F, 512.0F);
		textureRegions[124] = new TextureRegion("gameover_score_back.png", 343.0F, 147.0F, 512.0F, 256.0F);
		textureRegions[125] = new TextureRegion("help_1.png", 275.0F, 84.0F, 512.0F, 128.0F);
		textureRegions[126] = new TextureRegion("help_2.png", 342.0F, 50.0F, 512.0F, 64.0F);
		textureRegions[127] = new TextureRegion("help_3.png", 488.0F, 50.0F, 512.0F, 64.0F);
		textureRegions[128] = new TextureRegion("highscore.png", 135.0F, 31.0F, 256.0F, 32.0F);
		textureRegions[129] = new TextureRegion("icon_apple.png", 43.0F, 43.0F, 64.0F, 64.0F);
		textureRegions[130] = new TextureRegion("life.png", 67.0F, 34.0F, 128.0F, 64.0F, 2);
		textureRegions[131] = new TextureRegion("logo.png", 252.0F, 150.0F, 256.0F, 256.0F);
		textureRegions[132] = new TextureRegion("mode_select.png", 249.0F, 62.0F, 256.0F, 64.0F);
		textureRegions[133] = new TextureRegion("moregames.png", 138.0F, 27.0F, 256.0F, 32.0F);
		textureRegions[134] = new TextureRegion("new.png", 60.0F, 42.0F, 64.0F, 64.0F);
		textureRegions[135] = new TextureRegion("newbest.png", 62.0F, 62.0F, 64.0F, 64.0F);
		textureRegions[136] = new TextureRegion("newgame.png", 148.0F, 31.0F, 256.0F, 32.0F);
		textureRegions[137] = new TextureRegion("number_3.png", 214.0F, 43.0F, 256.0F, 64.0F, 10);
		textureRegions[138] = new TextureRegion("number_big.png", 214.0F, 26.0F, 256.0F, 32.0F, 11);
		textureRegions[139] = new TextureRegion("number_small.png", 154.0F, 19.0F, 256.0F, 32.0F, 10);
		textureRegions[140] = new TextureRegion("oneshot.png", 128.0F, 32.0F, 128.0F, 32.0F);
		textureRegions[141] = new TextureRegion("pause_button.png", 36.0F, 36.0F, 64.0F, 64.0F);
		textureRegions[142] = new TextureRegion("pipeline.png", 91.0F, 25.0F, 128.0F, 32.0F);
		textureRegions[143] = new TextureRegion("play.png", 89.0F, 31.0F, 128.0F, 32.0F);
		textureRegions[144] = new TextureRegion("points.png", 36.0F, 13.0F, 64.0F, 16.0F, 2);
		textureRegions[145] = new TextureRegion("retry.png", 89.0F, 31.0F, 128.0F, 32.0F);
		textureRegions[146] = new TextureRegion("rock_24h.png", 135.0F, 31.0F, 256.0F, 32.0F);
		textureRegions[147] = new TextureRegion("scores.png", 62.0F, 15.0F, 64.0F, 16.0F);
		textureRegions[148] = new TextureRegion("shuiguo.png", 400.0F, 43.0F, 512.0F, 64.0F, 10);
		textureRegions[149] = new TextureRegion("stage.png", 58.0F, 18.0F, 64.0F, 32.0F);
		textureRegions[150] = new TextureRegion("stages.png", 62.0F, 15.0F, 64.0F, 16.0F);
		textureRegions[151] = new TextureRegion("start_general.png", 253.0F, 279.0F, 256.0F, 512.0F);
		textureRegions[152] = new TextureRegion("submit.png", 87.0F, 26.0F, 128.0F, 32.0F);
		textureRegions[153] = new TextureRegion("super_combo.png", 131.0F, 78.0F, 256.0F, 128.0F);
		textureRegions[154] = new TextureRegion("task_help1.png", 410.0F, 58.0F, 512.0F, 64.0F);
		textureRegions[155] = new TextureRegion("task_levelup.png", 289.0F, 45.0F, 512.0F, 64.0F);
		textureRegions[156] = new TextureRegion("task_number.png", 213.0F, 26.0F, 256.0F, 32.0F, 11);
		textureRegions[157] = new TextureRegion("taskborder.png", 245.0F, 65.0F, 256.0F, 128.0F);
		textureRegions[158] = new TextureRegion("time_mode.png", 89.0F, 31.0F, 128.0F, 32.0F);
		textureRegions[159] = new TextureRegion("timer_green.png", 45.0F, 50.0F, 64.0F, 64.0F);
		textureRegions[160] = new TextureRegion("timer_light.png", 45.0F, 50.0F, 64.0F, 64.0F);
		textureRegions[161] = new TextureRegion("timer_red.png", 45.0F, 50.0F, 64.0F, 64.0F);
		textureRegions[162] = new TextureRegion("tip_best.png", 66.0F, 21.0F, 128.0F, 32.0F);
		textureRegions[163] = new TextureRegion("tip_gameover.png", 343.0F, 86.0F, 512.0F, 128.0F);
		textureRegions[164] = new TextureRegion("tip_gongrats.png", 343.0F, 86.0F, 512.0F, 128.0F);
		textureRegions[165] = new TextureRegion("tip_guide.png", 97.0F, 97.0F, 128.0F, 128.0F);
		// This entry is appended after the second sorted run rather than placed in alphabetical
		// order, so no existing id or frame table entry moves.
		textureRegions[166] = new TextureRegion("chengzi.png", 256.0F, 256.0F, 256.0F, 256.0F);
		// regions and textureRegions are the same array, so the index stamping below is also seen
		// through regions.
		applyFilters(textureRegions);
		// Publishing happens after applyFilters, so any reader of regions finds a filter already
		// set on every entry.
		regions = textureRegions;
		// The bound is the literal 167, not textureRegions.length. Each region ends up with index
		// equal to its slot, for example blackboon.png gets 0 and chengzi.png gets 166.
		for(int index = 0; index < 167;index++){
			textureRegions[index].index = index;
		}
	}

	/**
	 * Works in two passes: first every slot gets linearRepeat, then the listed ids are overwritten
	 * with nearestRepeat, so the later assignment wins. It is static and takes the array as a
	 * parameter, but it always walks exactly 167 slots. A shorter array throws
	 * ArrayIndexOutOfBoundsException and a null slot throws NullPointerException, while slots past
	 * 166 are left untouched.
	 */
	public static void applyFilters(TextureRegion[] texReg) {
		for (int i = 0; i < 167; i++) {
			// Each region receives a reference to the one shared object, not a copy, so later
			// changes to linearRepeat apply to all of these regions.
			texReg[i].filter = linearRepeat;
		}
		// background, belt, slice bodies and timer light use nearest filtering
		texReg[123].filter = nearestRepeat;
		texReg[113].filter = nearestRepeat;
		texReg[101].filter = nearestRepeat;
		texReg[102].filter = nearestRepeat;
		texReg[103].filter = nearestRepeat;
		texReg[104].filter = nearestRepeat;
		texReg[105].filter = nearestRepeat;
		texReg[106].filter = nearestRepeat;
		// Id 160 is timer_light.png only. Its neighbours timer_green (159) and timer_red (161)
		// keep linearRepeat from the first pass.
		texReg[160].filter = nearestRepeat;
	}

	/**
	 * Lists juice_fly_red_01 through _12 (ids 45 to 56) in file-number order, twelve frames.
	 * Inserting a region anywhere before id 45 would shift every one of these ids by one.
	 */
	public static final int[] redFlyFrames = new int[] { 45, 46, 47, 48, 49,
			50, 51, 52, 53, 54, 55, 56 };
	/**
	 * Lists juice_fly_yellow_01 through _12 (ids 69 to 80), twelve frames in file-number order.
	 */
	public static final int[] yellowFlyFrames = new int[] { 69, 70, 71, 72,
			73, 74, 75, 76, 77, 78, 79, 80 };
	/**
	 * Lists juice_fly_kiwifruit_01 through _12 (ids 33 to 44), twelve frames in file-number order.
	 */
	public static final int[] kiwifruitFlyFrames = new int[] { 33, 34, 35, 36,
			37, 38, 39, 40, 41, 42, 43, 44 };
	/**
	 * Lists juice_fly_green_01 through _11 (ids 22 to 32), eleven frames. This table is one entry
	 * shorter than the red, yellow and kiwifruit tables.
	 */
	public static final int[] greenFlyFrames = new int[] { 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32 };
	/**
	 * Lists juice_fly_white_01 through _11 (ids 58 to 68), eleven frames. juice_fly_white_00 sits
	 * at id 57.
	 */
	public static final int[] whiteFlyFrames = new int[] { 58, 59, 60, 61, 62,
			63, 64, 65, 66, 67, 68 };
	/**
	 * Lists juice_fly_boluo_01 through _11 (ids 10 to 20), eleven frames. juice_fly_boluo_00 sits
	 * at id 9.
	 */
	public static final int[] boluoFlyFrames = new int[] { 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20 };
	/**
	 * Each juice table holds the _1, _4 and _5 files of one colour in that order, so its first id
	 * is the 64 pixel image and the next two are 128 pixel images. For red these are ids 87, 88
	 * and 89.
	 */
	public static final int[] redJuiceFrames = new int[] { 87, 88, 89 };
	public static final int[] yellowJuiceFrames = new int[] { 93, 94, 95 };
	public static final int[] kiwifruitJuiceFrames = new int[] { 84, 85, 86 };
	/**
	 * The green, kiwifruit, red, white and yellow juice triples sit back to back from id 81 to 95
	 * in alphabetical colour order. Each table's start is therefore 81 plus three times the
	 * colour's position in that order.
	 */
	public static final int[] greenJuiceFrames = new int[] { 81, 82, 83 };
	public static final int[] whiteJuiceFrames = new int[] { 90, 91, 92 };
	/**
	 * The boluo juice triple is the exception: it sits early, at ids 6 to 8, because juice_boluo
	 * sorts before juice_fly in the first run.
	 */
	public static final int[] boluoJuiceFrames = new int[] { 6, 7, 8 };
	/**
	 * Lists huohua_01 to _03 (ids 3 to 5), which are full 256 by 256 regions using linearRepeat.
	 */
	public static final int[] huohuaFrames = new int[] { 3, 4, 5 };

}
