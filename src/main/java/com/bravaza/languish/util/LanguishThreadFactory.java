package com.bravaza.languish.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names each thread with a prefix and a number,
 * indicating the kind of thread the thread is.
 */
public class LanguishThreadFactory implements ThreadFactory
{
    private static final AtomicInteger threadNumber = new AtomicInteger(0);

    private String name;

    /**
     * @param name prefix of the thread names, allows the debugging /
     *             monitoring of Languish Threads.
     */
    public LanguishThreadFactory(String name)
    {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public Thread newThread(Runnable r)
    {
        return new Thread(LanguishThreadGroup.getInstanceOf(), r, name + ':' + threadNumber.getAndIncrement());
    }

    /**
     * ONLY to be used when thread has been created by this factory
     * 
     * @param thread
     * @return the number which identifies the thread, (possibly 0) if something goes wrong.
     */
    private static int getThreadNo(Thread thread)
    {
        String index = null;
        try
        {
            index = thread.getName().substring(thread.getName().lastIndexOf(':') + 1);
            return Integer.valueOf(index);
        }
        catch (IndexOutOfBoundsException ibe)
        {
            return 0;
        }
        catch (NumberFormatException ne)
        {
            return 0;
        }
    }

    /**
     * Returns which Thread of the thread "class" is executing - only works if the thread was created by this factory.
     * 
     * @return the number which identifies the thread, (possibly 0) if something goes wrong.
     */
    public static int getCurrentThreadNo()
    {
        return getThreadNo(Thread.currentThread());
    }
}
