/*
 * Shows a game's top-rank list and the user's own rank rows, and registers the user's score. Ranks
 * come from the server as XML through DnsHttp and are parsed by XmlHandler on worker threads. Each
 * worker thread stores its results in fields and posts a message code to mHandler, which updates
 * the adapters, dialogs and toasts. Intent extras supply the game index and code, which are
 * required, and an optional score. A finished rank load either asks for a nickname or registers
 * the score; an "ok" registration reloads the ranks once more without registering again.
 */
package kr.co.norvatec.rank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kr.co.norvatec.DnsAdM.DnsAdM;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 
 * @Name: Rank.java
 * @Description
 * 
 * XML parsing 하여 Rank List 구축
 */
public class Rank extends Activity {
	public final static String TAG = "Rank";
	
	/**
	 * Intent extra keys read in onCreate; an empty string counts as absent, and the activity
	 * closes when the index or code is absent.
	 */
	public final static String GAME_SCORE = "kr.co.dns.gamescore";
	public final static String GAME_IDX = "kr.co.dns.gameidx";
	public final static String GAME_CODE = "kr.co.dns.gamecode";

	/**
	 * Message codes that the worker threads post and mHandler dispatches.
	 */
	private static final int MSG_GET_TOP_RANK_DONE = 1;
	private static final int MSG_REG_MY_SCORE_DONE = 2;
	private static final int MSG_GET_RESULT_FAILED = 3;
	private static final int MSG_XML_PARSE_FAILED = 4;
	private static final int MSG_LOADING_START  = 5;
	private static final int MSG_LOADING_END = 6;
	
	/**
	 * Values of the RESULT element after a registration; any other value gets no toast and no
	 * action.
	 */
	private static final String REG_MY_SCORE_RES_EXIST_NICKNAME = "existnickname";
	private static final String REG_MY_SCORE_RES_OK = "ok";
	private static final String REG_MY_SCORE_RES_ERROR = "error";
	
	/**
	 * Shown in place of the rank text "1" in getView.
	 */
	private static final String TOP = "TOP";
	
	/**
	 * Ids for showDialog; onCreateDialog builds the dialog for each one.
	 */
	private static final int DIALOG_NETWORK_FAILED = 1; 
	private static final int DIALOG_REG_NICKNAME = 2;
	private static final int PROGRESS_DIALOG_LOADING = 0;
	
	/**
	 * Replaced by the lists XmlHandler returns; the adapters keep the instances made here, and
	 * refreshAdapter copies new contents into them.
	 */
	private ArrayList<Scores> mTopRankList = new ArrayList<Scores>();
	private ArrayList<Scores> mMyRankList = new ArrayList<Scores>();
	
	private ListView mTopRankListView;
	private ListView mMyRankListView;
	
	private MyAdapter mTopRankAdapter;
	private MyAdapter mMyRankAdapter;
	
	/**
	 * Created only when both the game index and code are present, so it stays null after an early
	 * finish.
	 */
	private DnsHttp dnshttp;
	
	/**
	 * An empty value means no nickname is known, which makes the next finished load open the
	 * nickname dialog. It comes from the MYRANKS entry with order "my", from the dialog, or is
	 * cleared when the server reports a taken nickname.
	 */
	private String mNickName = "";
	/**
	 * Stays null when the score extra is missing or empty, and then the load path never registers.
	 */
	private String mScore;
	private String mGameIdx;
	private String mGameCode;
	private String mMyRankResult = "";
	
	/**
	 * Registration is attempted only while this is not negative. Every "ok" result decrements it
	 * before the ranks are reloaded, so the reload does not register the score again.
	 */
	private int mCnt = 0;
	
	/**
	 * Null until onCreateDialog builds the nickname dialog.
	 */
	private Dialog mRegNicknameDialog;
	/**
	 * Static and shared; XmlHandler overwrites it whenever a MYRANKS element with order "my" ends.
	 */
	public static Scores myScore = new Scores();
	
	/**
	 * Hidden by hideNickname while the my-rank list is empty.
	 */
	private LinearLayout mMyRankLayout;
	
	private DnsAdM mDaoolAdView;
	
	/**
	 * Set the first time the loading dialog is created; a null value means it has never been
	 * shown, so there is nothing to dismiss.
	 */
	private ProgressDialog mLoadingDialog;
	
	/**
	 * Static, so it is shared by all instances. Dialog requests are only shown while it is true:
	 * from the end of a successful onCreate, and between onResume and onPause.
	 */
	private static boolean mIsCreateDone = false;
	
	/**
	 * Rank 정보를 받아오는 Thread
	 */
	private Runnable getTopRankRun = new Runnable(){
		// Runs on the thread that getTopRankThread starts, which keeps the request and the parsing
		// off the main thread.
		public void run(){
			getTopRanks();
		}
	};
	
	/**
	 * MyRank 정보를 저장하는 Thread
	 */
	private Runnable regMyScoreRun = new Runnable(){
		public void run(){
			regMyScore();
		}
	};
	
	/**
	 * DialogInterface.OnClickListener 
	 */
	DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	/**
	 * DialogInterface.OnClickListener 
	 */
	DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			NetChecker netchecker = new NetChecker(Rank.this);
			netchecker.check();
		}
	};
	
	/**
	 * Message Handler
	 */
	private Handler mHandler = new Handler() {
		// Handler() binds to the looper of the thread that builds the activity, so this runs on
		// the main thread and may change views. Results reach it only through the fields the
		// worker threads set before they post.
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Example: a load returns a nickname, mScore is "120" and mCnt is 0, so the score
				// is registered; the "ok" result sets mCnt to -1, and the reload comes back here
				// without registering. A score of "-5" is silently skipped, and "abc" only shows
				// the toast.
				case MSG_GET_TOP_RANK_DONE:
					refreshAdapter(mTopRankAdapter, mTopRankList);
					if(mNickName.equals("")) {
						mNickName="";
						showNicknameDialog();
					} else {
						// The top list is refreshed in both branches, but the my-rank section is
						// updated only when a nickname is known.
						hideNickname();
						refreshAdapter(mMyRankAdapter, mMyRankList);
						
						if(mScore != null) {
							try  {
								if(mCnt >= 0 && Integer.valueOf(mScore) >= 0) {
									regMyScoreThread();
								}
							} catch(NumberFormatException ne) {
							 	stoast("Only integer are allowed to register!");
					        	ne.printStackTrace();
					        }
						}
					}
					break;
				case MSG_REG_MY_SCORE_DONE:
					// A taken nickname empties the dialog's field and mNickName, so the dialog
					// stays open for another name.
					if(mMyRankResult.equals(REG_MY_SCORE_RES_ERROR)) {
						stoast(getString(R.string.register_error));
					} else if(mMyRankResult.equals(REG_MY_SCORE_RES_EXIST_NICKNAME)) {
						stoast(getString(R.string.register_exist_nikname));
						((EditText)mRegNicknameDialog.findViewById(R.id.nick_name)).setText("");
						mNickName = "";
					} else if(mMyRankResult.equals(REG_MY_SCORE_RES_OK)) {
						// After an "ok" result the dialog closes, mCnt drops so the reload does
						// not register again, and the lists are reloaded to show the new score.
						stoast(getString(R.string.register_ok));
						if(mRegNicknameDialog != null) {
							dismissDialog(DIALOG_REG_NICKNAME);
						}
						mCnt--;
						getTopRankThread();
					}
					break;
				case MSG_GET_RESULT_FAILED: 
					stoast(getString(R.string.get_result_failed)); 
					break;
				case MSG_XML_PARSE_FAILED: 
					stoast(getString(R.string.parse_xml_failed)); 
					break;
				case MSG_LOADING_START:
					// The first call builds the dialog through onCreateDialog; later calls show
					// the same dialog again.
					showDialog(PROGRESS_DIALOG_LOADING);
					break;
				case MSG_LOADING_END:
					// dismissDialog throws for an id that has never been shown, so the call is
					// skipped until the loading dialog exists.
					if(mLoadingDialog != null){
						dismissDialog(PROGRESS_DIALOG_LOADING);
					}
					break;					
			}
		}
	};
	
	
	/**
	 * XML parsing 유틸리티
	 * 서버와 통신하여 XML parsing 후 set
	 */
	private void getTopRanks(){
		// Runs on a worker thread. When offline, it goes to the failure dialog without showing the
		// loading dialog.
		if(NetChecker.isOnline(this)) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try {
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				XmlHandler handler = new XmlHandler();
				xr.setContentHandler(handler);
                
				// Posted before the request so the loading dialog covers the wait for the network.
				Message msg = mHandler.obtainMessage();
                msg.what = MSG_LOADING_START;
                mHandler.sendMessage(msg);
				
				// A null stream only shows a toast and leaves the lists and nickname as they were.
				InputStream result = dnshttp.getTopRanks();
				if(result == null) {
					msg = mHandler.obtainMessage();
					msg.what = MSG_GET_RESULT_FAILED;
					mHandler.sendMessage(msg);
				} else {
					xr.parse(new InputSource(result));
					
					// These fields are written on this thread and read by mHandler after the DONE
					// message below arrives. The nickname becomes empty when no MYRANKS element
					// with order "my" is present.
					mTopRankList = handler.getTopRankList();
					mMyRankList = handler.getMyRankList();
					mNickName = handler.getUserNick();
					
					Message msg1 = mHandler.obtainMessage();
					msg1.what = MSG_GET_TOP_RANK_DONE;
					mHandler.sendMessage(msg1);
				}
			} catch(ParserConfigurationException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (SAXException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    // Sent after every outcome, including caught exceptions. Messages from one thread to
		    // one handler are handled in the order they were sent, so the dialog closes after it
		    // opens.
		    Message msg = mHandler.obtainMessage();
            msg.what = MSG_LOADING_END;
            mHandler.sendMessage(msg);    					
		} else {
			networkFail();
		}
	}
	
	private void hideNickname() {
		// The my-rank section is shown only when there is at least one row to fill it.
		if(mMyRankList == null || mMyRankList.isEmpty()) {
			mMyRankLayout.setVisibility(View.GONE);
		} else {
			mMyRankLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initRes(){
		mTopRankListView = (ListView) findViewById(R.id.top_rank_list);
		mMyRankListView = (ListView) findViewById(R.id.my_rank_list);
		mMyRankLayout = (LinearLayout) findViewById(R.id.my_rank_layout);
	}
	
	private void refreshAdapter(MyAdapter adapter, ArrayList<Scores> rankList){
		// A null or empty result keeps the rows already shown; for example, a reload that returns
		// no top ranks leaves the previous top list on screen.
		if(rankList != null && !rankList.isEmpty()) {
			adapter.list.clear();
			try {
				// The adapter's own list is filled in place, so the ArrayAdapter sees the new rows
				// without being rebuilt.
				adapter.list.addAll(rankList);
			} catch(Exception e) {
				System.out.println("addAll error : "+e);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * XML parsing 유틸리티
	 * 서버에 닉네임과 점수를 등록하고 결과를 XML parsing 후 set
	 */
	private void regMyScore(){
		// Runs on a worker thread. The nickname and score are handed to dnshttp before the
		// request, and the score may be null when the dialog registers a nickname alone.
		if(NetChecker.isOnline(this)) {
			dnshttp.setUid(mNickName);
			dnshttp.setScore(mScore);
	
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try {
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				XmlHandler handler = new XmlHandler();
				xr.setContentHandler(handler);
	            
				Message msg = mHandler.obtainMessage();
	            msg.what = MSG_LOADING_START;
	            mHandler.sendMessage(msg);
	            
				InputStream result = dnshttp.regMyScore();
				if(result == null) {
					msg = mHandler.obtainMessage();
					msg.what = MSG_GET_RESULT_FAILED;
					mHandler.sendMessage(msg);
				} else {
					xr.parse(new InputSource(result));
		
					// Only the my-rank list and the result are taken here; the top list is
					// refreshed by the reload that follows an "ok".
					mMyRankList = handler.getMyRankList();
					mMyRankResult = handler.getMyRankResult();
					
					Message msg1 = mHandler.obtainMessage();
					msg1.what = MSG_REG_MY_SCORE_DONE;
					mHandler.sendMessage(msg1);
				}
			} catch(ParserConfigurationException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (SAXException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_XML_PARSE_FAILED;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    Message msg = mHandler.obtainMessage();
		    msg.what = MSG_LOADING_END;
		    mHandler.sendMessage(msg); 
		} else {
			networkFail();
		}
	}
	
	/**
	 * Thread 유틸리티
	 * MyRank 정보를 저장하는 Thread 실행
	 */
	private void regMyScoreThread(){
		// Every call starts a separate thread.
		new Thread(regMyScoreRun).start();
	}
	
	/**
	 * Dialog 유틸리티
	 * 닉네임 생성용 Dialog 실행
	 */
	private void showNicknameDialog(){
		// While mIsCreateDone is false, the request is dropped rather than queued.
		if(mIsCreateDone) showDialog(DIALOG_REG_NICKNAME);
	}
	
	/**
	 * Thread 유틸리티
	 * Rank 정보를 받아오는 Thread 실행
	 */
	public void getTopRankThread(){
		new Thread(getTopRankRun).start();
	}
	
	/**
	 * Dialog 유틸리티 
	 * 네트워크 미사용 상태일 경우 네트워크 실패 Dialog 실행
	 */
	public void networkFail(){
		if(mIsCreateDone) showDialog(DIALOG_NETWORK_FAILED);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the ranks are visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// no turn off LCD
		setContentView(R.layout.rank);

		
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.LinearLayout_Main);
		mDaoolAdView = new DnsAdM(this);
		// The view is added to the main layout before the extras are checked, so it is added even
		// when the activity closes straight away.
		layout1.addView(mDaoolAdView);
		
		initRes();
		
		Bundle b = getIntent().getExtras();
		if(b!=null){
			if(b.getString(GAME_SCORE)!=null && !b.getString(GAME_SCORE).equals("")) 
				mScore = b.getString(GAME_SCORE);
			if(b.getString(GAME_IDX)!=null && !b.getString(GAME_IDX).equals("")) 
				mGameIdx = b.getString(GAME_IDX);
			if(b.getString(GAME_CODE)!=null && !b.getString(GAME_CODE).equals("")) 
				mGameCode = b.getString(GAME_CODE);
		}
		
		// The index is checked before the code. Either one missing shows a toast and finishes the
		// activity, skipping all the setup below.
		if(mGameIdx == null || mGameIdx.equals("")) {
			stoast(getString(R.string.gameidx_error));
			finish();
		} else if(mGameCode == null || mGameCode.equals("")) {
			stoast(getString(R.string.gamecode_error));
			finish();
		} else {			
			dnshttp = new DnsHttp(this);
			dnshttp.setGameIdx(mGameIdx);
			dnshttp.setGameCode(mGameCode);
			
			// Both adapters start on the empty lists created with the fields.
			mTopRankAdapter = new MyAdapter(this, R.layout.listrow, mTopRankList);
			mTopRankListView.setAdapter(mTopRankAdapter);
			
			mMyRankAdapter = new MyAdapter(this, R.layout.listrow, mMyRankList);
			mMyRankListView.setAdapter(mMyRankAdapter);
			
			mTopRankListView.setDivider(null);
			mTopRankListView.setDividerHeight(0);
			
			mMyRankListView.setDivider(null);
			mMyRankListView.setDividerHeight(0);
			
			// Set before the first load so that dialogs requested by that load can be shown.
			mIsCreateDone = true;
			
			if(NetChecker.isOnline(this)) {
				getTopRankThread();
			} else {
				networkFail();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	    case PROGRESS_DIALOG_LOADING:
	    	mLoadingDialog = new ProgressDialog(this);
	    	mLoadingDialog.setMessage(getString(R.string.loading));
	    	mLoadingDialog.setIndeterminate(true);
	    	// Not cancelable, so it closes only through MSG_LOADING_END.
	    	mLoadingDialog.setCancelable(false);
	    	dialog = mLoadingDialog;
	    	break;
	    case DIALOG_NETWORK_FAILED:
	        // The only button closes the activity, and the dialog cannot be cancelled, so being
	        // offline always ends the screen.
	        dialog = new AlertDialog.Builder(Rank.this)
	        	.setTitle(getString(R.string.network_failed_title))
	        	.setInverseBackgroundForced(true)
	        	.setPositiveButton(getString(R.string.network_failed_ok), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setMessage(getString(R.string.network_failed_msg))
	        	.setCancelable(false)
	        	.create();
	        break;
	    case DIALOG_REG_NICKNAME:
	    	// A dialog with no title, no dimming and a transparent background around the inflated
	    	// layout.
	    	mRegNicknameDialog = new Dialog(Rank.this);
	    	LayoutInflater inflater = LayoutInflater.from(Rank.this);
	    	final View view = inflater.inflate(R.layout.input_nick_dialog, null);
			mRegNicknameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window win = mRegNicknameDialog.getWindow();
	        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mRegNicknameDialog.setContentView(view);
			mRegNicknameDialog.setCancelable(true);
			mRegNicknameDialog.show();
			
			Button ok = (Button)view.findViewById(R.id.ok);
			Button cancel = (Button)view.findViewById(R.id.cancel);
			final EditText nickName = (EditText)view.findViewById(R.id.nick_name);
			nickName.addTextChangedListener(new TextWatcher(){
				// nextLength is the length before this edit, so text is filtered only when it
				// grows. str is the last filtered text; the callback that the setText call below
				// causes sees s equal to str and skips filtering.
				private int curLength, nextLength = 1;
				private CharSequence str;
				
				public void afterTextChanged(Editable s) {
					curLength = s.length();
					if(!s.toString().equals(str)){
						if(nextLength < s.length()){
							// The trimmed text goes through Filter.XmlCharacterFilter; when the
							// result differs from the field, the field is replaced and the cursor
							// moves to its end. Because nextLength starts at 1, a first single
							// character is not filtered.
							str = Filter.XmlCharacterFilter(s.toString().trim());
							
							if (str.equals(s.toString())) {
								nextLength = curLength;
								return; 
							}
							
							nickName.setText(str);
							nickName.setSelection(str.length());
						}
					}
					nextLength = curLength;
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				}
	        });
			ok.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					// Input that is blank after trimming does nothing.
					if (nickName.getText().toString().trim().equals("")) {
						return;
					} else {
						// Set before the thread starts because regMyScore sends mNickName to the
						// server.
						mNickName = Filter.XmlCharacterFilter(nickName.getText().toString().trim());
						try  {
							// Without a score only the nickname is registered; a score given must be
							// an integer, as on the load path.
							if(mCnt >= 0 && (mScore == null || Integer.valueOf(mScore) >= 0)) {
								regMyScoreThread();
							}
						} catch(NumberFormatException ne) {
						 	stoast("Only integer are allowed to register!");
				        	ne.printStackTrace();
				        }
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener(){
				// Closing without a name leaves mNickName empty, so the next finished load opens
				// this dialog again.
				public void onClick(View v) {
					if(mRegNicknameDialog != null) {
						dismissDialog(DIALOG_REG_NICKNAME);
					}
				}
			});
			dialog = mRegNicknameDialog;
	    }
	    return dialog;
	}
	@Override
	public void onDestroy() {
		// The view added in onCreate receives the activity's destroy, pause and resume calls.
		if (mDaoolAdView != null) {
			mDaoolAdView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mDaoolAdView != null) {
			mDaoolAdView.onPause();
		}
		// Cleared while paused so that dialogs requested by worker threads are dropped instead of
		// shown.
		mIsCreateDone = false;
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (mDaoolAdView != null) {
			mDaoolAdView.onResume();
		}
		// Set again on resume, even after an onCreate that finished the activity early.
		mIsCreateDone = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Toast Rank 관련 유틸리티
	 */
	public void stoast(String str) {
		// The toast is made short, then set to long, and centred on the screen.
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Rank 정보를 받아와 ListView에 출력
	 */
	private class MyAdapter extends ArrayAdapter<Scores>{
		private ArrayList<Scores> list;
		/**
		 * A single holder field that every getView call overwrites with the holder of the current
		 * row.
		 */
		ViewHolder vh;

		public MyAdapter(Context context, int viewResourceId, ArrayList<Scores> items) {
			super(context, viewResourceId, items);
			this.list = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A row is inflated and its text views looked up only when no recycled view is given;
			// a recycled view brings its holder back through its tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listrow, null);
				
				vh = new ViewHolder();
				
				vh.rNum = (TextView) v.findViewById(R.id.rank_rank);
				vh.rId = (TextView) v.findViewById(R.id.rank_nickname);
				vh.rScore = (TextView) v.findViewById(R.id.rank_score);
				
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag(); 
			}

			if (list != null) {
				if(!list.isEmpty()) {
					Scores score = list.get(position);
					if (score != null) {
						// Rows missing a rank, nickname or score are shown blank, so a recycled row
						// keeps nothing of the entry it showed before.
						if(score.getRank().equals("") || score.getId().equals("") || score.getScore().equals("")) {
							vh.rNum.setText("");
							vh.rId.setText("");
							vh.rScore.setText("");
							v.setBackgroundColor(Color.TRANSPARENT);
						} else {
							if (vh.rNum != null) {
								// Rank "1" is shown as TOP; any other rank is shown as it is.
								if(score.getRank().equals("1")) {
									vh.rNum.setText(TOP);
								} else {
									vh.rNum.setText(score.getRank());
								}
							}
							if (vh.rId != null) {
								vh.rId.setText(score.getId());
							}
							if (vh.rScore != null) {
								vh.rScore.setText(score.getScore());
							}
							// The row whose nickname equals mNickName is highlighted; other rows
							// are made transparent so a recycled row does not keep an earlier
							// highlight.
							if(score.getId().equals(mNickName)) {
								v.setBackgroundResource(R.drawable.title_bg_02);
							} else {
								v.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
				}
			}
			return v;
		}
	}
	
	/**
	 * View Holder class
	 */
	public static class ViewHolder{
		TextView rId, rNum, rScore;
	}
	
}
