/*
 * Validates the server's ServerHello reply and keeps its session id, RSA exchange key parts and
 * server nonce. These stay as the still-encoded strings the server sent, which
 * ClientNonceBuilder's constructor decodes. parseServerHello must run before the getters, which
 * return null until then.
 */
package com.sysavex.motplib.net;

import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.protocol.KeyExchangeError;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.QueryParser;
import com.sysavex.motplib.util.UrlCodec;

import java.util.Hashtable;

public final class ServerHelloParser
{
    private String sessionId;
    private String exchangeModulus;
    private String exchangeExponent;
    private String serverNonce;

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void parseServerHello( String recvBuffer ) throws KeyExchangeException, DecoderException
    {
        Hashtable<String, String> params =
                new QueryParser().parseQuery( recvBuffer );

        final String StatusCode = params.get( "StatusCode" );

        // Status is checked first, so a server error is raised with its decoded ErrorMessage
        // rather than as a protocol mismatch.
        if ( !StatusCode.equals( "0" ) )
            throw new KeyExchangeException( KeyExchangeError.NO_SUCCESS_STATUS.getCode(),
                    UrlCodec.decode( params.get( "ErrorMessage" ) ) );

        final String ProtocolVersion = params.get( "ProtocolVersion" );
        if ( !ProtocolVersion.equals( "2_0" ) )
            throw new KeyExchangeException( KeyExchangeError.WRONG_PROTOCOL_VERSION );

        final String MessageCode = params.get( "MessageCode" );
        if ( !MessageCode.equals( "ServerHello" ) )
            throw new KeyExchangeException( KeyExchangeError.WRONG_MESSAGE_CODE );

        // Only the key parts and nonce are required below. SessionID is stored as given and is
        // null if absent.
        sessionId = params.get( "SessionID" );
        exchangeModulus = params.get( "ExchangeKey.N" );
        exchangeExponent = params.get( "ExchangeKey.E" );
        serverNonce = params.get( "ServerNonce" );

        // Fields are assigned before this check, so a failed parse can leave partial values from
        // this reply.
        if ( exchangeModulus == null || exchangeExponent == null || serverNonce == null )
            throw new KeyExchangeException( KeyExchangeError.NOT_EXIST_CONTENTS );
    }

    public final String getExchangeModulus()
    {
        return exchangeModulus;
    }

    public final String getExchangeExponent()
    {
        return exchangeExponent;
    }

    public final String getServerNonce()
    {
        return serverNonce;
    }

}
