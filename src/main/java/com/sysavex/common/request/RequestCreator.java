/*
 * Declares building a POST request from a type code, a URL and arguments.
 */
package com.sysavex.common.request;

import com.sysavex.motplib.net.PostRequest;

public interface RequestCreator {
    PostRequest createRequest(int type, String url, Object... args);
}
