/*
 * Holds four token identity strings, set through plain setters, and turns them into one transport
 * string with encode(). Each field is Base64-encoded, passed through UrlCodec, and joined in a
 * fixed order: serial, token name, cpId, cpUser.
 */
package com.sysavex.motplib.model;

import com.sysavex.motplib.util.UrlCodec;

import org.apache.commons.codec.binary.Base64;

public final class CredentialSet
{
    private String serial;
    private String tokenName;
    private String cpId;
    private String cpUser;

    public final String getSerial()
    {
        return serial;
    }

    public final void setSerial( String serial )
    {
        this.serial = serial;
    }

    public final String getTokenName()
    {
        return tokenName;
    }

    public final void setTokenName( String tokenName )
    {
        this.tokenName = tokenName;
    }

    public final String getCpId()
    {
        return cpId;
    }

    public final void setCpId( String cpId )
    {
        this.cpId = cpId;
    }

    public final String getCpUser()
    {
        return cpUser;
    }

    public final void setCpUser( String cpUser )
    {
        this.cpUser = cpUser;
    }

    /**
     * CredentialSet 정보를 '&'로 구분된 하나의 문자열로 만든다.
     */
    public final String encode()
    {
        // Each field goes through Base64 and then UrlCodec, so a reader has to undo UrlCodec
        // first and Base64 second.
        byte[] b_serial = serial.getBytes();
        // getBytes() uses the platform default charset, so a non-ASCII value may give different
        // bytes on another device. All four setters must run before encode(), because a null field
        // throws NullPointerException at its getBytes() call.
        b_serial = Base64.encodeBase64(b_serial);
        b_serial = UrlCodec.encode(b_serial);

        byte[] b_tokenName = tokenName.getBytes();
        b_tokenName = Base64.encodeBase64(b_tokenName);
        b_tokenName = UrlCodec.encode(b_tokenName);

        byte[] b_cpId = cpId.getBytes();
        b_cpId = Base64.encodeBase64(b_cpId);
        b_cpId = UrlCodec.encode(b_cpId);

        byte[] b_cpUser = cpUser.getBytes();
        b_cpUser = Base64.encodeBase64(b_cpUser);
        b_cpUser = UrlCodec.encode(b_cpUser);

        // A reader must split on '&' in this same field order to get the values back.
        String ret = new String(b_serial) + "&" + new String(b_tokenName) + "&" + new String(b_cpId) + "&"
                + new String(b_cpUser);
        return ret;
    }
}
