/*
 * Turns a message type and positional arguments into a PostRequest whose field names come from one
 * of three fixed name lists.
 */
package com.sysavex.motplib.net;

import com.sysavex.common.request.RequestCreator;
import com.sysavex.motplib.protocol.MessageType;

import org.apache.http.message.BasicNameValuePair;

public final class RequestFactory implements RequestCreator
{
    private String[] reservedFields;
    private final String[] serialTimeFields = { "serial", "tokenname", "devicetime" };
    private final String[] serialTokenCpFields = { "serial", "tokenname", "cpid", "cpuser", "cppassword" };
    private final String[] serialTokenCpIdFields = { "serial", "tokenname", "cpid" };
    private String[] fields;

    /**
     * Arguments are matched to field names by position and turned into strings with
     * String.valueOf, so a null argument becomes "null". Extra arguments are ignored and too few
     * give null. For example, SYNC_TIME with (serial, name, time) yields serial, tokenname and
     * devicetime.
     */
    public final PostRequest createRequest( int type, String url, Object... args )
    {
        PostRequest ret = new PostRequest();
        ret.setUrl( url );
        
        if ( type == MessageType.SYNC_TIME )
            fields = this.serialTimeFields;
        else if (type == MessageType.SERIAL_REQUEST) {
        	fields = this.serialTokenCpFields;
        }
        else if (type  == MessageType.HW_UPDATE ) {
        	fields = this.serialTokenCpIdFields;
        }

        if ( args.length < fields.length )
            return null;

        for ( int i = 0; i < fields.length; i++ )
        {
            ret.getParams().add( new BasicNameValuePair( fields[i], String.valueOf( args[i] ) ) );
        }
        return ret;
    }
}
