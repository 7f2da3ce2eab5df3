/*
 * Turns the server's rank XML into lists of Scores through SAX callbacks. startElement clears the
 * text buffer and, for RANKS and MYRANKS elements, keeps the order, rank and score attributes.
 * endElement takes the element's trimmed text as the nickname and adds an entry when rank, text
 * and score are all non-empty. A MYRANKS element with order "my" also sets the user's nickname and
 * the static Rank.myScore, and RESULT text becomes the registration result.
 */
package kr.co.norvatec.rank;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler{

	private static final String TAG = "XmlHandler";
	
	private final String ND_TOPRANKS = "RANKS";
	private final String ND_MYRANKS = "MYRANKS";
	private final String ND_RESULT = "RESULT";
	private final String ATR_RANK = "rank";
	private final String ATR_SCORE = "score";
	private final String ATR_ORDER = "order";
	private final String ATR_VALUE_MY = "my";
	
	private ArrayList<Scores> mTopRankList = new ArrayList<Scores>();
	private ArrayList<Scores> mMyRankList = new ArrayList<Scores>();
	private String mMyRankResult = "";
	
	private String mOrder = "";
	private String mRank = "";
	private String mId = "";
	private String mScore = "";
	private String mNick = "";
	
	private StringBuffer buffer;
	
	public XmlHandler(){
		buffer = new StringBuffer();
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A parser may deliver one text node in several pieces, so they are appended.
		buffer.append(ch, start, length);
	}
	
	public void endDocument() throws SAXException {
		
	}

	public void endElement(String uri, String localName, String eName) throws SAXException {
		// Example: RANKS with rank="2", score="90" and text "abc" adds an entry with order "",
		// rank "2", id "abc" and score "90".
		mId = buffer.toString().trim();
		if(localName.equals(ND_TOPRANKS)) {
			if(!mRank.equals("") && !mId.equals("") && !mScore.equals("")) {
				Scores scores = new Scores(mOrder, mRank, mId, mScore);
				mTopRankList.add(scores);
			}
		} else if(localName.equals(ND_MYRANKS)) {
			if(!mRank.equals("") && !mId.equals("") && !mScore.equals("")) {
				Scores scores = new Scores(mOrder, mRank, mId, mScore);
				mMyRankList.add(scores);
			} 
			// This check does not depend on the entry being added, so a "my" element with an empty
			// rank still sets the nickname.
			if(mOrder.equals(ATR_VALUE_MY)) {
				mNick = mId;
				
				Rank.myScore.setOrder(mOrder);
				Rank.myScore.setRank(mRank);
				Rank.myScore.setId(mId);
				Rank.myScore.setScore(mScore);
			}
		} else if(localName.equals(ND_RESULT)) {
			mMyRankResult = mId;
		}
		
		// Every element end clears all four values, so attributes never carry over to the next
		// entry.
		mOrder = "";
		mRank = "";
		mId = "";
		mScore = "";
	}
	
	public ArrayList<Scores> getMyRankList() {
		return mMyRankList;
	}
	
	public String getMyRankResult() {
		return mMyRankResult;
	}
	
	public ArrayList<Scores> getTopRankList() {
		return mTopRankList;
	}

	public String getUserNick() {
		return mNick;
	}

	public void startDocument() throws SAXException {
		
	}

	public void startElement(String uri, String localName, String eName, Attributes attr) throws SAXException {
		// Clearing at each start keeps earlier text out of this element; an element that contains
		// children ends with only the text that follows its last child's start.
		buffer.delete(0,buffer.length());
		if(localName.equals(ND_TOPRANKS) || localName.equals(ND_MYRANKS)) {
			if(attr.getValue(ATR_ORDER)!=null)
				mOrder = attr.getValue(ATR_ORDER).trim();
			
			if(attr.getValue(ATR_RANK)!=null)
				mRank = attr.getValue(ATR_RANK).trim();
			
			if(attr.getValue(ATR_SCORE)!=null) 
				mScore = attr.getValue(ATR_SCORE).trim();
		} 
	}

}
