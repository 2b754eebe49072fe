package com.zaldetra.srms.plugin.view;

/**
 * A simple counter.
 */
public class OrderCounter
{
    /**
     * Starts at zero. The counter is not synchronized for use across threads.
     */
    private int count = 0;

    /**
     * Increments the counter.
     */
    public void increment()
    {
        count++;
    }

    /**
     * Returns the value of the counter.
     *
     * @return The value of the counter
     */
    public int count()
    {
        return count;
    }
}
