/*
 * Checks the server's final key-exchange reply and keeps the token serial it carries.
 * verifyServerFinish parses the body into pairs and checks status, protocol version and message
 * code in that order. It then reads OtpSN, which getOtpSerial returns afterwards.
 */
package com.sysavex.motplib.net;

import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.protocol.KeyExchangeError;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.QueryParser;
import com.sysavex.motplib.util.UrlCodec;

import java.util.Hashtable;

public final class ServerFinishParser
{
    /**
     * Stays null until verifyServerFinish succeeds.
     */
    private String otpSerial;

    public final String getOtpSerial()
    {
        return this.otpSerial;
    }

    public final boolean verifyServerFinish( String recvBuffer ) throws KeyExchangeException, DecoderException
    {
        Hashtable<String, String> params =
                new QueryParser().parseQuery( recvBuffer );

        String StatusCode = params.get( "StatusCode" );

        // A nonzero status is reported with the server's ErrorMessage after UrlCodec decoding,
        // before any other field is checked.
        if ( !StatusCode.equals( "0" ) )
            throw new KeyExchangeException( KeyExchangeError.NO_SUCCESS_STATUS.getCode(),
                    UrlCodec.decode( params.get( "ErrorMessage" ) ) );

        String ProtocolVersion = params.get( "ProtocolVersion" );
        if ( !ProtocolVersion.equals( "2_0" ) )
            throw new KeyExchangeException( KeyExchangeError.WRONG_PROTOCOL_VERSION );

        String MessageCode = params.get( "MessageCode" );
        if ( !MessageCode.equals( "ServerFinish" ) )
            throw new KeyExchangeException( KeyExchangeError.WRONG_MESSAGE_CODE );

        this.otpSerial = params.get( "OtpSN" );
        if ( this.otpSerial == null )
            throw new KeyExchangeException( KeyExchangeError.NOT_EXIST_CONTENTS );

        // Every failure throws, so the result is true whenever the method returns.
        return true;
    }

}
