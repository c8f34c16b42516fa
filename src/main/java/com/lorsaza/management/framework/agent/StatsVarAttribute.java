/*
 * A counter whose value is read from the subclass's getCounterValue instead of being counted;
 * getCounter copies that value into both counts, so calculateRate always measures the freshly read
 * value.
 */
package com.lorsaza.management.framework.agent;

public abstract class StatsVarAttribute extends StatsVar
{

    public String toString()
    {
        return super.toString();
    }

    protected StatsVarAttribute(String counterName)
    {
        super(counterName);
    }

    public void calculateRate(long interval)
    {
        // refreshes the counter fields before the rate is computed
        getCounter();
        super.calculateRate(interval);
    }

    protected abstract long getCounterValue();

    public long getCounter()
    {
        counter = getCounterValue();
        nonVolatileCounter = counter;
        return counter;
    }
}
