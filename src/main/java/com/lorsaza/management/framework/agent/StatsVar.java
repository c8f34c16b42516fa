/*
 * A named counter that registers itself with the Statistics singleton when constructed and is
 * looked up there by name. Increments and decrements move two counts together, a resettable one
 * and a "non-volatile" one that reset leaves alone. Each calculateRate call turns the change since
 * the previous call into a rate per 1000 interval units, which is per second when the interval is
 * in milliseconds. Global peaks hold the highest rate until reset; local peaks hold it until
 * resetLocalPeakRate.
 */
package com.lorsaza.management.framework.agent;

public class StatsVar
{

    /**
     * Returns the instance already registered under this name if there is one; otherwise
     * constructs a new one, and that constructor registers it.
     */
    public static StatsVar getStatsVar(String name)
    {
        if(Statistics.getInstance().isCounterRegistered(name))
            return Statistics.getInstance().getRegisteredCounter(name);
        else
            return new StatsVar(name);
    }

    public StatsVar(String counterName)
    {
        this.counterName = counterName;
        // Each construction registers this object under counterName, so creating two counters with
        // one name goes through the registry twice.
        Statistics.getInstance().registerCounter(this);
    }

    public void close()
    {
        // Unregisters by name only; the object's counts and rates stay readable after close.
        Statistics.getInstance().unregisterCounter(counterName);
    }

    public final String getName()
    {
        return counterName;
    }

    public long getCounter()
    {
        return counter;
    }

    public long getNonVolatileCounter()
    {
        return nonVolatileCounter;
    }

    public void increaseCount()
    {
        counter++;
        nonVolatileCounter++;
    }

    public void decreaseCount()
    {
        counter--;
        nonVolatileCounter--;
    }

    /**
     * Clears only the resettable set; the non-volatile counter, its rate and both of its peaks
     * keep their values across resets.
     */
    public void reset()
    {
        counter = 0L;
        lastCounter = 0L;
        rate = 0.0D;
        globalPeakRate = 0.0D;
        localPeakRate = 0.0D;
    }

    public double getRate()
    {
        return rate;
    }

    public double getNonVolatileRate()
    {
        return nonVolatileRate;
    }

    public double getGlobalPeakRate()
    {
        return globalPeakRate;
    }

    public double getNonVolatileGlobalPeakRate()
    {
        return nonVolatileGlobalPeakRate;
    }

    public double getLocalPeakRate()
    {
        return localPeakRate;
    }

    public double getNonVolatileLocalPeakRate()
    {
        return nonVolatileLocalPeakRate;
    }

    public void resetLocalPeakRate()
    {
        localPeakRate = 0.0D;
        nonVolatileLocalPeakRate = 0.0D;
    }

    /**
     * Both rates use the same interval; an interval of zero gives an infinite or NaN rate, because
     * the division is done in double.
     */
    public void calculateRate(long interval)
    {
        calculateVolatileRate(interval);
        calculateNonVolatileRate(interval);
    }

    public void enableReportCounter()
    {
        isReportCounter = true;
    }

    public void enableReportGlobalPeakRate()
    {
        isReportGlobal = true;
    }

    public void enableReportLocalPeakRate()
    {
        isReportLocal = true;
    }

    public final boolean isReportCounter()
    {
        return isReportCounter;
    }

    public final boolean isReportGlobalPeakRate()
    {
        return isReportGlobal;
    }

    public final boolean isReportLocalPeakRate()
    {
        return isReportLocal;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("counterName: ")).append(counterName).toString());
        return sb.toString();
    }

    private void calculateVolatileRate(long interval)
    {
        // Example: counter 150, lastCounter 100, interval 500 gives 50 * 1000 / 500 = 100.0. A net
        // decrease gives a negative rate, which never raises the peaks because they start at zero.
        rate = (double)(counter - lastCounter) * 1000D / (double)interval;
        if(rate > globalPeakRate)
            globalPeakRate = rate;
        if(rate > localPeakRate)
            localPeakRate = rate;
        // Storing the current count means the next call measures only what changed after this one.
        lastCounter = counter;
    }

    private void calculateNonVolatileRate(long interval)
    {
        nonVolatileRate = (double)(nonVolatileCounter - lastNonVolatileCounter) * 1000D / (double)interval;
        if(nonVolatileRate > nonVolatileGlobalPeakRate)
            nonVolatileGlobalPeakRate = nonVolatileRate;
        if(nonVolatileRate > nonVolatileLocalPeakRate)
            nonVolatileLocalPeakRate = nonVolatileRate;
        lastNonVolatileCounter = nonVolatileCounter;
    }

    public final String getCounterGroupName()
    {
        return counterGroupName;
    }

    public final void setCounterGroupName(String counterGroupName)
    {
        this.counterGroupName = counterGroupName;
    }

    /**
     * Fields hold their defaults from the instance initializer below, which runs before the
     * constructor body, so the name assigned in the constructor is not overwritten.
     */
    protected String counterName;
    protected String counterGroupName;
    protected long counter;
    protected long lastCounter;
    protected double rate;
    protected double globalPeakRate;
    protected double localPeakRate;
    /**
     * This counter, its last value, rate and peaks are touched only by the counting methods,
     * calculateRate and resetLocalPeakRate, never by reset.
     */
    protected long nonVolatileCounter;
    protected long lastNonVolatileCounter;
    protected double nonVolatileRate;
    protected double nonVolatileGlobalPeakRate;
    protected double nonVolatileLocalPeakRate;
    protected boolean isReportCounter;
    protected boolean isReportGlobal;
    protected boolean isReportLocal;
    private static final int INT_1000_VALUE = 1000;

    {
        counterName = null;
        counterGroupName = null;
        counter = 0L;
        lastCounter = 0L;
        rate = 0.0D;
        globalPeakRate = 0.0D;
        localPeakRate = 0.0D;
        nonVolatileCounter = 0L;
        lastNonVolatileCounter = 0L;
        nonVolatileRate = 0.0D;
        nonVolatileGlobalPeakRate = 0.0D;
        nonVolatileLocalPeakRate = 0.0D;
        isReportCounter = false;
        isReportGlobal = false;
        isReportLocal = false;
    }
}
