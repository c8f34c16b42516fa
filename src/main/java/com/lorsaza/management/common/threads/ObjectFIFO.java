package com.lorsaza.management.common.threads;

/**
 * A thread-safe first-in first-out queue of objects with a capacity. A queue that is
 * not expandable blocks adders while it is full; an expandable one doubles its capacity
 * instead, so adding never blocks. Removers block while it is empty.
 */
public class ObjectFIFO
{
    private Object[] queue;
    private int head;
    private int size;
    private final boolean expandable;

    /**
     * @param capacity how many objects the queue holds (at first, when expandable)
     * @param expandable whether the queue grows when full instead of blocking adders
     */
    public ObjectFIFO(int capacity, boolean expandable)
    {
        if (capacity < 1)
            throw new IllegalArgumentException("capacity must be at least 1: " + capacity);
        this.queue = new Object[capacity];
        this.expandable = expandable;
    }

    public synchronized int getCapacity()
    {
        return queue.length;
    }

    public synchronized int getSize()
    {
        return size;
    }

    public synchronized boolean isEmpty()
    {
        return size == 0;
    }

    public synchronized boolean isFull()
    {
        return size == queue.length;
    }

    /**
     * @return the part of the capacity in use, from 0 to 1
     */
    public synchronized double getUtilization()
    {
        return (double) size / queue.length;
    }

    /**
     * Adds the object at the tail, waiting while the queue is full.
     */
    public synchronized void add(Object obj) throws InterruptedException
    {
        while (isFull() && !expandable)
            wait();
        put(obj);
    }

    /**
     * Adds the object at the tail, waiting at most timeoutMs while the queue is full.
     * @return false if the queue was still full when the time ran out
     */
    public synchronized boolean add(Object obj, long timeoutMs) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (isFull() && !expandable)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return false;
            wait(left);
        }
        put(obj);
        return true;
    }

    /**
     * Removes the object at the head, waiting while the queue is empty.
     */
    public synchronized Object remove() throws InterruptedException
    {
        while (size == 0)
            wait();
        Object obj = queue[head];
        queue[head] = null;
        head = (head + 1) % queue.length;
        size--;
        notifyAll();
        return obj;
    }

    /**
     * Removes every object in the queue without waiting.
     * @return the removed objects, head first
     */
    public synchronized Object[] removeAll() throws InterruptedException
    {
        Object[] all = new Object[size];
        for (int i = 0; i < all.length; i++)
            all[i] = remove();
        return all;
    }

    /**
     * Waits while the queue is empty, at most msTimeout milliseconds.
     */
    public synchronized void waitWhileEmpty(int msTimeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + msTimeout;
        while (size == 0)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return;
            wait(left);
        }
    }

    private void put(Object obj)
    {
        if (size == queue.length)
        {
            Object[] bigger = new Object[queue.length * 2];
            for (int i = 0; i < size; i++)
                bigger[i] = queue[(head + i) % queue.length];
            queue = bigger;
            head = 0;
        }
        queue[(head + size) % queue.length] = obj;
        size++;
        notifyAll();
    }
}
