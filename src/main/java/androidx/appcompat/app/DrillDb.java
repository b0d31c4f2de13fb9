package androidx.appcompat.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.drill.DrillDatabaseHelper;

/**
 * Adapter over the app's database, dataen-v1-N5.db. Card ids are jlpt numbers when order is 1,
 * otherwise korder numbers. The state rows (cards _id 2142, radicals _id 248) hold the saved
 * counters and are left out of the per-card flag resets.
 */
public class DrillDb {

	private static final String CARD_STATE = "2142";
	private static final String RAD_STATE = "248";
	/** kun1 of a card without a kun reading: "x" in its stored form. */
	private static final String NO_KUN = "KA==";

	private static final String[] CARD = {"_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1",
			"kun2", "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt"};
	/** CARD, then the done flags of the six drills at 18-23. */
	private static final String[] DRILL = join(CARD, "d1", "d2", "d3", "d4", "d5", "d6");
	/** CARD, then the done flags of the six repeat drills at 18-23. */
	private static final String[] REPEAT = join(CARD, "d7", "d8", "d9", "d10", "d11", "d12");

	private final Context b;
	private DrillDatabaseHelper helper;
	/** The open database (a SQLiteDatabase) between open() and close(). */
	public Object db;

	public DrillDb(Context context) {
		this.b = context;
	}

	/** Opens the database for reading and writing. */
	public DrillDb open() {
		helper = new DrillDatabaseHelper(b, "dataen-v1-N5.db", null, 1);
		db = helper.getWritableDatabase();
		return this;
	}

	/** Closes the database; a second call does nothing. */
	public void close() {
		if (helper != null) {
			helper.close();
		}
	}

	// ---- cards: queries

	/** MeaningsOne, MeaningsTwo: cards not known in the range, with the done flags. */
	public Cursor meaningsCards(String start, int order, String end) {
		return range(start, order, end, "known=?", "0");
	}

	/** KunDrillOne, KunDrillTwo: as meaningsCards, less the cards without a kun reading. */
	public Cursor kunCards(String start, int order, String end) {
		return range(start, order, end, "known=? AND kun1<>?", "0", NO_KUN);
	}

	/** OnDrillOne, OnDrillTwo: as meaningsCards. */
	public Cursor onCards(String start, int order, String end) {
		return range(start, order, end, "known=?", "0");
	}

	/** Meanings repeat drills: the repeat list (enc=1) with the repeat-done flags. */
	public Cursor meaningsRepeatCards() {
		return query("cards", REPEAT, "enc=?", new String[] {"1"}, "korder");
	}

	/** Kun repeat drills: as meaningsRepeatCards, less the cards without a kun reading. */
	public Cursor kunRepeatCards() {
		return query("cards", REPEAT, "enc=? AND kun1<>?", new String[] {"1", NO_KUN}, "korder");
	}

	/** On repeat drills: as meaningsRepeatCards. */
	public Cursor onRepeatCards() {
		return query("cards", REPEAT, "enc=?", new String[] {"1"}, "korder");
	}

	/** Settings: the repeat list (enc=1) in the given order. */
	public Cursor repeatList(int order) {
		return query("cards", CARD, "enc=?", new String[] {"1"}, column(order));
	}

	/** Puzzle repeat list (penc=1); column 18 = pdr. */
	public Cursor puzzleRepeatCards() {
		return query("cards", join(CARD, "pdr"), "penc=?", new String[] {"1"}, "korder");
	}

	/** Writing repeat list (denc=1); column 18 = ddr. */
	public Cursor writingRepeatCards() {
		return query("cards", join(CARD, "ddr"), "denc=?", new String[] {"1"}, "korder");
	}

	/** Encore: one card by korder, on its row. */
	public Cursor cardByKorder(int korder) {
		return first(query("cards", CARD, "korder=?", new String[] {String.valueOf(korder)}, null));
	}

	/** One card, on its row: 0 _id, 1 known. */
	public Cursor cardKnown(int id, int order) {
		return first(query("cards", new String[] {"_id", "known"}, column(order) + "=?",
				new String[] {String.valueOf(id)}, null));
	}

	/** Decomposition rows of an encoded kanji; column 2 = encoded chain. */
	public Cursor decomposition(String kanji) {
		return query("decomp", new String[] {"_id", "kanji", "parts"}, "kanji=?", new String[] {kanji}, "_id");
	}

	/** Radical lookup of a component; column 1 = its meaning, no row if it is no radical. */
	public Cursor radicalOf(String component) {
		return query("radicals", new String[] {"_id", "enradmn"}, "rad=?", new String[] {component}, "_id");
	}

	/** Stroke rows of an encoded kanji, one per piece in order; column 3 = path. */
	public Cursor getStrokes(String kanji) {
		return query("strokes", new String[] {"_id", "kanji", "part", "path"}, "kanji=?", new String[] {kanji},
				"part");
	}

	// ---- cards: per-card updates

	/** KunDrillOne done. */
	public void markKunOneDone(int id, int order) {
		card(id, order, "d3", 1);
	}

	/** KunDrillTwo done. */
	public void markKunTwoDone(int id, int order) {
		card(id, order, "d4", 1);
	}

	/** MeaningsOne done. */
	public void markMeaningsOneDone(int id, int order) {
		card(id, order, "d1", 1);
	}

	/** MeaningsTwo done. */
	public void markMeaningsTwoDone(int id, int order) {
		card(id, order, "d2", 1);
	}

	/** OnDrillOne done. */
	public void markOnOneDone(int id, int order) {
		card(id, order, "d5", 1);
	}

	/** OnDrillTwo done. */
	public void markOnTwoDone(int id, int order) {
		card(id, order, "d6", 1);
	}

	/** KunOneRepeat done. */
	public void markKunOneRepeatDone(int id, int order) {
		card(id, order, "d9", 1);
	}

	/** KunTwoRepeat done. */
	public void markKunTwoRepeatDone(int id, int order) {
		card(id, order, "d10", 1);
	}

	/** MeaningsOneRepeat done. */
	public void markMeaningsOneRepeatDone(int id, int order) {
		card(id, order, "d7", 1);
	}

	/** MeaningsTwoRepeat done. */
	public void markMeaningsTwoRepeatDone(int id, int order) {
		card(id, order, "d8", 1);
	}

	/** OnOneRepeat done. */
	public void markOnOneRepeatDone(int id, int order) {
		card(id, order, "d11", 1);
	}

	/** OnTwoRepeat done. */
	public void markOnTwoRepeatDone(int id, int order) {
		card(id, order, "d12", 1);
	}

	/** Puts the card on the repeat list. */
	public void addToRepeatList(int id, int order) {
		card(id, order, "enc", 1);
	}

	/** Takes the card off the repeat list. */
	public void removeFromRepeatList(int id, int order) {
		card(id, order, "enc", 0);
	}

	/** Marks the card known. */
	public void markKnown(int id, int order) {
		card(id, order, "known", 1);
	}

	/** Marks the card not known. */
	public void markNotKnown(int id, int order) {
		card(id, order, "known", 0);
	}

	// ---- cards: flag resets on every card

	public void resetMeaningsOneDone() {
		allCards("d1");
	}

	public void resetMeaningsTwoDone() {
		allCards("d2");
	}

	public void resetKunOneDone() {
		allCards("d3");
	}

	public void resetKunTwoDone() {
		allCards("d4");
	}

	public void resetOnOneDone() {
		allCards("d5");
	}

	public void resetOnTwoDone() {
		allCards("d6");
	}

	/** Writing drill done flags. */
	public void resetWritingDone() {
		allCards("dd1");
	}

	/** Repeat writing drill done flags. */
	public void resetRepeatWritingDone() {
		allCards("ddr");
	}

	/** Puzzle drill done flags. */
	public void resetPuzzleDone() {
		allCards("pd");
	}

	/** Repeat puzzle drill done flags. */
	public void resetRepeatPuzzleDone() {
		allCards("pdr");
	}

	// ---- cards: state row (correct, answered) pairs

	/** MeaningsOne pair. */
	public void zeroMeaningsOneScore() {
		state("cards", CARD_STATE, 0, "d1", "exjp1");
	}

	/** MeaningsTwo pair. */
	public void zeroMeaningsTwoScore() {
		state("cards", CARD_STATE, 0, "d2", "exjp2");
	}

	/** KunDrillOne pair. */
	public void zeroKunOneScore() {
		state("cards", CARD_STATE, 0, "on1", "m2");
	}

	/** KunDrillTwo pair. */
	public void zeroKunTwoScore() {
		state("cards", CARD_STATE, 0, "d3", "ex3");
	}

	/** OnDrillOne pair. */
	public void zeroOnOneScore() {
		state("cards", CARD_STATE, 0, "on2", "m3");
	}

	/** OnDrillTwo pair. */
	public void zeroOnTwoScore() {
		state("cards", CARD_STATE, 0, "d4", "ex1");
	}

	/** All six kanji drill pairs. */
	public void zeroKanjiDrillScores() {
		state("cards", CARD_STATE, 0, "d1", "exjp1", "d2", "exjp2", "on1", "m2", "d3", "ex3", "on2", "m3", "d4", "ex1");
	}

	/** Repeat puzzle pair. */
	public void zeroRepeatPuzzleScore() {
		state("cards", CARD_STATE, 0, "pdr", "pd");
	}

	/** Puzzle pair. */
	public void zeroPuzzleScore() {
		state("cards", CARD_STATE, 0, "ddr", "pknown");
	}

	/** Saves the KunDrillOne pair. */
	public void saveKunOneScore(int correct, int answered) {
		pair("on1", correct, "m2", answered);
	}

	/** Saves the KunDrillTwo pair. */
	public void saveKunTwoScore(int correct, int answered) {
		pair("d3", correct, "ex3", answered);
	}

	/** Stores the order mode (1 = JLPT). */
	public void saveOrderMode(int order) {
		state("cards", CARD_STATE, order, "m1");
	}

	// ---- radicals

	/** Radicals not known with _id in the range: 0 _id, 1 rad, 2 enradmn, 5-6 d1-d2, 7-10 variant, jpname,
	 * romaji, exkanji, 11-12 d3-d4. */
	public Cursor radicalRange(String from, String to) {
		return query("radicals", new String[] {"_id", "rad", "enradmn", "frradmn", "known", "d1", "d2", "variant",
				"jpname", "romaji", "exkanji", "d3", "d4"}, "known=? AND _id BETWEEN ? AND ?",
				new String[] {"0", from, to}, "_id");
	}

	/** One radical, on its row: 1 rad, 2 variant, 3 jpname, 4 romaji, 5 enradmn, 6 exkanji, 7 known. */
	public Cursor radicalCard(int id) {
		return first(query("radicals", new String[] {"_id", "rad", "variant", "jpname", "romaji", "enradmn",
				"exkanji", "known", "enc"}, "_id=?", new String[] {String.valueOf(id)}, null));
	}

	/** Radicals on the repeat list; 0 _id. */
	public Cursor radicalRepeatList() {
		return query("radicals", new String[] {"_id"}, "enc=?", new String[] {"1"}, "_id");
	}

	/** One radical, on its row: 0 _id, 1 known. */
	public Cursor radicalKnown(int id) {
		return first(query("radicals", new String[] {"_id", "known"}, "_id=?", new String[] {String.valueOf(id)},
				null));
	}

	public void markRadicalKnown(int id) {
		radical(id, "known", 1);
	}

	public void markRadicalNotKnown(int id) {
		radical(id, "known", 0);
	}

	/** RadDrillRadMn1 done. */
	public void markRadMnOneDone(int id) {
		radical(id, "d1", 1);
	}

	/** RadDrillRadMn2 done. */
	public void markRadMnTwoDone(int id) {
		radical(id, "d2", 1);
	}

	/** RadDrillMnRad1 done. */
	public void markMnRadOneDone(int id) {
		radical(id, "d3", 1);
	}

	/** RadDrillMnRad2 done. */
	public void markMnRadTwoDone(int id) {
		radical(id, "d4", 1);
	}

	/** Puts the radical on the repeat list. */
	public void addRadicalToRepeatList(int id) {
		radical(id, "enc", 1);
	}

	public void resetRadMnOneDone() {
		allRadicals("d1");
	}

	public void resetRadMnTwoDone() {
		allRadicals("d2");
	}

	public void resetMnRadOneDone() {
		allRadicals("d3");
	}

	public void resetMnRadTwoDone() {
		allRadicals("d4");
	}

	/** Zeroes the RadDrillRadMn1 pair of the state row stateId. */
	public void zeroRadMnOneScore(int stateId) {
		state("radicals", String.valueOf(stateId), 0, "d1", "variant");
	}

	/** RadDrillRadMn2 pair. */
	public void zeroRadMnTwoScore(int stateId) {
		state("radicals", String.valueOf(stateId), 0, "d2", "jpname");
	}

	/** RadDrillMnRad1 pair. */
	public void zeroMnRadOneScore(int stateId) {
		state("radicals", String.valueOf(stateId), 0, "d3", "enradmn");
	}

	/** RadDrillMnRad2 pair. */
	public void zeroMnRadTwoScore(int stateId) {
		state("radicals", String.valueOf(stateId), 0, "d4", "exkanji");
	}

	/** All four radical drill pairs. */
	public void zeroRadicalDrillScores(int stateId) {
		state("radicals", String.valueOf(stateId), 0, "d1", "variant", "d2", "jpname", "d3", "enradmn", "d4",
				"exkanji");
	}

	// ---- shared

	private static String[] join(String[] first, String... more) {
		String[] all = new String[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	private static String column(int order) {
		return order == 1 ? "jlpt" : "korder";
	}

	private static Cursor first(Cursor cursor) {
		cursor.moveToFirst();
		return cursor;
	}

	private Cursor query(String table, String[] columns, String where, String[] args, String orderBy) {
		return ((SQLiteDatabase) db).query(table, columns, where, args, null, null, orderBy);
	}

	/** Cards that meet the condition, with its values, in the range of the order, with the done flags. */
	private Cursor range(String start, int order, String end, String condition, String... values) {
		String column = column(order);
		return query("cards", DRILL, condition + " AND " + column + " BETWEEN ? AND ?", join(values, start, end),
				column);
	}

	private void update(String table, ContentValues values, String where, String... args) {
		((SQLiteDatabase) db).update(table, values, where, args);
	}

	private static ContentValues values(int value, String... columns) {
		ContentValues values = new ContentValues();
		for (String column : columns) {
			values.put(column, Integer.valueOf(value));
		}
		return values;
	}

	private void card(int id, int order, String column, int value) {
		update("cards", values(value, column), column(order) + "=?", String.valueOf(id));
	}

	private void allCards(String column) {
		update("cards", values(0, column), "_id<>?", CARD_STATE);
	}

	private void radical(int id, String column, int value) {
		update("radicals", values(value, column), "_id=?", String.valueOf(id));
	}

	private void allRadicals(String column) {
		update("radicals", values(0, column), "_id<>?", RAD_STATE);
	}

	private void state(String table, String id, int value, String... columns) {
		update(table, values(value, columns), "_id=?", id);
	}

	private void pair(String correctColumn, int correct, String answeredColumn, int answered) {
		ContentValues values = new ContentValues();
		values.put(correctColumn, Integer.valueOf(correct));
		values.put(answeredColumn, Integer.valueOf(answered));
		update("cards", values, "_id=?", CARD_STATE);
	}
}
