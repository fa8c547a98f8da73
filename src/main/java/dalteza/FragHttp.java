package dalteza;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.james.mime4j.util.ByteArrayBuffer;

import utilities.Utilities;

/**
 * Plain HTTP helper; instance fields hold the request state, while static helpers report failures
 * through _LastError.
 */
public   class FragHttp 
{
	/**
	 * Static, so it is shared across every instance and thread; the last failure wins.
	 */
	public static String _LastError = "";
	public String url = "";
	public String StringData = "";
	public String UserAgent = "";
	public String ContentType = "application/x-www-form-urlencoded";
	public String _Error = "";
	public String sResponse = "";
	public boolean bHasImageData = false;
	public int ConnectionTimeOut = 60;
	public int SocketTimeOut = 10;
	
	/**
	 * Volatile so a cancel set from another thread is seen by the reading loop.
	 */
	volatile boolean CancelRequest = false;
	
	public FragHttp(String Url)
	{
		CancelRequest = false;
		url = Url;
	}
	
	/**
	 * Returns the raw response result text
	 * 
	 * @return Raw response data
	 * */
	public String getResponse()
	{
	  // Hands back a JSON-like error text rather than null when no response is stored.
	  if(sResponse==null) return "{rsp:\"ERROR\", msg:\"Missing Data\"}";
	  
	  return sResponse;
	}
	
	/**
	 * Returns the GENERAL error message
	 * 
	 * @return Error Message
	 * */
	public String getError()
	{
		if(_Error == null) return "";
		return _Error;
	}
	
	
	
	/**
	 * Clear the static _LastError variable
	 * 
	 * */
	public static void ClearLastError()
	{
		_LastError = "";
	}
	
	
	/**
	 * Method set and get for cancelling http request. Useful for threaded operations if taking time.
	 * 
	 * 
	 * */
	
	
	public boolean GetCancelFlag()
	{
		Log.d("GET CANCEL VARIABLE", String.valueOf(CancelRequest));
		return CancelRequest;
		
	}
	

	public void SetCancelFlag(boolean tf)
	{   
		Utilities.Log("FragHttp: attempted setting cancel flag");
		CancelRequest = tf;
		Utilities.Log("CANCEL VARIABLE", String.valueOf(CancelRequest));
	}
	
	public boolean HasImageData()
	{
		return this.bHasImageData;
	}

	
	
	/**
	 * Uses a 500-byte starting buffer; the buffer grows as bytes are appended.
	 */
	public static byte[] getImage(String ImageUrl)
	{
		return getImage(ImageUrl, 500);
	}
	
	/**
	 * Returns null on any failure and records the exception text in _LastError.
	 */
	public static byte[] getImage(String ImgeUrl, int bufferSize)
	{
		try {

			URL url = new URL(ImgeUrl);
			URLConnection ucon = HttpInstrumentation.openConnection(url.openConnection());

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(bufferSize);
			int current = 0;
			// Reads one byte at a time; the BufferedInputStream keeps this from hitting the
			// network per byte.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);

			}

			bis.close();
			is.close();
			
			// Only the bytes read, not the whole (longer) backing array.
			return baf.toByteArray();
		}
		catch(Exception ex)
		{
			FragHttp._LastError = ex.toString();
		}

		return null;
		
	}

	public static String getLastError()
	{
		return FragHttp._LastError;
	}
	
	/**
	 * Returns the GENERAL error message and differs from getLastError which is the STATIC error message
	 * 
	 * @return Error Message
	 * */
	public String Error()
	{
		return _Error;
	}
	
	/**
	 * Returns null on any failure without setting _LastError.
	 */
	public static Drawable GetImage(String ImageURL)
	{
		try {
			URL url = new URL(ImageURL);  
			Object content = url.getContent();  
			InputStream is = (InputStream) content;  
			Drawable drawable = Drawable.createFromStream(is, "src");  
			return drawable; 
		}
		catch(Exception ex) {
			return null;
		}
		
	}

	/**
	 * <p>
	 * To convert the InputStream to String we use the
	 * BufferedReader.readLine() method. We iterate until the BufferedReader
	 * return null which means there's no more data to read. Each line will
	 * appended to a StringBuilder and returned as String.
	 * </p>
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public String ConvertStreamToString(InputStream is) throws IOException {
	
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    
	    
        // A null stream gives an empty string.
        if (is != null) {
            
            
	    	try {
	    		BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"));
	    		Utilities.Log("FragHttp: About to start buffer while loop");
	            // Each line gets a trailing newline, so "a\nb" comes back as "a\nb\n".
	            while (true) {
	                	line = reader.readLine();
	                	
	                	// stops quietly once the cancel flag is seen here
	                	if(line == null || GetCancelFlag()) break;
	                  // The check above already breaks on cancel, so the else branch never runs
	                  // and _LastError is not set there.
	                  if(!GetCancelFlag()) {
	                          sb.append(line + "\n");
	                  }
	                  else {
	                	  Utilities.Log("FragHttp: request has been cancelled");
	                	  _LastError = "Request has been cancelled";
	                	  break;
	                  }
	            }
            
	    	}
	    	catch(Exception ex) {
				// A read failure discards any partial text and returns an empty string.
				FragHttp._LastError = ex.toString();
				sb = new StringBuilder();
			}
	    	finally {
	    		// The stream is closed on every path, including cancel and error.
	    		try { is.close(); }catch(Exception ex2) {}
	    	}
            
        }
               
        
        
	    return sb.toString();
	}


}
