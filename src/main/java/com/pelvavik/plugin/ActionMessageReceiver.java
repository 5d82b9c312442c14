/*
 * Receives broadcasts carrying RECEIVER_ACTION and passes their task id extra to the shared
 * TaskDispatcher. For each accepted broadcast it first drops any pending what=5 messages from the
 * dispatcher's handler. It then posts a what=3 message whose arg1 is the task id, so the work runs
 * on the handler's thread.
 */
package com.pelvavik.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ActionMessageReceiver extends BroadcastReceiver implements BroadcastActions {
    public static ActionMessageReceiver instance;

    /**
     * Creates the shared receiver on the first call and returns that same object later; the field
     * is public, so other code can also replace it.
     */
    public static ActionMessageReceiver getInstance() {
        if (instance == null) {
            instance = new ActionMessageReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && context != null && BroadcastActions.RECEIVER_ACTION.equals(action)) {
                String extraKey = IntentExtras.TASK_ID;
                // Broadcasts without the extra are ignored. If the extra exists but is not an int,
                // getIntExtra returns -1 and that value is forwarded.
                if (intent.hasExtra(extraKey)) {
                    int processTaskId = intent.getIntExtra(extraKey, -1);
                    // Creates the dispatcher on demand, so a broadcast that arrives first still
                    // has a handler to post to.
                    if (TaskDispatcher.instance == null) {
                        TaskDispatcher.instance = new TaskDispatcher();
                    }
                    TaskDispatcher manager = TaskDispatcher.instance;
                    // Queued what=5 messages are removed before the what=3 message is sent, so
                    // none of them runs after this task id arrives.
                    manager.handler.removeMessages(5);
                    Message.obtain(manager.handler, 3, processTaskId, 0).sendToTarget();
                }
            }
        }
    }

}
