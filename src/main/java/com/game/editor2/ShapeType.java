/*
 * Defines every shape kind the editor can place, each tied to an asset name, a bar flag, four
 * integer sizes and a preset width and height. As each enum constant is built, its constructor
 * reads a JSON vertex list from internal assets. It then replaces the preset width and height with
 * the size that LevelModel.getBodySize derives from those vertices. fromName turns a stored name
 * back into a constant and falls back to UNKNOWN. All fields are public and mutable on enum
 * singletons, so a change made anywhere is seen by every user of that constant. If Gdx.files is
 * not yet set when the enum is first touched, the lookup throws and the exception is caught, so
 * every constant keeps its preset size and null vertices.
 */
package com.game.editor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.game.gamelogic.model.LevelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructor arguments run in this order: file name, custom flag, preset width, preset height,
 * bar flag, then sizeA to sizeD. The preset width and height survive only when the constant's
 * vertex file cannot be read or its entries cannot all be parsed.
 */
public enum ShapeType {
	/**
	 * Only this bar has a nonzero preset (2 by 1.3); the other bars start at 0 by 0, so their size
	 * comes entirely from their vertex files.
	 */
	BAR_WHITE("bar_white", false, 2f, 1.3f, true, 24, 24, 24, 24),
	BAR_RED("bar_red", false, 0f, 0f, true, 24, 24, 24, 24),
	BAR_GREEN("bar_green", false, 0f, 0f, true, 24, 24, 24, 24),
	BAR_ORANGE("bar_orange", false, 0f, 0f, true, 24, 24, 24, 24),
	BAR_BLUE("bar_blue", false, 0f, 0f, true, 24, 24, 24, 24),
	BAR_PINK("bar_pink", false, 0f, 0f, true, 24, 24, 24, 24),
	/**
	 * Non-custom entries resolve to editor/vertices/<fileName>.json rather than the custom
	 * subfolder.
	 */
	SPECIAL_CIRCLE_WHITE("circle", false, 0f, 0f, false, 0, 0, 0, 0),
	SPECIAL_CIRCLE_RED("circle_red", false, 0f, 0f, false, 0, 0, 0, 0),
	SPECIAL_MOONSHAPE("moonshape", false, 3.328f, 3.28f, false, 0, 0, 0, 0),
	SPECIAL_TRIANGLE("triangle", false, 0f, 0f, false, 0, 0, 0, 0),
	SPECIAL_TRIANGLE_RED("triangle_red", false, 0f, 0f, false, 0, 0, 0, 0),
	SPECIAL_SHAPE1("shape1", false, 4.23f, 7.05f, false, 0, 0, 0, 0),
	SPECIAL_SHAPE2("shape2", false, 3.34f, 4.1f, false, 0, 0, 0, 0),
	SPECIAL_USHAPE_WHITE("ushape", false, 5.230000f, 6.89f, false, 0, 0, 0, 0),
	SPECIAL_USHAPE_RED("ushape_red", false, 5.230000f, 6.89f, false, 0, 0, 0, 0),
	SPECIAL_LSHAPE_WHITE("lshape_white", false, 5.898744f, 3.77f, false, 0, 0, 0, 0),
	SPECIAL_LSHAPE_RED("lshape_red", false, 5.898744f, 3.77f, false, 0, 0, 0, 0),
	SPECIAL_LSHAPE_BLUE("lshape_blue", false, 5.898744f, 3.77f, false, 0, 0, 0, 0),
	/**
	 * fromName matches on the file name, so the string "plusshape2_red" resolves to this constant.
	 */
	SPECIAL_PLUS_GREEN2("plusshape2_red", false, 4.22f, 4.22f, false, 0, 0, 0, 0),
	SPECIAL_PLUS_WHITE("plusshape", false, 4.22f, 4.22f, false, 0, 0, 0, 0),
	SPECIAL_PLUS_GREEN("plusshape_red", false, 7.14f, 7.12f, false, 0, 0, 0, 0),
	SPECIAL_TSHAPE1("tshape", false, 0f, 0f, false, 0, 0, 0, 0),
	SPECIAL_TSHAPE2("tshape2", false, 5.08f, 3.6f, false, 0, 0, 0, 0),
	SPECIAL_ESHAPE("eshape", false, 8.30f, 4.0f, false, 0, 0, 0, 0),
	/**
	 * fromName returns this constant when no file name matches; it still tries to load
	 * "unknown.json" like any other entry.
	 */
	UNKNOWN("unknown", false, 0f, 0f, false, 0, 0, 0, 0),

	/**
	 * From here on the custom flag is true, so these entries load from editor/vertices/custom/.
	 */
	AIRPLANE_BODY("airplane_body", true, 0f, 0f, false, 0, 0, 0, 0),
	AIRPLANE_CLOUD("airplane_cloud", true, 0f, 0f, false, 0, 0, 0, 0),
	AIRPLANE_WINDOW("airplane_window", true, 0f, 0f, false, 0, 0, 0, 0),
	AIRPLANE_WING1("airplane_wing1", true, 0f, 0f, false, 0, 0, 0, 0),
	AIRPLANE_WING2("airplane_wing2", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_FRONT("backpack_front", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_BODY("backpack_body", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_HANDLE("backpack_handle", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_LOCK("backpack_lock", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_STRAP_L("backpack_strap_l", true, 0f, 0f, false, 0, 0, 0, 0),
	BACKPACK_STRAP_R("backpack_strap_r", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_ANTENNA_L("bee_antenna_l", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_ANTENNA_R("bee_antenna_r", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_BODY("bee_body", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_FLOWER("bee_flower", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_HEAD("bee_head", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_MOUTH("bee_mouth", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_WINGBOT_L("bee_wingbot_l", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_WINGBOT_R("bee_wingbot_r", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_WINGTOP_L("bee_wingtop_l", true, 0f, 0f, false, 0, 0, 0, 0),
	BEE_WINGTOP_R("bee_wingtop_r", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_EAR_L("cat_ear_l", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_EAR_R("cat_ear_r", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_EYE("cat_eye", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_HEAD("cat_head", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_MUZZLE("cat_muzzle", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_PINKCHEEK_L("cat_pinkcheek_l", true, 0f, 0f, false, 0, 0, 0, 0),
	CAT_PINKCHEEK_R("cat_pinkcheek_r", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_BODY("clown_body", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_BOWTIE("clown_bowtie", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_BUTTON("clown_button", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_HAIR_L("clown_hair_l", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_HAIR_R("clown_hair_r", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_HAT("clown_hat", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_HEAD("clown_head", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_MOUTH("clown_mouth", true, 0f, 0f, false, 0, 0, 0, 0),
	CLOWN_NOSE("clown_nose", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_EARL("cow_earL", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_EARR("cow_earR", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_HEAD("cow_head", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_HORN_L("cow_horn_l", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_HORN_R("cow_horn_r", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_MUZZLE("cow_muzzle", true, 0f, 0f, false, 0, 0, 0, 0),
	COW_NOSE("cow_nose", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_BLUST("dog_blust", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_EARL("dog_earL", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_EARR("dog_earR", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_HEAD("dog_head", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_MUZZLE("dog_muzzle", true, 0f, 0f, false, 0, 0, 0, 0),
	DOG_NOSE("dog_nose", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_BIGRING("dreamcatcher_bigring", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_FEATHER1("dreamcatcher_feather1", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_FEATHER2("dreamcatcher_feather2", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_FEATHERBASE1("dreamcatcher_featherbase1", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_FEATHERBASE2("dreamcatcher_featherbase2", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_FEATHERBASE3("dreamcatcher_featherbase3", true, 0f, 0f, false, 0, 0, 0, 0),
	DREAMCATCHER_PSYMBOL("dreamcatcher_Psymbol", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_BTFBODY("flowerpot_btfbody", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_BTFWINGBOT("flowerpot_btfwingbot", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_BTFWINGTOP("flowerpot_btfwingtop", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_GREENPETAL("flowerpot_greenpetal", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_ORANGEPETAL("flowerpot_orangepetal", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_POTBOT("flowerpot_potbot", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_POTTOP("flowerpot_pottop", true, 0f, 0f, false, 0, 0, 0, 0),
	FLOWERPOT_REDPETAL("flowerpot_redpetal", true, 0f, 0f, false, 0, 0, 0, 0),
	FROG_BODY("frog_body", true, 0f, 0f, false, 0, 0, 0, 0),
	FROG_HEAD("frog_head", true, 0f, 0f, false, 0, 0, 0, 0),
	FROG_LEGBACK_L("frog_legback_l", true, 0f, 0f, false, 0, 0, 0, 0),
	FROG_LEGBACK_R("frog_legback_r", true, 0f, 0f, false, 0, 0, 0, 0),
	FROG_LEGFRONT("frog_legfront", true, 0f, 0f, false, 0, 0, 0, 0),
	GUITAR_1("guitar_1", true, 0f, 0f, false, 0, 0, 0, 0),
	GUITAR_2("guitar_2", true, 0f, 0f, false, 0, 0, 0, 0),
	GUITAR_3("guitar_3", true, 0f, 0f, false, 0, 0, 0, 0),
	GUITAR_4("guitar_4", true, 0f, 0f, false, 0, 0, 0, 0),
	GUITAR_5("guitar_5", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_BODY("hamster_body", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_CHEEKMOUTH("hamster_cheekmouth", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_EAR_L("hamster_ear_l", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_EAR_R("hamster_ear_r", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_FRONTLEG_L("hamster_frontleg_l", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_FRONTLEG_R("hamster_frontleg_r", true, 0f, 0f, false, 0, 0, 0, 0),
	HAMSTER_HEAD("hamster_head", true, 0f, 0f, false, 0, 0, 0, 0),
	PALLETE_BOARD("pallete_board", true, 0f, 0f, false, 0, 0, 0, 0),
	PALLETE_BRUSHBODY("pallete_brushbody", true, 0f, 0f, false, 0, 0, 0, 0),
	PALLETE_BRUSHMID("pallete_brushmid", true, 0f, 0f, false, 0, 0, 0, 0),
	PALLETE_BRUSHTIP("pallete_brushtip", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_BODY("pig_body", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_BOWTIE("pig_bowtie", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_EAR_L("pig_ear_l", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_EAR_R("pig_ear_r", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_HEAD("pig_head", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_LEGBACK_L("pig_legback_l", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_LEGBACK_R("pig_legback_r", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_LEGFRONT_L("pig_legfront_l", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_LEGFRONT_R("pig_legfront_r", true, 0f, 0f, false, 0, 0, 0, 0),
	PIG_NOSEMOUTH("pig_nosemouth", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_CHEEK("reindeer_cheek", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_EAR_L("reindeer_ear_l", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_EAR_R("reindeer_ear_r", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_HAT("reindeer_hat", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_HAT2("reindeer_hat2", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_HEAD("reindeer_head", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_HORN_L("reindeer_horn_l", true, 0f, 0f, false, 0, 0, 0, 0),
	REINDEER_HORN_R("reindeer_horn_r", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CHERRY("icecream_cherry", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAM("icecream_cream", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAM1("icecream_cream1", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAM2("icecream_cream2", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAM3("icecream_cream3", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAMBALL1("icecream_creamball1", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAMBALL2("icecream_creamball2", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_CREAMBALL3("icecream_creamball3", true, 0f, 0f, false, 0, 0, 0, 0),
	ICECREAM_PLATE("icecream_plate", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_1("mangosteen_1", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_2("mangosteen_2", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_CENTER("mangosteen_center", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_LEAF1("mangosteen_leaf1", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_LEAF2("mangosteen_leaf2", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_MEAT("mangosteen_meat", true, 0f, 0f, false, 0, 0, 0, 0),
	MANGOSTEEN_STEM("mangosteen_stem", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_BODY("penguin_body", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_BOWTIE("penguin_bowtie", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_FACE("penguin_face", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_FOOT("penguin_foot", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_HEAD("penguin_head", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_PEEK("penguin_peek", true, 0f, 0f, false, 0, 0, 0, 0),
	PENGUIN_WING("penguin_wing", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_FLOOR("windmill_floor", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_GATE("windmill_gate", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_ROOFTOP("windmill_rooftop", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_TOWER("windmill_tower", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_WING1("windmill_wing1", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_WING2("windmill_wing2", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_WING3("windmill_wing3", true, 0f, 0f, false, 0, 0, 0, 0),
	WINDMILL_WING4("windmill_wing4", true, 0f, 0f, false, 0, 0, 0, 0),

	CIRCLE_BLUE("circle_blue", true, 0f, 0f, false, 0, 0, 0, 0),
	CIRCLE_GREEN("circle_green", true, 0f, 0f, false, 0, 0, 0, 0),
	CIRCLE_ORANGE("circle_orange", true, 0f, 0f, false, 0, 0, 0, 0),
	CIRCLE_PINK("circle_pink", true, 0f, 0f, false, 0, 0, 0, 0),
	CIRCLE_PURPLE("circle_purple", true, 0f, 0f, false, 0, 0, 0, 0),
	/**
	 * This entry shares the file name "circle_red" with SPECIAL_CIRCLE_RED. fromName returns the
	 * first match in declaration order, so that lookup always yields SPECIAL_CIRCLE_RED and never
	 * this constant.
	 */
	CIRCLE_RED("circle_red", true, 0f, 0f, false, 0, 0, 0, 0),
	CIRCLE_WHITE("circle_white", true, 0f, 0f, false, 0, 0, 0, 0),
	/**
	 * The trailing comma before the semicolon is legal Java and ends the constant list.
	 */
	CIRCLE_YELLOW("circle_yellow", true, 0f, 0f, false, 0, 0, 0, 0),;

	/**
	 * Stays null until loadVertices reaches the point where it builds the list. If the file is
	 * missing or the JSON fails to parse, it remains null. If an entry fails part way through, it
	 * holds only the vertices read before that entry.
	 */
	public List<Vector2> vertices = null;
	/**
	 * Serves both as the asset base name in the vertex path and as the key fromName matches on,
	 * case-sensitively.
	 */
	public String fileName;
	public boolean custom;
	public boolean isBar;
	/**
	 * Overwritten by the computed body size whenever every vertex loads, so it only holds the
	 * constructor value on failure.
	 */
	public float width;
	public float height;
	/**
	 * Set only from the constructor: 24 for each bar entry and 0 for all others.
	 */
	public int sizeA;
	public int sizeB;
	public int sizeC;
	public int sizeD;

	/**
	 * Runs once per constant during enum class initialization, in declaration order. The fields
	 * are assigned before loadVertices runs, so the path can use fileName and custom, and a
	 * successful load can overwrite width and height.
	 */
	ShapeType(String fileName, boolean custom, float width, float height, boolean isBar, int sizeA, int sizeB,
			  int sizeC, int sizeD) {
		this.fileName = fileName;
		this.custom = custom;
		this.isBar = isBar;
		this.width = width;
		this.height = height;
		this.sizeA = sizeA;
		this.sizeB = sizeB;
		this.sizeC = sizeC;
		this.sizeD = sizeD;

		loadVertices();
	}

	/**
	 * Scans values() linearly and returns the first constant whose fileName equals the argument
	 * exactly. For example, "ushape_red" gives SPECIAL_USHAPE_RED, while "cow_earl" gives UNKNOWN
	 * because the stored name is "cow_earL". A null argument matches nothing, because equals(null)
	 * is false, and also yields UNKNOWN.
	 */
	public static ShapeType fromName(String name) {
		for (ShapeType st : ShapeType.values()) {
			if (st.fileName.equals(name))
				return st;
		}
		return UNKNOWN;
	}

	/**
	 * Public, so it can be called again later. Each successful run replaces the vertices list with
	 * a new one and recomputes width and height.
	 */
	public void loadVertices() {
		try {
			FileHandle file;
			// Picks the folder from the custom flag. For example, AIRPLANE_BODY reads
			// editor/vertices/custom/airplane_body.json, while BAR_RED reads
			// editor/vertices/bar_red.json.
			if (this.custom) {
				file = Gdx.files.internal("editor/vertices/custom/" + fileName + ".json");
			} else {
				file = Gdx.files.internal("editor/vertices/" + fileName + ".json");
			}
			// A missing or unreadable file throws here, before vertices is assigned, so the catch
			// leaves vertices null and keeps the preset size.
			String fileText = file.readString();
			// Expects a top-level JSON array whose elements are objects carrying numeric x and y
			// members.
			JsonValue jsonval = new JsonReader().parse(fileText);
			// Assigned before the loop, so an exception inside the loop leaves a partial list in
			// place while width and height keep their previous values.
			vertices = new ArrayList<Vector2>();

			for (int i = 0; i < jsonval.size; ++i) {
				JsonValue val = jsonval.get(i);
				Vector2 v = new Vector2();
				// If the element has no x or y member, getFloat throws, which ends the load at
				// this vertex.
				v.x = val.getFloat("x");
				v.y = val.getFloat("y");
				vertices.add(v);
			}

			// Reached only after every element has parsed. The returned vector's x becomes the
			// width and its y becomes the height, replacing the preset values.
			Vector2 size = LevelModel.getBodySize(vertices);
			this.width = size.x;
			this.height = size.y;
		} catch (Exception e) {
			// a shape without a readable vertex file keeps its preset size
		}
	}
}
