/*
 * Posts a PostRequest's parameters as a URL-encoded form, using a new DefaultHttpClient on each
 * call. It reads the whole response body and hands it to QueryParser to get name-value pairs.
 */
package com.sysavex.motplib.net;

import com.sysavex.motplib.util.Log;
import com.sysavex.motplib.util.QueryParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSender
{
    /**
     * Any HTTP status is read and parsed the same way, and network and read failures propagate as
     * IOException.
     */
    public static Hashtable<String, String> sendRequest( PostRequest request ) throws IOException
    {
        HttpClient client = new DefaultHttpClient();
        HttpPost httpost = new HttpPost( request.getUrl() );
        httpost.setEntity( new UrlEncodedFormEntity( request.getParams() ) );

        HttpResponse response = client.execute( httpost );
        HttpEntity entity = response.getEntity();

        // InputStreamReader decodes the body with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( entity.getContent() ) );
        StringBuffer stringBuffer = new StringBuffer();
        String stringBufferChunk = null;

        // readLine strips line terminators, so the lines of a multi-line body are concatenated
        // directly before parsing.
        while ( ( stringBufferChunk = bufferedReader.readLine() ) != null )
        {
            stringBuffer.append( stringBufferChunk );
        }

        // The response carries session and key exchange values, so only its length is logged
        Log.e( "test", "s length = " + stringBuffer.length() );

        return new QueryParser().parseQuery( stringBuffer.toString() );
    }
}
