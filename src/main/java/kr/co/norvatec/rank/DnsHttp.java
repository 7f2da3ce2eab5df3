/*
 * Client for a ranking server. A DnsHttp holds a user id, score, game index and game code, given
 * to the constructor or the setters, and its two request methods build named parameters from these
 * fields, telephony readings and the fixed value in Conf. Each value is AES-encrypted, hex-encoded
 * and wrapped by padding, then all are URL-encoded into the query string of a POST to Conf's host,
 * port and path. Each request creates and shuts down its own HttpClient and returns the response
 * body buffered in memory, or null when there was no body or an I/O error was caught.
 */
package kr.co.norvatec.rank;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import kr.co.norvatec.crypto.AESCrypt;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DnsHttp  {
    private final static String TAG = "DnsHttp";

    private Context mContext;

    private String			mUid		= "";
    private String			mUpw		= "";
    private String			mScore		= "";
    private String			mGameIdx		= "";
    private String			mGameCode		= "";
    /**
     * Looked up again at the start of each request method, so it is null until one of them runs.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * One instance per DnsHttp, shared by every parameter of both requests.
     */
    private AESCrypt mAESCrypt;
    
    public DnsHttp(Context context, String _uid, String _upw, String _score, String _gameIdx, String _gameCode) {
        mContext = context;
        mUid = _uid;
        mUpw = _upw;
        mScore = _score;
        mGameIdx = _gameIdx;
        mGameCode = _gameCode;
        mAESCrypt = new AESCrypt();
    }

    /**
     * Leaves every field empty, so the setters must supply at least a uid before regMyScore, which
     * otherwise returns null without contacting the server.
     */
    public DnsHttp(Context context) {
        mContext = context;
        mUid = "";
        mUpw = "";
        mScore = "";
        mGameIdx = "";
        mGameCode = "";
        mAESCrypt = new AESCrypt();
    }
    
    public String getScore() {
        return mScore;
    }
    
    public InputStream getTopRanks() throws Exception {
        InputStream is = null;
        HttpClient httpclient = null;
        HttpPost httppost = null;
        // "1" is sent in place of any telephony value that comes back null.
        String dStr ="1";
        String nStr="1";


        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        if (mTelephonyManager.getDeviceId() != null) {
            dStr = mTelephonyManager.getDeviceId();
        }
        if (mTelephonyManager.getLine1Number() != null) {
            nStr = mTelephonyManager.getLine1Number();
        }
        Log.e("####", "getTopRanks");
        // Each parameter goes through the same chain: encrypt, turn the bytes into hex, then add
        // one random character at each end, so the sent string is two characters longer than the
        // hex.
        nameValuePairs.add(new BasicNameValuePair("gidx", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mGameIdx)))));
        nameValuePairs.add(new BasicNameValuePair("a", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(Conf.PHPPW)))));
        nameValuePairs.add(new BasicNameValuePair("d", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(dStr)))));
        nameValuePairs.add(new BasicNameValuePair("e", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(nStr)))));
        // The user id is optional here and trimmed, while regMyScore requires it and sends it
        // untrimmed under "n".
        if (mUid != null && mUid.compareTo("") != 0) {
            nameValuePairs.add(new BasicNameValuePair("i", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mUid.trim())))));
        }
        
        try {
            // The parameters travel in the URI's query string, form-encoded as UTF-8; the POST
            // itself carries no entity.
            URI uri = URIUtils.createURI("http", Conf.URI_HOST, Conf.URI_PORT, Conf.GET_TOP_RANKS_URI_PATH,
                URLEncodedUtils.format(nameValuePairs, "UTF-8"), null);
            HttpParams httpParameters = new BasicHttpParams();
            // Five-second connect and read timeouts; regMyScore allows ten seconds for each.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            httpclient = new DefaultHttpClient(httpParameters);
            httppost = new HttpPost(uri);
            
            HttpEntity entity = httpclient.execute(httppost).getEntity();
            // BufferedHttpEntity reads the whole body into memory, so the returned stream stays
            // readable after the finally block shuts the connection manager down.
            if(entity != null) {
                is = new BufferedHttpEntity(entity).getContent();
            }
        } catch (URISyntaxException e) {
            // Caught exceptions are only printed and leave is null; exceptions from encryption or
            // telephony calls are not caught and leave through the throws clause.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The client is created per call, so aborting the request and shutting down its
            // manager here leaves no connection held between calls.
            httppost.abort();
            httpclient.getConnectionManager().closeExpiredConnections();
            httpclient.getConnectionManager().shutdown();
        }
        
        return is;
    }
    
    
    // Surrounds the value with one random letter or digit on each side.
    public String padding (String paddin_value){
    	
    	// For input "ab" the result could be "Qab7"; the length is always the input length plus
    	// two.
    	String padd_value = ran_padding() + paddin_value;
    	     padd_value = padd_value + ran_padding();
    	     
    	return padd_value;
    }
    
    public String ran_padding (){
    	String ran_val = null;
    	// Math.random() is below 1, so randomNum is 0, 1 or 2, the default branch is not reached
    	// and a single character is always returned.
    	int randomNum = (int)(Math.random()*3);
    	
    	switch (randomNum) {
		case 0:
				// Codes 65 to 90 are 'A' to 'Z'; a random value of 0.5 gives (int)(13 + 65) = 78,
				// which is 'N'.
				randomNum = (int)(Math.random()*26+65);
				ran_val = String.valueOf((char)randomNum);
			break;
			
		case 1:
				// Codes 97 to 122 are 'a' to 'z'.
				randomNum = (int)(Math.random()*26+97);
				ran_val = String.valueOf((char)randomNum);			
			break;
			
		case 2:
				// A decimal digit from 0 to 9, turned into text directly rather than cast to a
				// char.
				randomNum = (int)(Math.random()*10);
				ran_val = Integer.toString(randomNum);			
			break;

		default:
			break;
		}
		return ran_val;
    }
    

    /**
     * Sends the score together with the game code, the device id, the line number, the network and
     * SIM country codes and the SIM operator name, and returns the server's buffered reply.
     */
    public InputStream regMyScore() throws Exception {
        InputStream is = null;
        HttpClient httpclient = null;
        HttpPost httppost = null;
        String nStr="1";
        String dStr="1";
        String fStr="1";
        String gStr="1";
        String hStr="1";

        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager.getDeviceId() != null) {
            dStr = mTelephonyManager.getDeviceId();
        }
        if (mTelephonyManager.getLine1Number() != null) {
            nStr = mTelephonyManager.getLine1Number();
        }
        if (mTelephonyManager.getNetworkCountryIso() != null) {
            fStr = mTelephonyManager.getNetworkCountryIso();
        }
        if (mTelephonyManager.getSimCountryIso() != null) {
            gStr = mTelephonyManager.getSimCountryIso();
        }
        if (mTelephonyManager.getSimOperatorName() != null) {
            hStr = mTelephonyManager.getSimOperatorName();
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("gidx", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mGameIdx)))));
        nameValuePairs.add(new BasicNameValuePair("a", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(Conf.PHPPW)))));
        nameValuePairs.add(new BasicNameValuePair("c", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mGameCode)))));
        nameValuePairs.add(new BasicNameValuePair("d", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(dStr)))));
        nameValuePairs.add(new BasicNameValuePair("e", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(nStr)))));
        nameValuePairs.add(new BasicNameValuePair("f", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(fStr)))));
        nameValuePairs.add(new BasicNameValuePair("g", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(gStr)))));
        nameValuePairs.add(new BasicNameValuePair("h", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(hStr)))));
        // The uid is required: without it the method returns null before any network call.
        if (mUid != null && mUid.compareTo("") != 0) {
            nameValuePairs.add(new BasicNameValuePair("n", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mUid)))));
        } else {
            return is;
        }

        // The score is optional and trimmed; when it is empty the request is still sent, just
        // without "s".
        if (mScore != null && mScore.compareTo("") != 0) {
            nameValuePairs.add(new BasicNameValuePair("s", padding(AESCrypt.bytesToHex(mAESCrypt.encrypt(mScore.trim())))));
        }
        
        try {
            URI uri = URIUtils.createURI("http", Conf.URI_HOST, Conf.URI_PORT, Conf.REG_MY_SCORE_URI_PATH,
                URLEncodedUtils.format(nameValuePairs, "UTF-8"), null);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            httpclient = new DefaultHttpClient(httpParameters);
            httppost = new HttpPost(uri);
            // Logs the whole URI, including every encrypted parameter.
            Log.d(TAG, "regMyScore URI ==> " + httppost.getURI());
            
            HttpEntity entity = httpclient.execute(httppost).getEntity();
            if(entity != null) {
                is = new BufferedHttpEntity(entity).getContent();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httppost.abort();
            httpclient.getConnectionManager().closeExpiredConnections();
            httpclient.getConnectionManager().shutdown();
        }
        
        return is;
    }
    
    /**
     * The setters let a context-only instance be filled in before either request runs.
     */
    public void setGameCode(String mGameCode) {
        this.mGameCode = mGameCode;
    }
    public void setGameIdx(String mGameIdx) {
        this.mGameIdx = mGameIdx;
    }
    public void setScore(String mScore) {
        this.mScore = mScore;
    }
    public void setUid(String mUid) {
        this.mUid = mUid;
    }
    public void setUpw(String mUpw) {
        this.mUpw = mUpw;
    }
}
