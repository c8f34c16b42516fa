/*
 * Uses the current size of an ObjectFIFO as the counter, so the computed rate shows how fast the
 * queue grew or shrank between calculations. A RuntimeException from getSize is reported as a size
 * of 0.
 */
package com.lorsaza.management.framework.agent;

import com.lorsaza.management.common.threads.ObjectFIFO;

public class StatsVarObjectFifo extends StatsVarAttribute
{

    public String toString()
    {
        return super.toString();
    }

    public StatsVarObjectFifo(String counterName, ObjectFIFO fifo)
    {
        super(counterName);
        this.fifo = null;
        this.fifo = fifo;
    }

    protected long getCounterValue()
    {
        long value;
        try
        {
            value = fifo.getSize();
        }
        catch(RuntimeException e)
        {
            value = 0L;
        }
        return value;
    }

    private ObjectFIFO fifo;

    {
        fifo = null;
    }
}
