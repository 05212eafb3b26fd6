/*
 * Holds the target URL and form parameters for one POST. getParams returns the live list, so
 * callers add parameters to it directly.
 */
package com.sysavex.motplib.net;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public final class PostRequest
{
    private String url = null;
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl( String url )
    {
        this.url = url;
    }

    public final ArrayList<NameValuePair> getParams()
    {
        return params;
    }
}
