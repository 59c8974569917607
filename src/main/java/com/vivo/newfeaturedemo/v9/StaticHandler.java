package com.vivo.newfeaturedemo.v9;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler on a given looper that holds its owner only through a weak reference, so queued delayed
 * messages do not keep a finished activity alive. Subclasses override handleMessage.
 */
public class StaticHandler<T> extends Handler {

    protected final WeakReference<T> mOwner;

    public StaticHandler(T owner, Looper looper) {
        super(looper);
        // mOwner.get() returns null once the owner is collected, so subclasses check it before
        // use.
        mOwner = new WeakReference<T>(owner);
    }
}
