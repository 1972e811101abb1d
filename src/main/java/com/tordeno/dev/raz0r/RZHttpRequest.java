/*
 * Lets native code build an HTTP request step by step and then run it on a background thread.
 * allocate returns an RZHttpRequestInfo as an opaque Object; setBody, setBodyBytes, setUserAgent
 * and addHeader fill it in, and execute sends it with HttpURLConnection. The whole response body
 * is buffered and passed to the native HttpRequestResult, along with the native handle the caller
 * gave to execute. A request that throws reports status 0 and null data. Logging goes to the
 * Android log only for requests flagged for debugging or when ForceDebugLog is set, and response
 * hex dumps also need DebugLogHexDump.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RZHttpRequest
{
    // Switches to enable debugging.
    // Set ForceDebugLog to log all connections.
    // Set DebugLogHexDump to also dump connection data.
    private static boolean ForceDebugLog = false;
    /**
     * Gates only the response dump; request bodies are dumped whenever the request is logged.
     */
    private static boolean DebugLogHexDump = false;
    private static String  DebugLogTag = "RZHttpRequest";

    // Simple log handler.
    private static void DebugRequestLog(boolean DebugThisRequest, String Message, Object... args ) {
        // Nothing is formatted or logged unless this request or ForceDebugLog asks for it.
        if (DebugThisRequest||ForceDebugLog) {
            Log.d(DebugLogTag, String.format(Message,args));
        }
    }
    private static void DebugRequestLog(boolean DebugThisRequest, String Message ) {
        // Passing the text as the argument to "%s" stops percent signs in it, such as those in
        // URLs, from being read as format specifiers.
        DebugRequestLog( DebugThisRequest, "%s", Message );
    }

    // Simple exception handler
    private static void ReportException(Exception e, boolean IsDebugRequest ) {
        // Non-debug requests print the trace to standard error. Debug requests send the whole
        // trace to the Android log as one error entry, after an "Exception" line.
        if( !IsDebugRequest ) {
            e.printStackTrace();
        } else {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(DebugLogTag, "Exception");
            Log.e(DebugLogTag, sw.toString());
        }
    }

    // Simple hex dump
    private static void DebugHexDump( boolean IsDebugRequest, byte[] data, String data_prefix ) {

        // HEX VALUES
        char hex_table[] = { '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
        // Each output line covers 16 bytes: an eight-digit offset, the hex column and the ASCII
        // column.
        int    bytes_per_line = 16;

        // Build one line to the display.
        for( int i=0; i<data.length; i+=bytes_per_line ) {
            StringBuffer str = new StringBuffer(64);

            // Add prefix to data value
            str.append(data_prefix);

            String offset = Integer.toHexString(i);
            // Pads the hex offset with leading zeros, so offset 32 becomes 00000020.
            for( int offlen=offset.length(); offlen<8; offlen++) {
                str.append("0");
            }
            str.append(offset);
            str.append(":");

            // Debug Line of HEX data.
            int j;
            for( j=0; j< bytes_per_line && i+j < data.length; j++ ) {
                byte byte_value = data[j+i];
                // A space before each even index groups the hex into pairs of bytes.
                if ((j%2)==0) {
                    str.append(" ");
                }
                // The byte is widened to int before masking, so a negative byte still yields 0 to
                // 15. For example, 0xAB (-85) gives 10 and 11, printed as ab.
                byte high_nibble = (byte) ((byte_value&0xf0) >>> 4);
                byte low_nibble  = (byte) (byte_value&0x0f);
                str.append(hex_table[high_nibble]);
                str.append(hex_table[low_nibble]);
            }
            str.append("  ");
            // Pads a short last line so its ASCII column lines up with full lines. Each missing
            // byte adds two spaces, and each odd one adds an extra space. For example, 20 bytes
            // leave 12 missing on the second line, which pads 30 characters, the same width those
            // bytes would take.
            if( (i+bytes_per_line) > data.length ) {
                int count = (i+bytes_per_line) - data.length;
                for( j=0; j<count; j++) {
                    str.append("  ");
                    if( (j%2)==1 ) {
                        str.append(" ");
                    }
                }
            }

            // Add in the ASCII debug values
            for( j=0; j< bytes_per_line && i+j < data.length; j++ ) {
                char char_value = (char)data[j+i];
                // Bytes are signed, so values from 0x80 up are negative and fail this test. Only
                // 0x20 to 0x7e print as themselves; everything else prints as a dot.
                if( data[j+i]>=0x20 && data[j+i]<0x7f ) {
                    str.append( String.valueOf(char_value) );
                } else {
                    str.append(".");
                }
            }
            str.append("\n");
            DebugRequestLog( IsDebugRequest, str.toString() );
        }
    }


    // Request information built up by the native code before the request is executed.
    private static class RZHttpRequestInfo {

        /**
         * Always GET, DELETE or POST, assigned from string literals.
         */
        private String              m_httpMethod;
        private URL                 m_url;
        /**
         * HashMap keys are case-sensitive, so "Content-type" and "Content-Type" count as different
         * headers.
         */
        private Map<String,String>  m_headers;
        private String              m_httpBody;
        /**
         * Private copy of the byte body, or null when none was given.
         */
        private byte[]              m_httpBodyBytes;

        public RZHttpRequestInfo(int httpMethod, String url) throws MalformedURLException {

            m_httpMethod = "GET";
            // A malformed URL throws here, and allocate turns that into null.
            m_url = new URL( url );
            m_headers = new HashMap<String,String>();
            m_httpBody = "";
            m_httpBodyBytes = null;

            // Codes without a case, including unknown values, keep the GET set above.
            switch( httpMethod ) {
                case HTTP_GET:
                case HTTP_NEW_GET:
                case HTTP_INVALID_METHOD:
                    m_httpMethod = "GET";
                    break;
                case HTTP_DELETE:
                    m_httpMethod = "DELETE";
                    break;
                case HTTP_POST:
                case HTTP_NEW_POST:
                    m_httpMethod="POST";
                    break;
            }
        }

        public boolean addHeader(String name, String value) {
            // The first value for a name wins; a repeat call returns false and changes nothing.
            if (m_headers.containsKey(name)) {
                return false;
            }
            m_headers.put( name, value );
            return true;
        }

        public boolean setBody(String httpBody)  {
            // Returns false without changes if a body was already set or the caller already added
            // a Content-type header.
            if (m_httpBody.length()!=0 || m_headers.containsKey("Content-type")) {
                return false;
            }
            boolean Result = true;
            try {
                m_httpBody  = httpBody;
                // This cannot hit a duplicate, because the check above ruled out an existing
                // Content-type key.
                addHeader("Content-type", "application/x-www-form-urlencoded");
            } catch(Exception e) {
                ReportException(e,true);
                Result = false;
            }
            return Result;
        }

        public boolean setBodyBytes(byte[] httpBodyBytes) {
            // No Content-type is added for byte bodies. A string body set afterwards is still
            // accepted, and execute then writes the text before the bytes.
            if (httpBodyBytes==null || m_httpBodyBytes!=null || m_httpBody.length()!=0 || m_headers.containsKey("Content-type")) {
                return false;
            }
            // clone copies the array, so later changes by the caller do not alter the body.
            m_httpBodyBytes = httpBodyBytes.clone();
            return true;
        }

        public String       getRequestMethod()  { return m_httpMethod; }
        public URL          getURL()            { return m_url; }
        public Map<String,String> getHeaders()  { return m_headers; }
        public String       getBody()           { return m_httpBody; }
        public byte[]       getBodyBytes()      { return m_httpBodyBytes; }
    };


    // Http method codes passed in from the native code.
    private static final int HTTP_INVALID_METHOD = 0;
    private static final int HTTP_GET = 1;
    private static final int HTTP_POST = 2;
    private static final int HTTP_DELETE = 3;
    private static final int HTTP_NEW_GET = 4;
    private static final int HTTP_NEW_POST = 5;

    /**
     * Builds a request only for GET, POST and DELETE. Any other code, including the NEW_ codes, or
     * a malformed URL returns null.
     */
    public static Object allocate(int httpMethod, String url) {
        try {
            switch( httpMethod ) {
                case HTTP_GET:
                case HTTP_POST:
                case HTTP_DELETE:
                    return new RZHttpRequestInfo( httpMethod, url );
            }
        } catch( Exception e ) {
            ReportException(e,true);
        }
        return null;
    }

   /**
    * True only confirms the handle type; a body the request rejects still gives true.
    */
   public static boolean setBody(Object httpObject, String httpBody) {
        boolean result = false;
        if( httpObject instanceof RZHttpRequestInfo ) {
            RZHttpRequestInfo obj = (RZHttpRequestInfo)httpObject;
            obj.setBody(httpBody);
            result = true;
        }
        return result;
    }

    /**
     * As with setBody, true only confirms the handle type; a null or rejected byte array is
     * dropped.
     */
    public static boolean setBodyBytes(Object httpObject, byte[] dataByteArray )
    {
        boolean result = false;
        if( httpObject instanceof RZHttpRequestInfo ) {
            RZHttpRequestInfo obj = (RZHttpRequestInfo)httpObject;
            obj.setBodyBytes(dataByteArray);
            result = true;
        }
        return result;
    }

    /**
     * An empty agent gives false. An existing User-Agent header keeps its value, even though true
     * is returned.
     */
    public static boolean setUserAgent( Object httpObject, String userAgent ) {
        boolean result = false;
        if (userAgent.length()!=0) {
            if( httpObject instanceof RZHttpRequestInfo ) {
                RZHttpRequestInfo obj = (RZHttpRequestInfo)httpObject;
                obj.addHeader("User-Agent",userAgent);
                result = true;
            }
        }
        return result;
    }

    /**
     * Both strings must be non-empty. A name already present keeps its first value, while the call
     * still returns true.
     */
    public static boolean addHeader( Object httpObject, String headerFieldName, String headerFieldValue )
    {
        boolean result = false;
        if (headerFieldName.length()!=0 && headerFieldValue.length()!=0) {
            if( httpObject instanceof RZHttpRequestInfo ) {
                RZHttpRequestInfo obj = (RZHttpRequestInfo)httpObject;
                obj.addHeader( headerFieldName, headerFieldValue );
                result = true;
            }
        }

        return result;
    }

    //
    // This will execute the http request in the background.
    //
    public static boolean execute( final Activity activity, final Object httpObject, final long theRZHttpRequestObject, final boolean showDebug )
    {
        // The request runs on a new thread, and this method returns true at once. Completion is
        // reported only through HttpRequestResult.
        Thread HttpThread = new Thread( new Runnable()
        {
           @Override
           public void run()
           {
               // A handle of another type does nothing, and no result callback is made for it.
               if( httpObject instanceof RZHttpRequestInfo )
               {
                   HttpURLConnection con = null;
                   try {
                       RZHttpRequestInfo obj = (RZHttpRequestInfo)httpObject;

                       // Form http request
                       con = (HttpURLConnection)obj.getURL().openConnection();
                       // The method and headers must be set before the connection opens. Headers
                       // are applied in the map's hash order.
                       con.setRequestMethod(obj.getRequestMethod());
                       Map<String,String> headerMap = obj.getHeaders();
                       for( Map.Entry<String,String> header : headerMap.entrySet() ) {
                           con.setRequestProperty(header.getKey(),header.getValue());
                       }


                       DebugRequestLog( showDebug,"Sent "+con.getRequestMethod()+" => "+con.getURL().toString());
                       DebugRequestLog( showDebug,"  Headers:" );
                       // getRequestProperties is only allowed before the connection opens, so this
                       // logging must stay ahead of getOutputStream and getResponseCode.
                       Map<String,List<String>> debugHeaderMap = con.getRequestProperties();
                       for( Map.Entry<String,List<String>> dbgheader : debugHeaderMap.entrySet() ) {
                           String propValue = "";
                           List<String> value = dbgheader.getValue();
                           for( String val : value  ) {
                               propValue += val;
                           }
                           DebugRequestLog( showDebug, "    "+dbgheader.getKey()+": "+propValue );
                       }


                       // add request data
                       if( obj.getRequestMethod()=="POST" || obj.getRequestMethod()=="PUT" ) {
                           if (obj.getBody().length()>0) {
                               DebugRequestLog( showDebug, "  Data: %s",obj.getBody() );
                           }
                           if (obj.getBodyBytes()!=null) {
                               DebugRequestLog( showDebug, "  Data:" );
                               DebugHexDump( showDebug, obj.getBodyBytes(), "    " );
                           }

                           // Output has to be enabled before getOutputStream, which opens the
                           // connection and sends the headers.
                           con.setDoOutput(true);
                           DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                           if (obj.getBody().length()>0) {
                               // writeBytes keeps only the low eight bits of each char, so form
                               // text outside that range is changed on the wire.
                               wr.writeBytes( obj.getBody() );
                           }
                           if( obj.getBodyBytes()!=null ) {
                             wr.write(obj.getBodyBytes(),0, obj.getBodyBytes().length);
                           }
                           wr.flush();
                           wr.close();
                       }

                       // Get result
                       int responseCode = con.getResponseCode();
                       InputStream is = null;

                       // Error responses carry their body in the error stream.
                       if(responseCode<400) {
                           is = con.getInputStream();
                       } else {
                           is = con.getErrorStream();
                       }

                       // RECEIVE DATA BEFORE SENDING MESSAGE
                       byte buffer[] = new byte[1024];
                       ByteArrayOutputStream bout = new ByteArrayOutputStream();
                       // The whole body is buffered before the callback. If there is no error
                       // body, getErrorStream returns null and the data is empty.
                       while (is != null) {
                           // read returns -1 at end of stream. Each chunk is copied by its real
                           // length, which may be below 1024.
                           int bytes_read = is.read(buffer);
                           if( bytes_read==-1 ) {
                               break;
                           }
                           bout.write(buffer,0,bytes_read);
                       }
                       bout.close();
                       byte response_buffer[] = bout.toByteArray();
                       con.disconnect();

                       // Skipped entirely unless logging is on, so the header scan costs nothing
                       // otherwise.
                       if( showDebug||ForceDebugLog ) {
                           DebugRequestLog( showDebug,"Received => "+con.getURL().toString());
                           DebugRequestLog( showDebug,"   Http Status: "+responseCode );
                           DebugRequestLog( showDebug,"   Byte Count: "+con.getContentLength() );
                           DebugRequestLog( showDebug,"   Type: "+con.getContentType() );
                           DebugRequestLog( showDebug,"   Encoding: "+con.getContentEncoding() );
                           DebugRequestLog( showDebug,"   Headers:");
                           Map<String,List<String>> headerFields = con.getHeaderFields();
                           for( Map.Entry<String,List<String>> header : headerFields.entrySet() ) {
                               String headerName  = header.getKey();
                               String headerValue = "";
                               List<String> valueList = header.getValue();
                               for( String value : valueList  ) {
                                   headerValue += value;
                               }
                               DebugRequestLog( showDebug,"     "+headerName+": "+headerValue );
                           }

                           // If there is data, go ahead and send that for debugging.
                           if( DebugLogHexDump ) {
                               if (response_buffer.length>0) {
                                   String typeVal = con.getContentType();
                                   boolean showData = typeVal.contains("text/");
                                   if( showData || typeVal.startsWith("application/json") || typeVal.startsWith("application/xml") || typeVal.startsWith("application/xhtml+xml") ) {
                                   }
                                   DebugRequestLog( showDebug,"   Data Hex Dump:" );
                                   DebugHexDump(showDebug, response_buffer, "     ");
                               }
                           }
                       }

                       // The body array is never null here: an empty or missing body gives length
                       // 0.
                       HttpRequestResult( theRZHttpRequestObject, responseCode, response_buffer, response_buffer.length );

                   } catch( Exception e ) {
                       ReportException( e, showDebug );
                       if( con!=null ) {
                           // Needed because an exception can skip the normal disconnect above.
                           con.disconnect();
                       }
                       // Status 0 with null data tells native code that the request threw before a
                       // result was delivered.
                       HttpRequestResult( theRZHttpRequestObject, 0, null, 0 );
                   }
               }
           }
        });
        HttpThread.start();

        return true;
    }

    /**
     * Implemented in the native library. It is called on the request thread, not on the thread
     * that called execute.
     */
    public static final native void HttpRequestResult(long requestObject, int responseCode,
            byte[] data, int dataByteCount );
}
