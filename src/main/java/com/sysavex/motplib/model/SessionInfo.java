package com.sysavex.motplib.model;

/**
 * Holds a session ID, token name and timeout. They stay null or 0 until their setters run.
 */
public final class SessionInfo
{
    private String sessionId;
    private String tokenName;
    private int timeout;

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void setTimeout( int timeout )
    {
        this.timeout = timeout;
    }

    public final void setSessionId( String sessionId )
    {
        this.sessionId = sessionId;
    }

    public final String getTokenName()
    {
        return tokenName;
    }

    public final void setTokenName( String tokenName )
    {
        this.tokenName = tokenName;
    }

    public final int getTimeout()
    {
        return timeout;
    }
}
