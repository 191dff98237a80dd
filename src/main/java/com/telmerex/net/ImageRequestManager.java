package com.telmerex.net;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Holds one process-wide queue built by ImageVolley, kept apart from the data queue in
 * RequestManager.
 */
public class ImageRequestManager
{
    private static RequestQueue mRequestQueue;

    private ImageRequestManager()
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
        mRequestQueue = ImageVolley.newRequestQueue(applicaionContext);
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
                // The application context is stored so the static queue does not keep an Activity
                // alive.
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
