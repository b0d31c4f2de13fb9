/*
 * Builds, off the main thread, the data for one kanji entry and returns it as a three-element
 * list. The first element is a KanjiRecord of labels and parsed path data, the second a heading
 * TextView and the third a TreeRow holding the decomposition tree. loadInBackground reads the
 * first cards row for kanji, then the path and decomposition rows through dbHelper, passing most
 * stored text through decodeText and path data through parsePathData. The lifecycle overrides
 * cache the list in results and hand it over through setResults, closing dbHelper when a list is
 * replaced, cancelled or reset. The caller must set dbHelper, kanji, xorKey, matrix, pathMeasure,
 * page and scale before a load starts, because this class assigns none of them.
 */
package app.drill;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.AsyncTaskLoader;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;

import com.zalvito.asahikanji.jlpt.KanjiPage;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

final public class KanjiCardLoader extends AsyncTaskLoader<Object>
{
	public KanjiCardLoader(AppCompatActivity appActivity)
	{
		super(appActivity);
	}
	
	/**
	 * Scratch string reused while each label is built in loadInBackground.
	 */
	public String label;
	/**
	 * meaning1 to meaning3 hold decoded columns 4 to 6; "x" in meaning2 or meaning3 leaves it out
	 * of the joined label.
	 */
	public String meaning1;
	public String meaning2;
	public String meaning3;
	public String onYomi2;
	public String kunYomi2;
	public KanjiPage page;
	/**
	 * Root of the decomposition tree; it holds position 0 and the decoded kanji text.
	 */
	public TreeNode rootNode;
	/**
	 * Holds the decoded root text at first, then is overwritten with each parent string while
	 * deeper columns are attached.
	 */
	public String rootKanji;
	public p0 treeBuilder;
	/**
	 * Key for decodeText, repeated byte by byte over the input.
	 */
	public String xorKey;
	/**
	 * Static, so every instance shares these buffers, and decodedText keeps the last successful
	 * result across calls.
	 */
	public static String decodedText;
	public static byte [] cipherBytes, plainBytes;
	public float scale;
	public Float scaleValue;
	/**
	 * Applied to each path parsePathData builds, after all its commands are drawn.
	 */
	public Matrix matrix;
	/**
	 * Reused for every path measurement; loadInBackground calls setPath on it, so it must be
	 * non-null.
	 */
	public PathMeasure pathMeasure;
	public Cursor cursor, bushuLookup, bushuCursor, partsCursor;
	/**
	 * Next position handed to addChild; starts at 1 because the root holds 0.
	 */
	public int orderCounter;
	public int elementCount;
	/**
	 * Passed as is to the cards query and to dbHelper.decomposition, and through decodeText for
	 * the root node's text.
	 */
	public String kanji;
	public DrillDb dbHelper;
	/**
	 * List from the last delivery; onStartLoading redelivers it instead of loading again, and
	 * onReset drops it.
	 */
	public ArrayList results;	

    /**
     * A cancelled load's list is neither cached nor delivered; only dbHelper is closed.
     */
    @Override
    public final void onCanceled(Object result)
    {
   		DrillDb dbHelper = this.dbHelper;
   		@SuppressWarnings("unchecked")
		ArrayList arrayList = (ArrayList) result;
       	dbHelper.close();
    }

    /**
     * Every finished list goes through setResults, so caching, abandonment and the close rule are
     * applied in one place.
     */
    @Override
    public final void deliverResult(Object result)
    {
        @SuppressWarnings("unchecked")
		ArrayList arrayList = (ArrayList) result;
        setResults(arrayList);
    }

    @Override
    public final ArrayList loadInBackground()
    {
    	DrillDb dbHelper = this.dbHelper;
        SQLiteDatabase sqlDatabase = (SQLiteDatabase) dbHelper.db;
        // The order of divideTable fixes the indexes 0 to 16 that getString reads below; the query
        // is distinct, filtered by kanji and ordered by korder.
        String[] divideTable = {"_id", "known", "korder", "kanji", "m1", "m2", "m3", 
        		"on1", "on2", "kun1", "kun2", "exjp1", "exjp2", "exjp3",
        		"ex1", "ex2", "ex3"};
        String divideString = "kanji=?";
        Cursor cursor = sqlDatabase.query(true, "cards", divideTable, divideString, new String[] {kanji}, null, null, "korder", null); 
        // The getString calls below need at least one matching row for kanji; only the first row
        // is used.
        if(cursor != null)
        	cursor.moveToFirst();
       this.cursor = cursor;
       ArrayList arrayList = new ArrayList();
 		ArrayList results = new ArrayList();
 		KanjiRecord kanjiRecord = new KanjiRecord();
 		kanjiRecord.kanji = "";
 		kanjiRecord.onYomi = "";
 		kanjiRecord.kunYomi = "";
 		kanjiRecord.meaning = "";
 		kanjiRecord.example = "";
 		kanjiRecord.exampleReading = "";
 		kanjiRecord.ratio = 1.0f;
 		kanjiRecord.answers = new ArrayList();
 		kanjiRecord.count = 1;
 		kanjiRecord.completed = new ArrayList();
 		kanjiRecord.wrong = new ArrayList();

 		decodeText(cursor.getString(cursor.getColumnIndex("kanji")));
 		cursor.getString(cursor.getColumnIndex("_id"));
 		cursor.getInt(2); 
        // Columns 4 to 6 are decoded and joined with ", ", skipping any that decode to "x": A,
        // "x", C gives "A, C". The joined text goes into the record's kanji field.
        meaning1 = decodeText(cursor.getString(4));
        meaning2 = decodeText(cursor.getString(5));
        meaning3 = decodeText(cursor.getString(6));
        label = meaning1;
        if(!meaning2.equals("x"))
            label = label + ", " + meaning2;
        if(!meaning3.equals("x"))
            label = label + ", " + meaning3;
        kanjiRecord.kanji = label;

        // Columns 7 and 8 are read without decodeText; "x" in column 7 replaces the whole line
        // with No common On-yomi.
        if(!cursor.getString(7).equals("x"))
        {
        	label = TextFormatter.appendColumn(cursor, 7, new StringBuilder("On-yomi:  "));
        	onYomi2 = cursor.getString(8);
            if(!onYomi2.equals("x"))
            	label = label + ",   " + onYomi2;
        }
        else
        	label = "No common On-yomi";
        kanjiRecord.onYomi = label;
        // Column 9 decides whether a Kun-yomi line exists; column 10 is appended only when it does
        // not decode to "x".
        String kun = decodeText(cursor.getString(9));
        if(!kun.equals("x"))
        {
        	label = "Kun-yomi:  " + decodeText(cursor.getString(9));
            kunYomi2 = decodeText(cursor.getString(10));
            if(!kunYomi2.equals("x"))
            	label = label + ", " + kunYomi2;
        }
        else
        	label = "No common Kun-yomi";
        kanjiRecord.kunYomi = label;
        // Columns 11 and 14 always form meaning, joined by a space. Columns 12/15 fill example and
        // 13/16 fill exampleReading only when 12 or 13 does not decode to "x"; otherwise each gets
        // an empty string.
        label = decodeText(cursor.getString(11)) + " " + decodeText(cursor.getString(14));
        kanjiRecord.meaning = label;
        if(!decodeText(cursor.getString(12)).equals("x"))
        {
        	label = decodeText(cursor.getString(12)) + " " + decodeText(cursor.getString(15));
            kanjiRecord.example = label;
        }
        else
            kanjiRecord.example = "";
        if(!decodeText(cursor.getString(13)).equals("x"))
        {
            label = decodeText(cursor.getString(13)) + " " + decodeText(cursor.getString(16));
            kanjiRecord.exampleReading = label;
        }
        else
        	kanjiRecord.exampleReading = "";
   

        // The raw kanji column, not its decoded text, keys the path lookup; column 3 of each
        // returned row holds one element's path data.
        String divideParts = cursor.getString(cursor.getColumnIndex("kanji"));
        partsCursor = dbHelper.getStrokes(divideParts);
       
       
        ArrayList<String> arrayPaths = new ArrayList<String>();
        // Row 0 is read before the loop, so getStrokes must return at least one row. Row 0's data
        // passes through decodeText before parsing, while rows 1 onward are parsed as stored.
        int partsRows = partsCursor.getCount();
        partsCursor.moveToPosition(0);
        arrayPaths.add(partsCursor.getString(3));
        ArrayList<ArrayList<Path>> part3 = new ArrayList<ArrayList<Path>>();
        part3.add(parsePathData(decodeText((String) arrayPaths.get(0))));
        if(partsRows > 1)
        {
        	int q;
            for(q = 1; q < partsRows; q++)
            {
     			partsCursor.moveToPosition(q);
            	arrayPaths.add(partsCursor.getString(3));
            	ArrayList<Path> part = parsePathData((String) arrayPaths.get(q));
            	part3.add(part);
            }
        }
        // part8 mirrors part3: for element t it lists the length of each of its paths.
        // parsePathData has already applied matrix, so the lengths are in transformed units.
        ArrayList<ArrayList<Float>> part8 = new ArrayList<ArrayList<Float>>();
        elementCount = part3.size();
      	int t, u;
        for(t = 0; t < elementCount; t++)
        {
        	int paths = ((ArrayList<Path>)part3.get(t)).size();
        	ArrayList<Float> part10 = new ArrayList<Float>();
        	for(u = 0; u < paths; u++)
            {
        		PathMeasure pathMeasure = this.pathMeasure;
        		pathMeasure.setPath((Path) ((ArrayList<Path>)part3.get(t)).get(u), false);
        		pathMeasure.getLength();
        		part10.add(pathMeasure.getLength());
             }
        	part8.add(t, part10);
        }

	 	// The record's fields carry the path data: ratio takes scale, answers the paths per
	 	// element, count the element count, completed the lengths and wrong the number of paths in
	 	// each element. Elements of 3 and 5 paths give wrong = [3, 5].
	 	kanjiRecord.ratio = scale;
	    kanjiRecord.answers = part3;
	 	kanjiRecord.count = elementCount;
	 	kanjiRecord.completed = part8;
	 	ArrayList<Integer> part2 = new ArrayList<Integer>();
	 	for(u = 0; u < elementCount; u++)
        	part2.add(((ArrayList<Float>)part8.get(u)).size());
	    kanjiRecord.wrong = part2;
	    // Both lists receive the same three entries in the same order; only results is returned.
	    arrayList.add(kanjiRecord);
	    results.add(kanjiRecord);
       	
	   	// The heading view is created with page as its context inside the background load.
	   	TextView textView = new TextView(page);
	   	textView.setText("Decomposition into elements");
	   	arrayList.add(textView);
	   	results.add(textView);
	 			
	   	TreeRow treeRow = new TreeRow();
	 	rootKanji = decodeText(kanji);
 	    
		orderCounter = 1;
		// Each decomposition row has column 2 decoded and split char by char, giving a chain from
		// its first element down to its last part.
		bushuCursor = dbHelper.decomposition(kanji);
		int elements = bushuCursor.getCount();
		ArrayList<ArrayList<String>> bushuList = new ArrayList<ArrayList<String>>();
		bushuCursor.moveToPosition(0);
		int h, w;
		for(u = 0; u < elements; u++)
		{
			bushuCursor.moveToPosition(u);
			String string = decodeText(bushuCursor.getString(2));
			ArrayList<String> temp = new ArrayList<String>();
			for(w = 0; w < string.length(); w++)
		 	   temp.add(Character.toString(string.charAt(w)));
		 	bushuList.add(temp);
	   	}
		for(u = 0; u < bushuList.size(); u++)
		{
		 	h = ((ArrayList<String>)bushuList.get(u)).size();
		 	for(w = 0; w < h; w++);
		}
 
		ArrayList<String> childList = new ArrayList<String>();
		ArrayList<String> parentList = new ArrayList<String>();
		ArrayList<String> uniqueChildList = new ArrayList<String>();
		// The root node carries the decoded kanji and position 0, so added nodes are numbered from
		// 1.
		rootNode = new TreeNode(rootKanji);
		rootNode.position = 0;
		treeBuilder = new p0(14, rootNode);

		// first characters of every decomposition row hang directly below the root
 		for(u = 0; u < bushuList.size(); u++)
	    {
			if(((ArrayList<String>)bushuList.get(u)).size() > 0)
				childList.add(bushuList.get(u).get(0).toString());
	    }

 		// LinkedHashSet drops repeats but keeps first-seen order, so a part shared by several rows
 		// is added once and nodes are numbered in row order.
 		LinkedHashSet<String> hashSet = new LinkedHashSet<String>(childList);
 		Iterator<String> iterator = hashSet.iterator();
 	   while(iterator.hasNext())
 		   uniqueChildList.add(iterator.next().toString());
 		for(int x = 0; x < uniqueChildList.size(); x++) 
 		{
 			p0 treeBuilder = this.treeBuilder;
 			TreeNode parentNode = rootNode;
 			String childKanji = rootKanji;
 			
 			// addChild is called on the node that treeBuilder.q returns for rootNode and the root
 			// text, with the next orderCounter value.
 			treeBuilder.q(parentNode, childKanji).addChild(new TreeNode((String)uniqueChildList.get(x)), orderCounter);
 			orderCounter++;
 			// The previous radical lookup is closed before the next one opens, so at most one
 			// stays open. Column 1 of its first row becomes the node label, or (not a bushu) when
 			// the lookup is empty.
 			if(bushuLookup != null)
 				bushuLookup.close();
 			bushuLookup = dbHelper.radicalOf((String)uniqueChildList.get(x));
 			bushuLookup.moveToFirst();
            if(bushuLookup.getCount() == 0)
                treeBuilder.q(rootNode, (String)uniqueChildList.get(x)).label = "(not a bushu)";
            else
                treeBuilder.q(rootNode, (String)uniqueChildList.get(x)).label = bushuLookup.getString(1);
 		}
 	    // depth is the longest row's length and bounds how many columns get attached.
 	    int rows = bushuList.size();
 	    int depth = 0;
 	    for(u = 0; u < rows; u++)
 	    	depth = Math.max(depth, bushuList.get(u).size());
 	    // each deeper column is attached below the character of the previous column
 		for(int y = 1, z = 0; y < depth; y++, z++)
 	  	{
 			childList.clear();
 			parentList.clear();
 			uniqueChildList.clear();
 			// Only rows with a char at column y contribute, and childList and parentList stay
 			// index-aligned, so slot y2 of parentList is the parent of slot y2 of childList.
 			for(int row = 0; row < rows; row++)
 			{
 				if(((ArrayList<String>)bushuList.get(row)).size() > y)
	   			{
 					childList.add(((ArrayList<String>)bushuList.get(row)).get(y).toString());
	   				parentList.add(((ArrayList<String>)bushuList.get(row)).get(z).toString());
	   			}
	   		}
 			hashSet = new LinkedHashSet<String>(childList);
 			iterator = hashSet.iterator();
 			while(iterator.hasNext())
 				uniqueChildList.add(iterator.next().toString());
 			for(int x = 0; x < uniqueChildList.size(); x++)
 			{
 				// Only the first row containing the child supplies its parent; setting y2 to the
 				// list size ends the scan after that match, so a part reached from two parents is
 				// attached once.
 				for(int y2 = 0; y2 < parentList.size(); y2++)
	   			{
 					if(((String)uniqueChildList.get(x)).toString().equals(childList.get(y2).toString()))
	   				{
 						rootKanji = parentList.get(y2);
 						p0 treeBuilder = this.treeBuilder;
 						TreeNode parentNode = rootNode;
 						String childKanji = rootKanji;
 						treeBuilder.q(parentNode, childKanji).addChild(new TreeNode((String)uniqueChildList.get(x)), orderCounter);
 						orderCounter++;
 						if(bushuLookup != null)
 							bushuLookup.close();
 						bushuLookup = dbHelper.radicalOf((String)uniqueChildList.get(x));
 						bushuLookup.moveToFirst();
	   					if(bushuLookup.getCount() == 0)
	   						treeBuilder.q(rootNode, (String)uniqueChildList.get(x)).label = "(not a bushu)";
	   					else
	   						treeBuilder.q(rootNode, (String)uniqueChildList.get(x)).label = bushuLookup.getString(1);
	   					y2 = parentList.size();
	   				}
	   			}
 			}
	    } 
		ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();

		// The list from v is walked by index: each node's position selects a node through s, and
		// that node's level is set to the index.
		nodeList = treeBuilder.v();

	    for(int row = 0; row < nodeList.size(); row++)
	    {
	    	int position = nodeList.get(row).position;
	    	treeBuilder.s(rootNode, position).level = row;
	    }

		// TreeRow packs the root and the builder as the third result entry.
		treeRow.root = rootNode;
		treeRow.detail = treeBuilder;
       	arrayList.add(treeRow);
       	results.add(treeRow);

        return results;
    }

    @Override
    public final void onReset()
    {
    	// Cancels any running load; dbHelper is closed and the cache cleared only when a list had
    	// been cached.
    	cancelLoad();
        if(results != null)
        {
       	   	DrillDb dbHelper = this.dbHelper;
        	dbHelper.close();
            results = null;
        }
    }

    @Override
    public final void onStartLoading()
    {
        // A cached list is redelivered at once; with none cached, a new load is forced.
        if(results != null)
            setResults(results);
        if(results == null)
            super.forceLoad();
    }

    @Override
    public final void onStopLoading()
    {
    	// Stopping cancels rather than lets the load finish, so a later start with no cache loads
    	// again.
    	cancelLoad();
    }

    /**
     * An abandoned loader neither stores nor delivers the new list. Otherwise the list replaces
     * results and is delivered only while started. close() runs only when the old list differs from
     * the new one, so delivering the same list again does not trigger it.
     */
    public final void setResults(ArrayList arrayList)
    {
    	DrillDb dbHelper = this.dbHelper;
        if(isAbandoned() && arrayList != null)
        {
        	dbHelper.close();
            return;
        }
        ArrayList arrayList1 = results;
        results = arrayList;
        if(isStarted())
            super.deliverResult(arrayList);
        if(arrayList1 != null && arrayList1 != arrayList)
        	dbHelper.close();
    }
    
    // Base64-decodes the text and XORs it with the key bytes
    public final String decodeText(String inputString) 
    {
		try 
		{
			cipherBytes = Base64Codec.decode(inputString);
			int len = cipherBytes.length;
			plainBytes = new byte[len];
			byte[] keyBytes = xorKey.getBytes();
			int keyLen = keyBytes.length;
			// The key repeats cyclically: with a 3-byte key, input byte 4 is XORed with key byte 1
			// (4 % 3).
			for(int x = 0; x < len; x++) 
			{
				plainBytes[x] = (byte) (cipherBytes[x] ^ keyBytes[x % keyLen]);
			}
			// The bytes are read as UTF-8; if that charset threw, the message would be printed and
			// the previous call's decodedText returned.
			decodedText = new String(plainBytes, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
	  return decodedText;
	}
    
    // Builds one transformed path per ';'-separated stroke of SVG-like commands
	public final ArrayList<Path> parsePathData(String string) 
	{
		int onePaths, items, obj2length, onePathsLength, commandsSize, previous;
		float length, ctrlPointX, ctrlPointY;
		float obj3Float, obj7Float, obj8Float;
		float[] pos;
		PathMeasure localPathMeasure;
		Path onePath;
		String[] oneString, itemsParts;
		ArrayList<String> commands;
		Float items1;
		ArrayList<ArrayList<Float>> yParts;
		ArrayList<Float> itemsList;
		char charAt0;
		 
		// Paths are separated by ';'. Each becomes one Path added at its own index, so output
		// order follows input order.
		String [] items4 = string.split("[;]");
		int objlength = items4.length;
		ArrayList<Path> yPaths = new ArrayList<Path>();
		  for(onePaths = 0; onePaths < objlength; onePaths++)
		  {
			  String items3 = items4[onePaths];
			  onePath = new Path();
			  // Splitting on digits, '-', ',', '.' and spaces leaves only the command letters:
			  // M10,20C1,2,3,4,5,6 gives M and C once empty pieces are dropped.
			  oneString = items3.split("[-0-9,. ]"); 
			  commands = new ArrayList<String>();
			  obj2length = oneString.length;
			  for(items = 0; items < obj2length; items++)
			  {
				  if(oneString[items].length() != 0)
					  commands.add(oneString[items]);
			  }
			  commandsSize = commands.size();
			  for(items = 0; items < commandsSize; items++);
			  onePath.incReserve(obj2length);
			  ArrayList<String> items2 = new ArrayList<String>();
			  // Splitting on letters leaves the number groups, 10,20 and 1,2,3,4,5,6 for the same
			  // input. ",," is collapsed to one comma so no empty number is parsed, and group i
			  // belongs to command i.
			  oneString = items3.split("[a-zA-Z]");
			  onePathsLength = oneString.length;
			  for(items = 0; items < onePathsLength; items++)
			  {
				  if(oneString[items].length() != 0)
				  {
					  if(oneString[items].indexOf(",,") != -1)
					     oneString[items] = oneString[items].replace(",,", ",");
					  items2.add(oneString[items]);
				  }
			  }
			  onePathsLength = items2.size();
			  for(items = 0; items < onePathsLength; items++);
			  yParts = new ArrayList<ArrayList<Float>>(); 
			  // Each group becomes a list of floats; Float.valueOf throws NumberFormatException on
			  // a malformed number, and that propagates out of the load.
			  for(items = 0; items < commandsSize; items++)
			  {
				  itemsParts = items2.get(items).split("[,]");
				  itemsList = new ArrayList<Float>();
				  for(String itemsPart : itemsParts)
				  {
					  items1 = Float.valueOf(itemsPart);
					  items1.floatValue();
					  itemsList.add(items1);
				  }
				  yParts.add(itemsList);
			  }  
			  ctrlPointX = 0.0F;
			  ctrlPointY = 0.0F;
			  // C and c draw absolute and relative cubics, M and m both draw an absolute moveTo,
			  // and S and s draw smooth cubics; any other letter draws nothing.
			  for(items = 0; items < commandsSize; items++)
			  {
				  charAt0 = commands.get(items).charAt(0);
				  itemsList = yParts.get(items);
				  if(charAt0 == 'C')
					  onePath.cubicTo(itemsList.get(0), itemsList.get(1), itemsList.get(2), itemsList.get(3), itemsList.get(4), itemsList.get(5));
				  else if(charAt0 == 'M' || charAt0 == 'm')
					  onePath.moveTo(itemsList.get(0), itemsList.get(1));
				  else if(charAt0 == 'S')
				  {
					  // The current end point comes from measuring the path so far and taking the
					  // position at its full length; it serves as the first control point when no
					  // reflection applies.
					  localPathMeasure = new PathMeasure(onePath, false);
					  length = localPathMeasure.getLength();
					  pos = new float[] {0.0F, 0.0F};
					  localPathMeasure.getPosTan(length, pos, new float[] {0.0F, 0.0F});
					  previous = items - 1;
					  // Reflection is used when the previous group has six numbers and its command
					  // is C. After c with six numbers, or when the previous group's size is not
					  // six, the end point itself is the control point.
					  if(yParts.get(previous).size() == 6)
					  {
						  if(commands.get(previous).equals("C"))
						  {
							  obj3Float = yParts.get(previous).get(2);
							  obj7Float = yParts.get(previous).get(3);
							  obj8Float = yParts.get(previous).get(4);
							  // This mirrors the previous second control point about its end point.
							  // x2 = 4 and x = 10 give 16.
							  ctrlPointY = yParts.get(previous).get(5) * 2.0F - obj7Float;
							  ctrlPointX = obj8Float * 2.0F - obj3Float;
						  }
						  else if(commands.get(previous).equals("c"))
						  {
							  ctrlPointX = pos[0];
							  ctrlPointY = pos[1];
						  }
					  }
					  else
					  {
						  ctrlPointX = pos[0];
						  ctrlPointY = pos[1];
					  }
					  onePath.cubicTo(ctrlPointX, ctrlPointY, itemsList.get(0), itemsList.get(1), itemsList.get(2), itemsList.get(3));
				  }
				  else if(charAt0 == 'c')
					  onePath.rCubicTo(itemsList.get(0), itemsList.get(1), itemsList.get(2), itemsList.get(3), itemsList.get(4), itemsList.get(5));
				  else if(charAt0 == 's')
				  {
					  // For s, the first control point is the previous second control point reflected
					  // through the current point: the end minus the second control point of a previous
					  // c, C, s or S, else (0,0). After c 1,2,3,4,5,6 it is (2,2).
					  float[] start = TextFormatter.smoothStart(commands, yParts, items);
					  ctrlPointX = start[0];
					  ctrlPointY = start[1];
					  onePath.rCubicTo(ctrlPointX, ctrlPointY, itemsList.get(0), itemsList.get(1), itemsList.get(2), itemsList.get(3));
				  }
			  }
			  // The bounds go into a RectF that is not kept. matrix is applied only after all
			  // commands, so relative moves and S control points are computed in untransformed
			  // coordinates.
			  onePath.computeBounds(new RectF(), true);
			  onePath.transform(matrix);
			  yPaths.add(onePaths, onePath);
		  }
		return yPaths;
	}
  }
