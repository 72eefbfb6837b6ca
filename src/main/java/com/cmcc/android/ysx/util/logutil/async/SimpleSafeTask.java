package com.cmcc.android.ysx.util.logutil.async;

/**
 * 该类是对 {@link SafeTask} <p/>包装，实现该方法的异步处理，无需和其他MyAsyncTask：doInBackground<p/>一样处理UI刷新等操作使用<p/> T: {@link #doInBackgroundSafely()} 的返回值<p/>需要实现 {@link #doInBackgroundSafely()}<p/> 即:<p/> 异步后台操作
 */
public abstract class SimpleSafeTask<T> extends SafeTask<Object, Object, T> {

    /**
     * Final so subclasses can't bypass the no-argument form. Any params passed to execute are
     * ignored here.
     */
    @Override
    protected final T doInBackgroundSafely(Object... params) throws Exception {
        return doInBackgroundSafely();
    }

    /**
     * Override this method to perform a computation on a background thread.
     * 
     * @return A result, defined by the subclass of this task.
     */
    protected abstract T doInBackgroundSafely() throws Exception;
}
