package com.sysavex.motplib.model;

/**
 * Holds the OTP seed, the GMT minute of the last number and the count of numbers made in that
 * minute. They stay null or 0 until their setters run.
 */
public final class SessionInfo
{
    private String seed;
    private String timeSlot;
    private int counter;

    public final String getSeed()
    {
        return seed;
    }

    public final void setCounter( int counter )
    {
        this.counter = counter;
    }

    public final void setSeed( String seed )
    {
        this.seed = seed;
    }

    public final String getTimeSlot()
    {
        return timeSlot;
    }

    public final void setTimeSlot( String timeSlot )
    {
        this.timeSlot = timeSlot;
    }

    public final int getCounter()
    {
        return counter;
    }
}
