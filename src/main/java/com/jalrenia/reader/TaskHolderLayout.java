/*
 * LinearLayout that can point weakly at a TiledImageLoadTask and cancels it, interrupting its
 * thread, when the layout is detached from its window.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class TaskHolderLayout extends LinearLayout {
    private WeakReference<TiledImageLoadTask> taskRef;

    public TaskHolderLayout(Context context) {
        super(context);
    }

    public TiledImageLoadTask getTask() {
        // Null both when no task was set and when the task has been garbage collected.
        return taskRef != null ? taskRef.get() : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (taskRef != null) {
            TiledImageLoadTask task = this.taskRef.get();
            if (task != null) {
                task.cancel(true);
            }
        }

        super.onDetachedFromWindow();
    }
}
