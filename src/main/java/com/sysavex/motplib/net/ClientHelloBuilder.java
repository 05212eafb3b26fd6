/*
 * Builds the fixed form fields of the ClientHello message that opens the key exchange. Only
 * OtpCaId varies, taken from the constructor, and the caller posts the returned list.
 */
package com.sysavex.motplib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ClientHelloBuilder
{
    private String otpCaId;
    private Context context;

    public ClientHelloBuilder( Context context, String otpCaId )
    {
        this.otpCaId = otpCaId;
    }

    /**
     * Returns a new list on each call, holding nine pairs in a fixed order. The values state
     * protocol 2_0, RSA-OAEP with a 1024-bit key, and PNG images.
     */
    public final List<NameValuePair> buildClientHello()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>( 2 );
        params.add( new BasicNameValuePair( "ProtocolVersion", "2_0" ) );
        params.add( new BasicNameValuePair( "MessageCode", "ClientHello" ) );
        params.add( new BasicNameValuePair( "OtpCaId", otpCaId ) );
        params.add( new BasicNameValuePair( "EncAlgorithm", "RSA-OAEP" ) );
        params.add( new BasicNameValuePair( "EncKeySize", "1024" ) );
        params.add( new BasicNameValuePair( "TokenName", "ANDOTP2" ) );
        params.add( new BasicNameValuePair( "Platform", "Android" ) );
        params.add( new BasicNameValuePair( "SupportImageFormat", "PNG" ) );
        params.add( new BasicNameValuePair( "SupportImageSize", "3" ) );
        return params;
    }

}
