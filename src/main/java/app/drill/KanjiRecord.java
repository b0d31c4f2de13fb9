/*
 * Plain mutable holder for one kanji's drill data: readings, meaning, example with its reading,
 * answer lists, a count and a float ratio.
 */
package app.drill;

import java.util.ArrayList;

public final class KanjiRecord {
    public String kanji;
    public ArrayList completed;
    public ArrayList wrong;
    public int count;
    public float ratio;
    public String onYomi;
    public String kunYomi;
    public String meaning;
    public ArrayList answers;
    public String example;
    public String exampleReading;

    public KanjiRecord() {
    }
}
