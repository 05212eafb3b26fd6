/*
 * Declares an empty final class in the protocol package, with no members.
 */
package com.sysavex.motplib.protocol;

public final class MotpProtocol {}
