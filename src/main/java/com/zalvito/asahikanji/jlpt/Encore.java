/*
 * Reviews the kanji cards whose enc column is 1, one at a time in shuffled order. onCreate opens
 * the database and collects the korder keys of those cards into the app's shared encoreCards list,
 * then shuffles it. showCurrentCard then shows the first key's row through fillCardPanels, which
 * decrypts most stored fields with the XOR and Base64 pair encrypt/decrypt. Clicks go to
 * EncoreClickListener objects told apart by integer codes: codes 8 to 13 are bound in onCreate,
 * and 0 to 7 and 14 to 16 in bindButtons and showCurrentCard. loadKanjiTree builds a kanji's
 * decomposition tree for the tree panel, and parsePathData turns stroke path text into Paths. The
 * back key closes one sub-view at a time before finishing, and onPause resets drill progress when
 * saveNeeded is 1.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;

import app.drill.Base64Codec;
import app.drill.EncoreClickListener;
import app.drill.TreeNode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

import util.TextFormatter;

public class Encore extends Activity{
	
	public WebView encoreWebView;
	public WebView treeWebView;
	/**
	 * Application object holding the encoreCards key list and orderMode that this activity reads
	 * and fills.
	 */
	public AsaApp app;
	/**
	 * Number of keys loaded in onCreate; 0 sends showCurrentCard down the blank-screen branch.
	 */
	public int cardCount = 0;
	public int lastCardIndex = 0;
	public int totalCardRows = 0;
	/**
	 * onPause runs its database resets only when this equals 1.
	 */
	public int saveNeeded = 0;
	/**
	 * Rows of the cards table with enc=1, ordered by korder; closed once their keys are copied.
	 */
	public Cursor cardCursor;
	public Button prevButton;
	public Button nextButton;
	public Button resetButton;
	/**
	 * Identity matrix made in onCreate and applied to every path parsePathData returns, so it must
	 * exist before any parsing.
	 */
	public Matrix transformMatrix;	 
	 
	public TextView titleView;
	public TextView treeMeaningsView;
	public TextView animMeaningsView;
	
	/**
	 * korder of the card on screen, parsed from the first key of app.encoreCards.
	 */
	public int currentNumber = 1;
	/** The card's number in the order that modeLabel names: jlpt in JLPT order, else korder. */
	public int shownNumber;
	public final int firstNumber = 1;
	public int knownState;
	public boolean stateFlag = false;
	public TextView knownView, onView, kunView, animOnView, animKunView;
	public TextView promptView;
	public FKpanel fkPanel;
	public Mnpanel meaningsPanel;
	public OnPanel onPanel;
	public KunPanel kunPanel;
	public ExPanel exPanel1, exPanel1b, exPanel2, exPanel2b, exPanel3, exPanel3b;
	public Button markButton, animButton, showTreeButton;
	public View headerView, infoEditView, treeInfoView, treeView, animView;
	/**
	 * xorKey comes from a string resource in onCreate and must be set before encrypt or decrypt
	 * runs; modeLabel is the order name shown in the title.
	 */
	public String lastKanji, xorKey, modeLabel;
	
	/**
	 * Sequence number passed with each addChild in loadKanjiTree; reset to 1 per tree, since the
	 * root has position 0.
	 */
	public int orderCounter = 1;
	public Cursor unusedCursor, infoCursor, spareCursor;
	
	/**
	 * listCursor holds the decomposition rows; bushuCursor holds the latest radical lookup and is
	 * closed before each new lookup replaces it.
	 */
	public Cursor listCursor, bushuCursor;
	/**
	 * Key of the node that the next child is attached under in loadKanjiTree.
	 */
	public String currentKey;
	public p0 treeBuilder;
	public TreeNode rootNode;
	public DrillDb cardDb;
	
	public String kanji, meanings, onReading, kunReading, meaningsExtra1, meaningsExtra2, onReadingExtra, kunReadingExtra, 
							exampleJp1, exampleJp2, exampleJp3, exampleJp4; 
	public String displayText;
	
	/**
	 * Working buffers of encrypt; being static, they are shared by every instance.
	 */
	public static byte[] inputBytes, xorBytes;
	public static char[] decodedChars;
	/**
	 * Working buffers of decrypt; decryptedText keeps the latest result and is what decrypt
	 * returns.
	 */
	public byte[] encryptedBytes, decryptedBytes;		
	public String decryptedText;

	public final PathMeasure pathMeasure = new PathMeasure();

	public AnimPanel2 animPanel;
	public TreePanel treePanel;
	
	public Encore()
	{
		
	}	
	
	//--------------------------------------------
	
	// builds the decomposition tree of a kanji from its database rows and shows it in the tree panel
	public static void loadKanjiTree(Encore encore, final String targetKanji){
		// Restart numbering so the first child gets 1 after the root's 0.
		encore.orderCounter = 1;		
		
		// The lookup passes the ciphertext of the kanji, so it only matches rows stored with the
		// same xorKey.
		encore.listCursor = encore.cardDb.decomposition(encore.encrypt(targetKanji));
		encore.startManagingCursor(encore.listCursor);	
	
		int rowCount = encore.listCursor.getCount();
		// One list per row: column 2 decrypted and split into single UTF-16 chars; maxColumns ends
		// as the longest row, e.g. rows "ab" and "acd" give 3.
		ArrayList<ArrayList<String>> encDict = new ArrayList<ArrayList<String>>();	// decrypted characters of each row		
		int maxColumns = 0;
		
		encore.listCursor.moveToPosition(0);
		for (int cursorRow = 0; cursorRow < rowCount; cursorRow++)		// for all rows in the cursor of selected columns
		{
			 encore.listCursor.moveToPosition(cursorRow);
			 String kdec = encore.decrypt(encore.listCursor.getString(2));
			 
			 ArrayList<String> kcarr = new ArrayList<String>();
			 for (int charIndex = 0; charIndex < kdec.length(); charIndex++)
				 kcarr.add(Character.toString(kdec.charAt(charIndex)));
			 
			 encDict.add(kcarr);
			 maxColumns = Math.max(maxColumns, kcarr.size());
		}
		for (int i = 0; i < encDict.size(); i++)
		{
			ArrayList<String> arrList = encDict.get(i);
		
			for (int j = 0; j < arrList.size(); j++)
			{
			}
		}
		ArrayList<String> buTransaction = new ArrayList<String>();
		ArrayList<String> tmpList1 = new ArrayList<String>();
		ArrayList<String> colWordSet = new ArrayList<String>();
		
		// The root carries the target kanji itself at position 0, and the first level of children
		// hangs under it.
		encore.rootNode = new TreeNode(targetKanji);
		encore.rootNode.position = 0;
		encore.currentKey = targetKanji;
		encore.treeBuilder = new p0(14, encore.rootNode);
		
		// Read the first column of data and create a tree.
		for (int i = 0; i < encDict.size(); i++)		// for all kanji
		{					
			if (encDict.get(i).size() > 0)
				tmpList1.add(encDict.get(i).get(0).toString());	
		}
		
		// The set drops repeats but keeps first-seen order, so first chars a, b, a become two root
		// children, a then b.
		LinkedHashSet<String> setList = new LinkedHashSet<String>(tmpList1);
		Iterator<String> it = setList.iterator();		// iterate through the set of kanji
		while (it.hasNext())
			buTransaction.add(it.next().toString());
		for (int i = 0; i < buTransaction.size(); i++)
		{		
			// Each distinct first char is added under the node found for currentKey, which is
			// still the root key here, and numbered by orderCounter.
			encore.treeBuilder.q(encore.rootNode, encore.currentKey).addChild(new TreeNode(buTransaction.get(i)), encore.orderCounter);
			encore.orderCounter++;		
			
			// Close the previous radical cursor so only one stays open across the loop.
			if (encore.bushuCursor != null)
				encore.bushuCursor.close();
			encore.bushuCursor = encore.cardDb.radicalOf(buTransaction.get(i));
			encore.bushuCursor.moveToFirst();
			// An empty radical lookup labels the node "(not a bushu)"; otherwise the label is
			// column 1 of the first radical row.
			if (encore.bushuCursor.getCount() == 0)
				encore.treeBuilder.q(encore.rootNode, buTransaction.get(i)).label = "(not a bushu)";
			else
				encore.treeBuilder.q(encore.rootNode, buTransaction.get(i)).label = encore.bushuCursor.getString(1);
		}	
	
		// For each later column, tmpList1 gets the char in that column and colWordSet the char one
		// column to its left, both from the same rows, so equal indices form a child/parent pair.
		for (int column = 1; column < maxColumns; column++)
		{			
			tmpList1.clear();
			colWordSet.clear();
			buTransaction.clear();
			
			for (int j = 0; j < encDict.size(); j++)		// for all kanji
			{
				if (encDict.get(j).size() > column)
				{					
					tmpList1.add(encDict.get(j).get(column).toString());	
					colWordSet.add(encDict.get(j).get(column - 1).toString());				
				}					
			}
					
			setList = new LinkedHashSet<String>(tmpList1);
			it = setList.iterator();		// iterate through the set of kanji
			while (it.hasNext())
				buTransaction.add(it.next().toString());
	
			// Each distinct char is attached under the left neighbour of its first matching row;
			// e.g. rows "ab" and "cb" put b under a only.
			for (int i = 0; i < buTransaction.size(); i++)
			{
				for (int j = 0; j < colWordSet.size(); j++)
				{
					if (buTransaction.get(i).toString().equals(tmpList1.get(j).toString()))
					{
						encore.currentKey = colWordSet.get(j);					
						encore.treeBuilder.q(encore.rootNode, encore.currentKey).addChild(new TreeNode(buTransaction.get(i)), encore.orderCounter);
						encore.orderCounter++;		
						
						if (encore.bushuCursor != null)
							encore.bushuCursor.close();
						encore.bushuCursor = encore.cardDb.radicalOf(buTransaction.get(i));
						encore.bushuCursor.moveToFirst();
						if (encore.bushuCursor.getCount() == 0)
							encore.treeBuilder.q(encore.rootNode, buTransaction.get(i)).label = "(not a bushu)";
						else
							encore.treeBuilder.q(encore.rootNode, buTransaction.get(i)).label = encore.bushuCursor.getString(1);
												
						// Setting j past the end stops the search, so a char gets one parent even
						// when several rows contain it.
						j = colWordSet.size();
					}
				}
			}						
		}	

		ArrayList<TreeNode> vList = new ArrayList<TreeNode>();
		vList = encore.treeBuilder.v();
		// Each listed node's level becomes its index in the list, written to the node found by
		// that listed node's position.
		for (int i = 0; i < vList.size(); i++)
		{
			TreeNode node = vList.get(i);	
			
			int position = node.position;
			encore.treeBuilder.s(encore.rootNode, position).level = i;							
		}
   
		// The panel is given the finished tree and root, and invalidate makes it redraw with them.
		TreePanel treePanel = encore.treePanel;
		treePanel.treeLayout = encore.treeBuilder;
		treePanel.rootNode = encore.rootNode;
		treePanel.invalidate();	
	}	
	//--------------------------------------------
	
	// XORs the UTF-8 bytes with the key and Base64-encodes the result
	public final String encrypt(String txt)
	{		
		try {
			int textIndex = 0;
			// Byte i is XORed with key byte i mod key length; with a 3-byte key, input byte 4 uses
			// key byte 1. The key bytes come from getBytes() with the platform charset.
			inputBytes = txt.getBytes("UTF-8");

			xorBytes = new byte[inputBytes.length];
				
			while (textIndex < inputBytes.length)
			{
			    final byte[] keyBytes = xorKey.getBytes();
			    final int keyLen = keyBytes.length;

			    xorBytes[textIndex] = (byte) (keyBytes[textIndex % keyLen] ^ inputBytes[textIndex]);

			    // The text kept is the encoding made after the last byte is XORed, so it covers
			    // the whole buffer.
			    decodedChars = Base64Codec.encode(xorBytes);

			    textIndex++;
			}	
			String encryptedText = new String(decodedChars);			
			return encryptedText;
						
		} 
		catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
			// If UTF-8 is unsupported, the plain input is returned unchanged.
			return txt;
		}
	}
	
	// Base64-decodes the text and XORs it with the key
	public final String decrypt(String txt)
	{		   	
	    try {
	    	// Base64 is undone first, then each byte is XORed with the same key byte as in
	    	// encrypt; XOR undoes itself, e.g. 0x41 with key 0x20 gives 0x61 and 0x61 gives 0x41
	    	// back, so decrypt(encrypt(s)) returns s.
	    	encryptedBytes = Base64Codec.decode(txt);
			decryptedBytes = new byte[encryptedBytes.length];			
			byte[] encBytes = xorKey.getBytes(); 
			int keyLen = encBytes.length;  
 									
			 for (int i = 0; i < encryptedBytes.length; i++)
			 {
				 decryptedBytes[i] = (byte)(encryptedBytes[i] ^ encBytes[i % keyLen]);			  
			 }	
			// The result bytes are read back as UTF-8, matching the encoding encrypt used.
			decryptedText = new String(decryptedBytes,"UTF-8");			
		} 
		catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
	    return decryptedText;
	}	
	

	//--------------------------------------------
	
	public final ArrayList<Path> parsePathData(String animPath)
	{			
		// Each ';'-separated segment becomes one Path, at the same index in the returned list.
		String[] pathElements = animPath.split("[;]");	// split animPath into one char commands and co-ordinate data
		int iters = pathElements.length;
		ArrayList<Path> pathList = new ArrayList<Path>();

		for (int i = 0; i < iters; i++)
		{				
			String element = (String)pathElements[i];
			Path path = new Path();
			
			// Splitting on number characters leaves the command letters, and splitting on letters
			// leaves the number groups: "M10,20c1,2,3,4,5,6" gives M, c and "10,20", "1,2,3,4,5,6"
			// once empty pieces are dropped.
			String[] charAnimEntities1 = element.split("[-0-9,. ]");	// char animation entities in reverse SVG style - commands
			String[] charAnimEntities2 = element.split("[a-zA-Z]");		// char animation entities in reverse SVG style - data
		    int nCommands = charAnimEntities1.length;
		    
		    ArrayList<String> letterList = new ArrayList<String>();	      
		    // The split leaves empty strings between separators; only non-empty tokens count as
		    // commands.
		    for (int letterIndex = 0; letterIndex < nCommands; letterIndex++)
		    	
		        if (charAnimEntities1[letterIndex].length() != 0)
		        	letterList.add(charAnimEntities1[letterIndex]);     
		    int letterListSize = letterList.size();		    
		    for (int letterListIndex = 0; letterListIndex < letterListSize; letterListIndex++)
		    {		    	
		    }
	
		    // incReserve only sizes the path's storage ahead of time and adds no points.
		    path.incReserve(nCommands);
	
		    ArrayList<String> coords = new ArrayList<String>();	      		//	co-ordinate values for each command
		    int coordsSize = charAnimEntities2.length;
		    for (int coordsIndex = 0; coordsIndex < coordsSize; coordsIndex++)
		    	
		        if (charAnimEntities2[coordsIndex].length() != 0)	//		 if there are > 1 values per SVG command, values are separated with commas
		        {
		        	// Doubled commas are collapsed so the later comma split doesn't produce an
		        	// empty field, which Float.valueOf would reject with NumberFormatException.
		        	charAnimEntities2[coordsIndex] = charAnimEntities2[coordsIndex].replace(",,", ",");
		        	coords.add(charAnimEntities2[coordsIndex]);	//		 add values
		        }
		    coordsSize = coords.size();
		    for (int coordsIndex = 0; coordsIndex < coordsSize; coordsIndex++)
		    {
		    }

		    // Groups are paired with letters by index and the count follows the letters, so every
		    // letter needs its own number group or coords.get fails.
		    int coordListSize = letterListSize; 		    
		    ArrayList<ArrayList<Float>> coordListList = new ArrayList<ArrayList<Float>>();	// list of lists of co-ordinates
		    for (int coordListIndex = 0; coordListIndex < coordListSize; coordListIndex++)
		    {						            	
		        ArrayList<Float> coordList = new ArrayList<Float>();		 
		        String[] parmList = (String[])coords.get(coordListIndex).toString().split("[,]");
		     		     		     		        
		        for (int parmIndex = 0; parmIndex < parmList.length; parmIndex++)	// for each number of the command
		        {	
		            // Any piece that isn't a number makes Float.valueOf throw
		            // NumberFormatException, which propagates to the caller.
		            float number = Float.valueOf(parmList[parmIndex]).floatValue();		// get a coordinate
			        coordList.add(number);
		        }	
		        coordListList.add(coordList);		 
		    }		   	    	 

		    // Control point carried between smooth commands; a case that doesn't set it reuses the
		    // last value.
		    float nextYctrlPoint = 0;
		    float nextXctrlPoint = 0;
		    float pXpoint = nextXctrlPoint;
		    float pYpoint = nextYctrlPoint;
		    int nextIndex = 0;
		    	
		    for (int j = 0; j < coordListSize; j++)
		    {		    	
		    	// Only the first character of each letter token is used as the command.
		    	char command = (String.valueOf(letterList.get(j))).charAt(0);
		    	
		    	switch(command)
		        {
		    	// Both M and m move to the given point as absolute coordinates.
		    	case 'M':
		        	path.moveTo(coordListList.get(j).get(0), coordListList.get(j).get(1));
		        break;	      
		        case 'S':		        	
    	    		// Measuring the whole path and asking for the position at its full length
    	    		// gives the current end point in last.
    	    		PathMeasure pMchk = new PathMeasure(path,false);		// current end point of the path		    		
    	    	    float plength = pMchk.getLength();
    	    	    float[] last = {0, 0};
	    	    	float[] tangentMat = new float[2];	    	    
	    	    	pMchk.getPosTan(plength , last, tangentMat);
	    	    	
	    	    	// After an absolute C with six values, the first control point of S is the
	    	    	// previous second control point reflected through the previous end point. Control
	    	    	// (30,40) and end (50,60) give (70,80). S cannot be the first command of a stroke,
	    	    	// since it reads group j-1.
	    	    	if ((coordListList.get(j-1).size()) == 6)
	    	    	{
		    	    	if ((String.valueOf(letterList.get(j-1))).equals("C"))
		    	    	{	    	    	
		    	    		pXpoint = coordListList.get(j-1).get(2);
		    	    		float pcs =	2.0f * coordListList.get(j-1).get(4);
		    	    		pXpoint = pcs - pXpoint;
		    	    		
		    	    		pYpoint = coordListList.get(j-1).get(3);
		    	    		float pcsY =2.0f * coordListList.get(j-1).get(5);
		    	    		pYpoint = pcsY - pYpoint;	    
		    	    		
		    	    		nextYctrlPoint = pYpoint;
		    	    		nextXctrlPoint = pXpoint;    	    		
		    	    	}
		    	    	else		
		    	    		if ((String.valueOf(letterList.get(j-1))).equals("c"))
	    	    	{	    		    	
		    	    		nextYctrlPoint = last[1];
		    	    		nextXctrlPoint = last[0];
	    	    	}	    
	    	    	}
	    	    	else		
    	    	{		    	
    	    		// When the previous group doesn't hold six values, the first control point is
    	    		// the current end point; after a relative c it is also the end point, and
    	    		// after another six-value command it keeps the last stored value.
    	    		nextYctrlPoint = last[1];
    	    		nextXctrlPoint = last[0];    	    	
    	    	}	    	

		    	
		        nextIndex = j;
	    	    // The S end uses the group's four values as absolute second control point and end
	    	    // point.
	    	    path.cubicTo(nextXctrlPoint, nextYctrlPoint, coordListList.get(nextIndex).get(0), coordListList.get(nextIndex).get(1), coordListList.get(nextIndex).get(2), coordListList.get(nextIndex).get(3));		    	
		        break;		        
		      	        
		        case 'm':
		        	path.moveTo(coordListList.get(j).get(0), coordListList.get(j).get(1));	  		        	
		        break;
		        
		      	        
		        case 'c':
		        	// Relative cubic: all six values are offsets from the current point.
		        	path.rCubicTo(coordListList.get(j).get(0), coordListList.get(j).get(1), 
		        			coordListList.get(j).get(2), coordListList.get(j).get(3), 
		        			coordListList.get(j).get(4), coordListList.get(j).get(5));
		        break;
		        
		        case 's':		  
    	    		// For s the first control point is the previous second control point reflected
    	    		// through the current point, relative to it: the end minus the second control point
    	    		// of a previous c, C, s or S, and (0,0) otherwise. After c1,2,3,4,5,6 it gives (2,2).
    	    		float[] start = TextFormatter.smoothStart(letterList, coordListList, j);
    	    		nextXctrlPoint = start[0];
    	    		nextYctrlPoint = start[1];
    	    		
    	    		path.rCubicTo(nextXctrlPoint, nextYctrlPoint, coordListList.get(j).get(0), coordListList.get(j).get(1), 
		        			coordListList.get(j).get(2), coordListList.get(j).get(3));
		        break;
		        
		        case 'C':
		        	// Absolute cubic with six values: two control points and the end point.
		        	path.cubicTo(coordListList.get(j).get(0), coordListList.get(j).get(1), 
		        			coordListList.get(j).get(2), coordListList.get(j).get(3), 
		        			coordListList.get(j).get(4), coordListList.get(j).get(5));
			   break;
		         
		        // Other letters draw nothing, but their number groups are still used up by index.
		        default:
		        }		    
		    } 		   
			RectF pBounds = new RectF();
			 path.computeBounds (pBounds, true);
			// The matrix is applied only after every command is drawn, so all coordinates stay in
			// the source units until this step.
			path.transform(transformMatrix);	        	
	    	// Since i equals the list size at this point, inserting at i appends.
	    	pathList.add(i, path);				    
		}		
		return pathList;
     }
  
	public final void showCurrentCard()
	{
		// With no cards, the else branch blanks the panels and hides the card buttons.
		if (cardCount > 0)	// if no cards, don't draw
		{					
			// The card shown is always the first key in app.encoreCards, which onCreate shuffled; the
			// key is a korder value stored as a string.
			currentNumber = Integer.parseInt((String) app.encoreCards.get(0));
			// fillCardPanels reads its columns from infoCursor, so the cursor has to be set before
			// that call.
			infoCursor = cardDb.cardByKorder(currentNumber);
			fillCardPanels(); 
			 			
	        // Only panels 1, 1b, 3 and 3b get the grey background here.
	        exPanel1.setBackgroundColor(0xFFdddddd);
	        exPanel1b.setBackgroundColor(0xFFdddddd);
	        exPanel3.setBackgroundColor(0xFFdddddd);
	        exPanel3b.setBackgroundColor(0xFFdddddd);
	        // Rebinding replaces the listeners that onCreate put on the shared tree, anim and
	        // playanim buttons.
	        bindButtons();					
	        
			// Only panels 1, 2 and 3 get click codes 5 to 7; the b panels get none.
			exPanel1.setOnClickListener(new EncoreClickListener(this, 5));				
			exPanel2.setOnClickListener(new EncoreClickListener(this, 6));
			exPanel3.setOnClickListener(new EncoreClickListener(this, 7));				   						
			// Safe to close here because fillCardPanels has already copied every value into fields
			// and views.
			infoCursor.close();
			// Title reads, for example, "Repeat:  kanji 12  [JLPT] (30 cards)".
			String txt = "Repeat:  kanji " + Integer.toString(shownNumber) + "  [" + modeLabel + "] (" + cardCount + " cards)";
			titleView.setText(txt);			
		}
		else
 		{	// if no cards, leave card panels blank and hide the card buttons
 			// Buttons are bound even with no cards; the lines after this hide them.
 			bindButtons();
	    	titleView.setText(getString(R.string.nocards));
			showTreeButton.setVisibility(View.INVISIBLE);	// hide the button
	    	animButton.setVisibility(View.INVISIBLE);	// hide the button
	    	markButton.setVisibility(View.INVISIBLE);	// hide the button
			prevButton.setVisibility(View.INVISIBLE);	// hide the button
			nextButton.setVisibility(View.INVISIBLE);	// hide the button
			resetButton.setVisibility(View.INVISIBLE);	// hide the button
		    // A fully transparent colour hides the known mark.
		    knownView.setTextColor(0x00000000);
		    fkPanel.setText("");
		    fkPanel.text = "";
		    meaningsPanel.setText("");
		    meaningsPanel.label = "";
		    // The on panel carries the no-cards message, while every stored label is cleared so
		    // expanding a panel shows nothing.
		    onPanel.setText(getString(R.string.nocardsctr));
		    onPanel.onLabel = "";
		    kunPanel.setText("");
		    kunPanel.kunLabel = "";
		    exPanel1.setText("");
		    exPanel1b.setText("");
		    exPanel2.setText("");
		    exPanel2b.setText("");
		    exPanel3.setText("");	
		    exPanel3b.setText("");	
			prevButton.setVisibility(View.INVISIBLE);	// hide the button	    
 		}		
	}
	
	public final void fillCardPanels()
	{
	    // display information items on a kanji card
    	kanji = decrypt(infoCursor.getString(3));        				        					    		    																			    		    											    		    	
		lastKanji = kanji;		 // save for the tree display
		// In orderMode 1 the number shown comes from position 17, e.g. 42, and otherwise it is the
		// korder.
		shownNumber = (app.orderMode == 1) ? infoCursor.getInt(17) : currentNumber;
		// A "1" at position 1 marks a known card: black known mark and a tinted kanji panel;
		// anything else hides the mark.
		if (infoCursor.getString(1).equals("1"))
	    {
	        knownView.setTextColor(0xFF000000);	        			      
	        fkPanel.setBackgroundColor(0xFFe0f9f2);
	    }
	    else
	    {
	        knownView.setTextColor(0x00000000);		// known color to invisible
			fkPanel.setBackgroundColor(0xFFcccccc);
	    }	
		// The kanji is kept on the panel for toggling, but it is only shown when showingAlternate
		// is set; otherwise the placeholder string appears.
		fkPanel.text = kanji;
		if (fkPanel.showingAlternate == true)
			fkPanel.setText(kanji);
		else
			fkPanel.setText(R.string.kshow);
		
	    meanings = decrypt(infoCursor.getString(4));
	    meaningsExtra1 = decrypt(infoCursor.getString(5));
	    meaningsExtra2 = decrypt(infoCursor.getString(6));
	    displayText = meanings;
	    
	    // "x" stands for an empty field: meanings "a", extra "b" and "x" give "a\nb".
	    if (!meaningsExtra1.equals("x"))
	        displayText += "\n" + meaningsExtra1;
	    if (!meaningsExtra2.equals("x"))
	        displayText += "\n" + meaningsExtra2;	    					       				    
	    
	    if (meaningsPanel.expanded == true)
		    meaningsPanel.setText(displayText);
	    else
		    meaningsPanel.setText(R.string.kshow);	      
	    // The label is stored whether or not the panel is expanded, and the same text also fills
	    // the tree and animation views.
	    meaningsPanel.label = displayText;
	    
	    treeMeaningsView.setText(displayText);
	    animMeaningsView.setText(displayText);

	    // The on readings at positions 7 and 8 are used as stored, without decrypt.
	    onReading = infoCursor.getString(7);
	    onReadingExtra  = infoCursor.getString(8);

	    // When the first on reading is "x", the no-on-yomi string is shown and the second reading
	    // is ignored.
	    if (!onReading.equals("x"))
	    {
	        if (!onReadingExtra.equals("x"))
	            displayText = "On-yomi:       " + onReading + ",   " + onReadingExtra;
	        else
	            displayText = "On-yomi:       " + onReading;
	    }	    
	    else
	        displayText = getString(R.string.noonyomi);

	    onPanel.onLabel = displayText;
	    if (onPanel.expanded == true)	    
			onPanel.setText(displayText);
		else
			onPanel.setText(R.string.show);
				    
	    onView.setText(displayText);
	    animOnView.setText(displayText);
	    
	    	    
	    // The kun readings are decrypted, and a second reading goes on its own indented line.
	    kunReading = decrypt(infoCursor.getString(9));
	    kunReadingExtra  = decrypt(infoCursor.getString(10));

	    if (!kunReading.equals("x"))
	    {
	        if (!kunReadingExtra.equals("x"))
	            displayText = "Kun-yomi:      " + kunReading + "\n                         " + kunReadingExtra;
	        else
	            displayText = "Kun-yomi:      " + kunReading;
	    }
	    else
	        displayText = getString(R.string.nokunyomi);		        
	    
	    kunPanel.kunLabel = displayText;
	    if (kunPanel.expanded == true)
			kunPanel.setText(displayText);
		else
			kunPanel.setText(R.string.show);
		       			

	    kunView.setText(displayText);
	    animKunView.setText(displayText);
	        	

	    // Examples from positions 11 and 14 are shown as decrypted, with no "x" check.
	    String example1 = decrypt(infoCursor.getString(11));
	    exPanel1.answerText = example1;
	    if (exPanel1.showingAnswer == true)
	        exPanel1.setText(example1);
	    else
	        exPanel1.setText(R.string.show);


	    String example1b = decrypt(infoCursor.getString(14));
	    exPanel1b.answerText = example1b;
	    if (exPanel1b.showingAnswer == true)
	        exPanel1b.setText(example1b);
	    else
	        exPanel1b.setText(R.string.show);


	    // Positions 12, 15, 13 and 16 fill panels 2, 2b, 3 and 3b, in that order, with "x" turned
	    // into an empty string.
	    displayText = decrypt(infoCursor.getString(12));
	    if (!displayText.equals("x"))
	        exampleJp1 = displayText;
	    else
	        exampleJp1 = "";
	    exPanel2.answerText = exampleJp1;
	    if (exPanel2.showingAnswer == true)
	        exPanel2.setText(exampleJp1);
	    else
	        exPanel2.setText(R.string.show);


	    displayText = decrypt(infoCursor.getString(15));
	    if (!displayText.equals("x"))
	        exampleJp2 = displayText;
	    else
	        exampleJp2 = "";
	    exPanel2b.answerText = exampleJp2;
	    if (exPanel2b.showingAnswer == true)
	        exPanel2b.setText(exampleJp2);
	    else
	        exPanel2b.setText(R.string.show);


	    displayText = decrypt(infoCursor.getString(13));
	    if (!displayText.equals("x"))
	        exampleJp3 = displayText;
	    else
	        exampleJp3 = "";
	    exPanel3.answerText = exampleJp3;
	    if (exPanel3.showingAnswer == true)
	        exPanel3.setText(exampleJp3);
	    else
	        exPanel3.setText(R.string.show);


	    displayText = decrypt(infoCursor.getString(16));
	    if (!displayText.equals("x"))
	        exampleJp4 = displayText;
	    else
	        exampleJp4 = "";
	    exPanel3b.answerText = exampleJp4;
	    if (exPanel3b.showingAnswer == true)
	        exPanel3b.setText(exampleJp4);
	    else
	        exPanel3b.setText(R.string.show);	    		    

	}

	public final void bindButtons() 
	{							             
		// prevButton, nextButton and resetButton are used directly, so onCreate must assign them
		// before the first showCurrentCard.
		prevButton.setOnClickListener(new EncoreClickListener(this, 14));		

		nextButton.setOnClickListener(new EncoreClickListener(this, 15));		

		// This button is looked up again on each call, so the field always refers to the view in
		// the current layout.
		showTreeButton = (Button)findViewById(R.id.showtree);
		showTreeButton.setOnClickListener(new EncoreClickListener(this, 16));	// Kanji tree button	 	 			

		animButton = (Button)findViewById(R.id.anim);
		animButton.setOnClickListener(new EncoreClickListener(this, 0));	// write button	  			
		 
		Button animateButton = (Button) findViewById(R.id.playanim);
		animateButton.setOnClickListener(new EncoreClickListener(this, 1));
		  
		Button infoButton_e = (Button)findViewById(R.id.button_t_i);
		infoButton_e.setOnClickListener(new EncoreClickListener(this, 2));

		resetButton.setOnClickListener(new EncoreClickListener(this, 3));  		

		markButton =(Button) findViewById(R.id.mark_e);
		markButton.setOnClickListener(new EncoreClickListener(this, 4));  
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encore);
		app = (AsaApp)getApplicationContext();
		// The title label follows orderMode, the same switch that fillCardPanels uses to pick
		// shownNumber.
		if (app.orderMode == 1)
			modeLabel = "JLPT";
		else
			modeLabel = "Jōyō";
		
		fkPanel = (FKpanel) findViewById(R.id.fkpanel); 											
		fkPanel.setTypeface(AsaApp.kanjiTypeface);
		
		knownView = (TextView) findViewById(R.id.known);
		
		meaningsPanel = (Mnpanel) findViewById(R.id.meanings);

		onPanel = (OnPanel)findViewById(R.id.onpanel);
		onPanel.setTypeface(AsaApp.kanjiTypeface);
		
		kunPanel = (KunPanel)findViewById(R.id.kunpanel);
		kunPanel.setTypeface(AsaApp.kanjiTypeface);
		
		exPanel1 = (ExPanel)findViewById(R.id.expanel1);		
		exPanel1.setTypeface(AsaApp.kanjiTypeface);		
		
		exPanel1b = (ExPanel)findViewById(R.id.expanel1b);
		
		exPanel2 = (ExPanel)findViewById(R.id.expanel2);		
		exPanel2.setTypeface(AsaApp.kanjiTypeface);		
		
		exPanel2b = (ExPanel)findViewById(R.id.expanel2b);
		
		exPanel3 = (ExPanel)findViewById(R.id.expanel3);
		exPanel3.setTypeface(AsaApp.kanjiTypeface);		
		
		exPanel3b = (ExPanel)findViewById(R.id.expanel3b);
		
		headerView = findViewById(R.id.f1);							
		// The header view must have a tag in the layout, or toString fails here.
		fkPanel.screenSizeQualifier = headerView.getTag().toString();
		infoEditView = (View) findViewById(R.id.info_e);
		treePanel = (TreePanel) findViewById(R.id.treepanel);		
		treeMeaningsView = (TextView) findViewById(R.id.meaningstree);
		onView = (TextView) findViewById(R.id.on);
		onView.setTypeface(AsaApp.kanjiTypeface);
		kunView	 = (TextView) findViewById(R.id.kun);	
		kunView.setTypeface(AsaApp.kanjiTypeface);		
		promptView = (TextView) findViewById(R.id.prompt);
		animPanel = (AnimPanel2) findViewById(R.id.svgpanel);	
		animMeaningsView = (TextView) findViewById(R.id.meaningsanim);
		animOnView = (TextView)findViewById(R.id.onanim);
		animOnView.setTypeface(AsaApp.kanjiTypeface);
		animKunView	= (TextView)findViewById(R.id.kunanim);	
		animKunView.setTypeface(AsaApp.kanjiTypeface);
		// The key is read before showCurrentCard at the end of onCreate, which is the first point
		// where decrypt runs.
		xorKey = getString(R.string.previousFc);
		getString(R.string.rad);
		findViewById(R.id.info_e);
		treeInfoView = (View) findViewById(R.id.info_t);		
		treeView = (View) findViewById(R.id.treeview);
		animView = (View) findViewById(R.id.animview);
		
	    titleView = (TextView)findViewById(R.id.title);	    
	    
	    encoreWebView = (WebView)findViewById(R.id.webview_e);
		encoreWebView.getSettings().setDefaultTextEncodingName("utf-8");
		encoreWebView.loadUrl("file:///android_asset/infoEncore.html");
		encoreWebView.getSettings().setBuiltInZoomControls(true);
		
		treeWebView = (WebView)findViewById(R.id.webview_t);
		treeWebView.getSettings().setDefaultTextEncodingName("utf-8");
		treeWebView.loadUrl("file:///android_asset/html/infoDecomp.html");
		treeWebView.getSettings().setBuiltInZoomControls(true);	
			
		transformMatrix = new Matrix();
		
		// The database is opened before the cards query and stays open until onDestroy.
		cardDb = new DrillDb(this);  
		cardDb.open();    	   
		// Clearing the shared list stops keys from an earlier visit from mixing with this one.
		app.encoreCards.clear();

		// Only cards with enc=1 are read, in korder order; position 2 of each row is the korder
		// key.
		cardCursor = ((SQLiteDatabase) (cardDb.db)).query(	// card table
		"cards", 
		new String[] { "_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", 
		"exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3",	"jlpt" }, 
		"enc=1", null, null, null, "korder", null);
				
    	if (cardCursor != null)
    	{			        
	    	totalCardRows = cardCursor.getCount();
			for (int cursorRow = 0; cursorRow < totalCardRows; cursorRow++)
			{
				 cardCursor.moveToPosition(cursorRow);	// get all keys in kanji order			    
				 String kanjiNumberString = cardCursor.getString(2);			 
				 app.encoreCards.add(String.valueOf(kanjiNumberString));						 
			}		
	    	cardCursor.close();
	    	
	    	cardCount = app.encoreCards.size();
	    	// Shuffling makes the first key, which is the card showCurrentCard displays, random.
	    	Collections.shuffle(app.encoreCards);	    
    	}
				
		Button infoButton_e = (Button)findViewById(R.id.button_e_b);
		infoButton_e.setOnClickListener(new EncoreClickListener(this, 8));
						
		showTreeButton = (Button)findViewById(R.id.showtree);
		// Codes 9, 10 and 11 set here are replaced by 16, 0 and 1 once bindButtons runs.
		showTreeButton.setOnClickListener(new EncoreClickListener(this, 9));	// Kanji tree button
		
		animButton = (Button)findViewById(R.id.anim);
		animButton.setOnClickListener(new EncoreClickListener(this, 10));	// write button
		 
		Button animateButton = (Button) findViewById(R.id.playanim);
		animateButton.setOnClickListener(new EncoreClickListener(this, 11));
		
		Button infoButton1 = (Button)findViewById(R.id.button_e_i);
		infoButton1.setOnClickListener(new EncoreClickListener(this, 12));
		
		Button button2 = (Button)findViewById(R.id.button_e_d);
		button2.setOnClickListener(new EncoreClickListener(this, 13));
							
		// These three buttons must be assigned before showCurrentCard, because bindButtons uses
		// them without looking them up.
		nextButton = (Button)findViewById(R.id.button_e_n);
		prevButton  = (Button)findViewById(R.id.button_e_p);
		resetButton = (Button)findViewById(R.id.button_e_r);

		showCurrentCard();
	}
	
    @Override
    public final void onDestroy()
    {
       super.onDestroy();

       // Each resource is closed only if it was created; cardCursor was already closed in onCreate
       // when the query returned a cursor.
       if(infoCursor != null)  
           infoCursor.close();
       if(cardCursor != null)
    	   cardCursor.close();
       if(bushuCursor != null)
    	   bushuCursor.close();
       if(spareCursor != null)
    	   spareCursor.close();            

       if(cardDb != null)
    	   cardDb.close();            
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the first sub-view found shown, in this order, and returns to its parent
        // view; only when none is shown does it finish with RESULT_OK.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {        	 
        	if (infoEditView.isShown())
        	{        		
        		infoEditView.setVisibility(View.GONE);
        		headerView.setVisibility(View.VISIBLE);        		
        	}
        	else if (treeInfoView.isShown())
        	{
        		treeInfoView.setVisibility(View.GONE);
        		treeView.setVisibility(View.VISIBLE);        
        	}                   	
        	else if (treeView.isShown())
        	{
        		treeView.setVisibility(View.GONE);
        		headerView.setVisibility(View.VISIBLE);        		
        	}
        	else if (animView.isShown())
        	{
        		animView.setVisibility(View.GONE);
        		headerView.setVisibility(View.VISIBLE);        		
        	}
        	else
        	{        		
		        Intent returnIntent = new Intent();
		        setResult(RESULT_OK, returnIntent);	// tell caller that it's OK to return    
		        finish();
        	}
        	
        	// Returning true consumes the back key so the system doesn't also close the activity.
        	return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }		
	
    @Override
    public final void onPause()
    {   	
       super.onPause();
       
       // The writes run only when saveNeeded is 1, and the app score counters are reset to 0
       // afterwards.
       if (saveNeeded == 1)	// write the changes back to the database
       {
	       // These database writes run while the database is still open, since it is closed only
	       // in onDestroy.
	       cardDb.resetMeaningsOneDone();
	       cardDb.resetMeaningsTwoDone();	
	
	       cardDb.resetKunOneDone();
	       cardDb.resetKunTwoDone();
	       cardDb.resetOnOneDone();	
	       cardDb.resetOnTwoDone();    	
	       cardDb.zeroKanjiDrillScores();
	       
	       app.resetKanjiDrillScores();
       }
	}	
    
    /**
     * No card state is saved, so a recreated activity reloads and reshuffles the cards in
     * onCreate.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {      
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
      super.onStop();      
    }   
 }
