package com.telmerex.net;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Holds one process-wide data queue built by DataVolley; creating it also deletes cache files
 * three or more days old.
 */
public class RequestManager
{
    private static RequestQueue mRequestQueue;

    private RequestManager()
    {
    }

    /**
     * Initializes the RequestQueue static resource.
     * 
     * @param applicaionContext
     */
    public static void init(Context applicaionContext)
    {
        // Each call builds and starts a new queue and replaces the stored one without stopping the
        // previous queue.
        mRequestQueue = DataVolley.newRequestQueue(applicaionContext);
    }

    /**
     * Returns global RequestQueue instance. Call {@link #init(Context)} or
     * {@link #getRequestQueue(Context)} first.
     */
    public static RequestQueue getRequestQueue()
    {
        if (mRequestQueue != null)
        {
            return mRequestQueue;
        }
        else
        {
            throw new IllegalStateException("RequestQueue not initialized!!!");
        }
    }

    /**
     * Returns global RequestQueue instance. Inits the RequestQueue static
     * resource if context is not null.
     * 
     * @param context
     */
    public static RequestQueue getRequestQueue(Context context)
    {
        // Not synchronized: two threads arriving here together can each create a queue, and the
        // last assignment wins.
        if (mRequestQueue == null)
        {
            if (context != null)
            {
                init(context.getApplicationContext());
            }
            else
            {
                throw new IllegalStateException("Context is null !!!");
            }
        }
        return mRequestQueue;
    }
}
