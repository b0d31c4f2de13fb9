/*
 * Runs a kanji dictionary search off the main thread and returns a list of KanjiEntry display
 * rows. loadInBackground picks the lookup from the first character of query: kanji, hiragana and
 * katakana each match their own card columns, and any other text goes through the search table's
 * word index to a list of card ids. Card text columns are stored XORed with key and
 * Base64-encoded, so queries on those columns are encoded first, and results are decoded for
 * display. The loader caches its last list in results and closes dbAdapter when a list is
 * cancelled, reset or replaced.
 */
package app.drill;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.AsyncTaskLoader;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class KanjiSearchLoader
  extends AsyncTaskLoader<Object>
{
  /**
   * Scratch buffers for encodeText and decodeText; because they are static, every loader instance
   * shares them.
   */
  public static byte[] plainDecoded;
  public static String decodedText;
  public static byte[] plainBytes;
  public static byte[] xoredBytes;
  public static char[] encodedChars;
  public static byte[] decodedBytes;
  /**
   * Last delivered list; null means nothing is cached, which makes onStartLoading start a fresh
   * load.
   */
  public ArrayList results;
  public Cursor cursor;
  // XOR key shared with the stored card data
  public String key;
  public String text;
  public String meaning1;
  public String meaning2;
  public String meaning3;
  public String onYomi2;
  public String kunYomi2;
  // 1 = kanji, 2 = hiragana (kun-yomi), 3 = katakana (on-yomi), 4 = word search
  public int queryType;
  /**
   * loadInBackground queries through its db handle; onCanceled, onReset and publishResults close
   * it.
   */
  public androidx.appcompat.app.DrillDb dbAdapter;
  public String query;
  
  public KanjiSearchLoader(AppCompatActivity activity)
  {
    super(activity);
  }
  
  @Override
  public final void deliverResult(Object data)
  {
    // Routes every delivery through publishResults, which caches the list and then calls the
    // framework's deliverResult.
    publishResults((ArrayList) data);
  }
  
  @Override
  public final ArrayList loadInBackground()
  {
    String query = this.query;
    // An empty query yields an empty list without touching the database.
    if (!query.equals(""))
    {
      char c1 = query.charAt(0);
      androidx.appcompat.app.DrillDb dbAdapter = this.dbAdapter;
      // Only the first character decides: a query starting with a kanji, kana or a character from
      // one of the listed CJK symbol blocks takes the card-column branch, and anything else, such
      // as a Latin-letter word, goes to the word search.
      if ((Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.HIRAGANA) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.KATAKANA) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS))
      {
        // Hiragana and katakana override the default of 1, so a query starting with 日 stays 1
        // while one starting with あ becomes 2.
        this.queryType = 1;
        if (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.HIRAGANA) {
          this.queryType = 2;
        }
        if (Character.UnicodeBlock.of(c1) == Character.UnicodeBlock.KATAKANA) {
          this.queryType = 3;
        }
        int type = this.queryType;
        if (type == 1)
        {
          // kanji, kun3 and kun4 hold encoded text, so the query is encoded the same way in order
          // to compare equal.
          String encoded = encodeText(query);
          Cursor kanjiCursor = ((SQLiteDatabase)dbAdapter.db).query(true, "cards", new String[] { "_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3" }, "kanji='" + encoded + "'", null, null, null, "korder", null);
          if (kanjiCursor != null) {
            kanjiCursor.moveToFirst();
          }
          this.cursor = kanjiCursor;
        }
        else if (type == 2)
        {
          String encoded = encodeText(query);
          Cursor kunCursor = ((SQLiteDatabase)dbAdapter.db).query(true, "cards", new String[] { "_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3" }, "(kun3 = '" + encoded + "'  OR kun4 = '" + encoded + "')", null, null, null, "korder", null);
          if (kunCursor != null) {
            kunCursor.moveToFirst();
          }
          this.cursor = kunCursor;
        }
        else if (type == 3)
        {
          // on1 and on2 are matched against the query as typed, bound as arguments, so those
          // columns are compared in plain form.
          Cursor onCursor = ((SQLiteDatabase)dbAdapter.db).query(true, "cards", new String[] { "_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3" }, "(on1 = ?  OR on2 = ?)", new String[] { query, query }, null, null, "korder", null);
          if (onCursor != null) {
            onCursor.moveToFirst();
          }
          this.cursor = onCursor;
        }
        this.results = new ArrayList();
        // A count of 0 skips the loop and leaves the list empty; the cursor is closed in both
        // cases.
        if (this.cursor.getCount() != 0)
        {
          while (!this.cursor.isAfterLast())
          {
            KanjiEntry entry = new KanjiEntry();
            entry.kanji = decodeText(this.cursor.getString(this.cursor.getColumnIndex("kanji")));
            entry.id = this.cursor.getString(this.cursor.getColumnIndex("_id"));
            this.cursor.getInt(2);
            meaning1 = decodeText(this.cursor.getString(4));
            meaning2 = decodeText(this.cursor.getString(5));
            meaning3 = decodeText(this.cursor.getString(6));
            // Decoded meanings equal to x are empty slots; for example eye, x, look gives eye,
            // look.
            text = meaning1;
            if (!meaning2.equals("x")) {
              text = meaning1 + ", " + meaning2;
            }
            if (!meaning3.equals("x")) {
              text = text + ", " + meaning3;
            }
            entry.meanings = text;
            // The on-yomi columns are not decoded, matching the plain comparison used for katakana
            // queries.
            text = this.cursor.getString(7);
            if (!text.equals("x"))
            {
              text = TextFormatter.appendColumn(this.cursor, 7, new StringBuilder("On-yomi:  "));
              onYomi2 = this.cursor.getString(8);
              if (!onYomi2.equals("x")) {
                text = text + ",   " + onYomi2;
              }
            }
            else
            {
              text = "No on-yomi";
            }
            entry.onYomi = text;
            text = decodeText(this.cursor.getString(9));
            if (!text.equals("x"))
            {
              text = "Kun-yomi:  " + decodeText(this.cursor.getString(9));
              kunYomi2 = decodeText(this.cursor.getString(10));
              if (!kunYomi2.equals("x")) {
                text = text + ", " + kunYomi2;
              }
            }
            else
            {
              text = "No kun-yomi";
            }
            entry.kunYomi = text;
            this.results.add(entry);
            this.cursor.moveToNext();
          }
        }
        this.cursor.close();
      }
      else
      {
        this.queryType = 4;
        encodeText(query);
        // The word is matched as typed, and the row's indices column names the cards to show.
        Cursor searchCursor = ((SQLiteDatabase)dbAdapter.db).query(true, "search", new String[] { "id", "word", "indices" }, "(word = ? )", new String[] { query }, null, null, "id", null);
        if (searchCursor != null) {
          searchCursor.moveToFirst();
        }
        this.cursor = searchCursor;
        this.results = new ArrayList();
        if (this.cursor.getCount() != 0)
        {
          // Only the first matching search row is used; its indices text is read before that
          // cursor is closed.
          String indices = this.cursor.getString(2);
          this.cursor.close();
          // indices goes straight into the IN list, so it is expected to hold comma-separated card
          // ids.
          Cursor cardCursor = ((SQLiteDatabase)dbAdapter.db).query("cards", new String[] { "_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3" }, "(_id IN (" + indices + ")  )", null, null, null, "korder", null);
          if (cardCursor != null) {
            cardCursor.moveToFirst();
          }
          this.cursor = cardCursor;
          while (!this.cursor.isAfterLast())
          {
            KanjiEntry entry = new KanjiEntry();
            entry.kanji = decodeText(this.cursor.getString(this.cursor.getColumnIndex("kanji")));
            entry.id = this.cursor.getString(this.cursor.getColumnIndex("_id"));
            this.cursor.getInt(2);
            meaning1 = decodeText(this.cursor.getString(4));
            meaning2 = decodeText(this.cursor.getString(5));
            meaning3 = decodeText(this.cursor.getString(6));
            text = meaning1;
            if (!meaning2.equals("x")) {
              text = meaning1 + ", " + meaning2;
            }
            if (!meaning3.equals("x")) {
              text = text + ", " + meaning3;
            }
            entry.meanings = text;
            text = this.cursor.getString(7);
            if (!text.equals("x"))
            {
              text = TextFormatter.appendColumn(this.cursor, 7, new StringBuilder("On-yomi:  "));
              onYomi2 = this.cursor.getString(8);
              if (!onYomi2.equals("x")) {
                text = text + ",   " + onYomi2;
              }
            }
            else
            {
              // This branch labels missing readings No common On-yomi and No common Kun-yomi,
              // unlike the direct branches.
              text = "No common On-yomi";
            }
            entry.onYomi = text;
            text = decodeText(this.cursor.getString(9));
            if (!text.equals("x"))
            {
              text = "Kun-yomi:  " + decodeText(this.cursor.getString(9));
              kunYomi2 = decodeText(this.cursor.getString(10));
              if (!kunYomi2.equals("x")) {
                text = text + ", " + kunYomi2;
              }
            }
            else
            {
              text = "No common Kun-yomi";
            }
            entry.kunYomi = text;
            this.results.add(entry);
            this.cursor.moveToNext();
          }
        }
        this.cursor.close();
      }
    }
    else
    {
      this.results = new ArrayList();
    }
    return this.results;
  }
  
  @Override
  public final void onCanceled(Object data)
  {
    // A result that finishes after cancellation is dropped, and the database adapter is closed.
    dbAdapter.close();
  }
  
  @Override
  public final void onReset()
  {
    // Cancels any running load before dropping the cache; dbAdapter is closed only if a list had
    // been loaded.
    onStopLoading();
    if (results != null)
    {
      dbAdapter.close();
      results = null;
    }
  }
  
  @Override
  public final void onStartLoading()
  {
    if (results != null) {
      // A cached list is handed out again at once; only a null cache triggers forceLoad, so a
      // finished search is not repeated on restart.
      deliverResult(results);
    }
    if (results == null) {
      super.forceLoad();
    }
  }
  
  @Override
  public final void onStopLoading()
  {
    cancelLoad();
  }
  
  // XORs the UTF-8 bytes with the key and Base64-encodes the result
  public final String encodeText(String value)
  {
    try
    {
      byte[] bytes = value.getBytes("UTF-8");
      plainBytes = bytes;
      int length = bytes.length;
      xoredBytes = new byte[length];
      int i = 0;
      while (i < length)
      {
        // Byte i is paired with key byte i mod key length; with a 3-byte key, byte 4 uses key byte
        // 1. Base64 runs on every pass, so after the last pass encodedChars covers the whole
        // array.
        byte[] keyBytes = this.key.getBytes();
        int keyLength = keyBytes.length;
        xoredBytes[i] = ((byte)(plainBytes[i] ^ keyBytes[(i % keyLength)]));
        encodedChars = Base64Codec.encode(xoredBytes);
        i += 1;
      }
      value = new String(encodedChars);
      return value;
    }
    catch (UnsupportedEncodingException e)
    {
      System.out.println(e.getMessage());
      System.out.println("UnsupportedEncodingException");
    }
    return value;
  }
  
  // Base64-decodes the value and XORs it with the key
  public final String decodeText(String value)
  {
    try
    {
      decodedBytes = Base64Codec.decode(value);
      int length = decodedBytes.length;
      plainDecoded = new byte[length];
      byte[] keyBytes = this.key.getBytes();
      int keyLength = keyBytes.length;
      int i = 0;
      // XOR undoes itself, so decodeText(encodeText(s)) gives back s when both use the same key.
      while (i < length)
      {
        plainDecoded[i] = ((byte)(decodedBytes[i] ^ keyBytes[(i % keyLength)]));
        i += 1;
      }
      decodedText = new String(plainDecoded, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      System.out.println(e.getMessage());
      System.out.println("UnsupportedEncodingException");
    }
    // On UnsupportedEncodingException this returns the static decodedText left from the previous
    // call.
    return decodedText;
  }
  
  public final void publishResults(ArrayList newResults)
  {
    // A result that arrives after a reset is not stored, and dbAdapter.close() is called, as in
    // onCanceled.
    if ((isReset()) && (newResults != null))
    {
      dbAdapter.close();
      return;
    }
    ArrayList oldResults = results;
    results = newResults;
    if (isStarted()) {
      super.deliverResult(newResults);
    }
    // dbAdapter.close() runs for the replaced list only when a different list took its place.
    // Redelivering the cached list from startLoading does not trigger it.
    if ((oldResults != null) && (oldResults != newResults))
    {
      dbAdapter.close();
    }
  }
}
