package app.drill;

/** One search result: a card's kanji, _id, joined meanings and readings. */
public final class KanjiEntry {
	public String kanji;
	public String id;
	public String meanings;
	public String onYomi;
	public String kunYomi;
}
