/*
 * Runs a set of tasks on a caller-supplied executor and merges their results once every task has
 * reported. addTask collects tasks, setCallback stores the listener, and setExecutor sizes the
 * results array and submits every task. Each TaskRunnable executes its task and calls onTaskDone
 * with its slot index. The call that completes the count builds a typed array, merges it through
 * the converter and posts the merged result to the main thread.
 */
package com.pelvavik.plugin;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the added tasks on an executor and merges their results once all have finished.
 */
public class ParallelTaskRunner<E, R> implements TypedResultCallback<Task<TypedValue>, E, R> {
    /**
     * tasks and taskCount grow together in addTask, so taskCount equals the number of added tasks.
     */
    public List<Task> tasks;
    public Handler handler;
    public volatile AtomicInteger taskCount;
    public volatile AtomicInteger doneCount;
    // finish result
    public Object results[];
    /**
     * Flipped once by the finishing call, so the merge and the callback run at most once per
     * runner.
     */
    public AtomicBoolean started;
    public Converter converter;
    public ResultListener callback;
    // final result
    public Object result = null;

    public ParallelTaskRunner() {
        tasks = new ArrayList<>();
        // Bound to the main looper, which is where the result callback runs.
        handler = new Handler(Looper.getMainLooper());
        taskCount = new AtomicInteger(0);
        doneCount = new AtomicInteger(0);
        started = new AtomicBoolean(false);
    }

    @Override
    public TypedResultCallback addTask(Object task) {
        tasks.add((Task) task);
        taskCount.incrementAndGet();
        return this;
    }

    @Override
    public CallSetup setCallback(@Nullable ResultListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CallSetup setExecutor(Executor executor) {
        if (taskCount.get() != 0)
            if (tasks.size() != taskCount.get()) {
            }
        // The array is sized from the tasks added so far, so every addTask call must come before
        // setExecutor; a task added later is never submitted. With no tasks, nothing runs and the
        // callback never fires.
        results = new Object[taskCount.get()];
        for (int tid = 0; tid < tasks.size(); tid++) {
            executor.execute(new TaskRunnable(tasks.get(tid), tid));
        }

        return this;
    }

    public final void onTaskDone(TypedValue result, Task task, int index) {
        // Each slot keeps its first result only. The check is repeated under the lock so two
        // threads reporting the same index cannot both write it. The result is wrapped in a
        // StringSourceAdapter that also refers back to its task.
        if (this.results[index] == null) {
            synchronized (ParallelTaskRunner.class) {
                if (this.results[index] == null) {
                    this.results[index] = new StringSourceAdapter(result);
                    ((StringSourceAdapter) this.results[index]).callback = task;
                }
            }
        }

        doneCount.incrementAndGet();
        // Only the call that flips started merges, so later calls that also see equal counts skip it.
        if (doneCount.get() == taskCount.get() && started.compareAndSet(false, true)) {
            Object[] finDatas = null;
            try {// all finish
                Class dataType = AdSdkHelper.getTypeArgument(converter, Converter.class, 0);
                try {
                    if (this.results != null && this.results.length > 0) {
                        // The element type is the first type argument the converter declares for
                        // Converter. If copying fails, for example because an element has another
                        // type, finDatas becomes null and the merger receives null; with no
                        // results it also stays null.
                        finDatas = (Object[]) Array.newInstance(dataType, this.results.length);
                        for (int i = 0; i < results.length; i++) {
                            finDatas[i] = results[i];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finDatas = null;
                }
                // If merging throws, result keeps its previous value, null at first, and the
                // callback is still posted with it.
                this.result = ((ChainResultMerger) converter).mergeResults(finDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (callback != null)
                            callback.onResult(ParallelTaskRunner.this.result);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    public class TaskRunnable implements Runnable {
        public Task<TypedValue> task;
        public int index;

        public TaskRunnable(Task<TypedValue> task, int tid) {
            this.task = task;
            if (this.task instanceof AdLifecycleListener) {
                // Whatever adType holds, index ends up equal to tid, the task's position in the
                // list.
                int taskIndex = ((ApiRequest) task).adType;
                if (taskIndex != tid)
                    taskIndex = tid;
                this.index = taskIndex;
            } else
                this.index = tid;
        }

        @Override
        public void run() {
            TypedValue result = null;
            try {
                result = (TypedValue) ((ExecutableTask) task).execute();
            } catch (Exception e) {
                try {
                    // A failing task still counts as done, because it reports an error response
                    // instead. If building that response also fails, the task never reports,
                    // doneCount stays below taskCount, and no merge runs.
                    result = ApiResponse.errorResponse(ErrorCode.TASK_TRANSFROM_ERROR_Mul.code);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            try {
                onTaskDone(result, task, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
