package com.lorsaza.management.common.threads;

/**
 * Hands one result from the thread that receives it to the thread that waits for it.
 */
public class HandoffBox
{
    private final long timeout;
    private Object result;
    private boolean resultSet;
    private boolean interrupted;

    /**
     * @param timeout how long, in milliseconds, getResult waits for the result
     */
    public HandoffBox(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Waits until the result is put, or the timeout passes.
     * @return the result, or null if none was put in time
     * @throws InterruptedException if interruptWaitingThread was called first
     */
    public synchronized Object getResult() throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        while (!resultSet && !interrupted)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                break;
            wait(left);
        }
        if (!resultSet && interrupted)
            throw new InterruptedException("no result: the wait was interrupted");
        return result;
    }

    public synchronized boolean resultWasSet()
    {
        return resultSet;
    }

    public synchronized void putResult(Object result)
    {
        this.result = result;
        this.resultSet = true;
        notifyAll();
    }

    /**
     * Wakes the thread waiting in getResult; it gets an InterruptedException.
     */
    public synchronized void interruptWaitingThread()
    {
        interrupted = true;
        notifyAll();
    }
}
