/*
 * Holds static, process-wide state shared by plugins: the current game activity, sets of activity
 * and permission listeners, a request-code counter and the runtime event dispatcher. Activity
 * listener changes made while a subclass iterates the set are parked in pending sets and applied
 * when iteration is switched off. Runtime events sent before a dispatcher exists are queued and
 * flushed in order once one is installed.
 */
package plugin.tpnlibrarybase;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class TPNEnvironmentBase {

    /**
     * Null while a dispatcher is installed; replaced by an empty list when the dispatcher is
     * cleared.
     */
    private static ArrayList<RuntimeEvent> pendingRuntimeEvents = new ArrayList<>();
    private static Callback runtimeEventDispatcher;
    protected static HashSet<TPNActivityListener> activityListeners = new HashSet<>();
    protected static HashSet<TPNActivityListener> pendingUnregisterActivityListeners = new HashSet<>();
    protected static HashSet<TPNActivityListener> pendingRegisterActivityListeners = new HashSet<>();
    private static boolean processingActivityListeners = false;
    private static HashSet<TPNPermissionListener> permissionListeners = new HashSet<>();
    /**
     * Shared by both listener kinds, so each registration gets a distinct offset: an activity
     * listener gets 0, a permission listener 1, the next activity listener 2. Registering the same
     * object again still uses up a new value.
     */
    private static int requestCodeOffset = 0;
    private static GameActivityInterface currentActivity;
    private static TPNRuntimeTaskDispatcher taskDispatcher;

    public static void setCurrentActivity(GameActivityInterface activity) {
        currentActivity = activity;
    }

    public static GameActivityInterface getActivity() {
        return currentActivity;
    }

    public static void runOnUiThread(Runnable runnable) {
        // setCurrentActivity must have been called first.
        currentActivity.runOnUiThread(runnable);
    }

    @Deprecated
    public static void setRuntimeTaskDispatcher(TPNRuntimeTaskDispatcher dispatcher) {
        taskDispatcher = dispatcher;
    }

    @Deprecated
    public static void dispatchTask(TPNRuntimeTask task) {
        if (taskDispatcher != null) taskDispatcher.send(task);
        else Log.e("TPLibrary", "Calling dispatch task before initializing");
    }

    public static int registerActivityListeners(TPNActivityListener obj) {
        // During iteration, additions wait in the pending set until
        // iteratingOverActivityListeners(false).
        if (!processingActivityListeners) {
            activityListeners.add(obj);
        } else {
            pendingRegisterActivityListeners.add(obj);
        }
        return requestCodeOffset++;
    }

    public static void unregisterActivityListeners(TPNActivityListener obj) {
        if (!processingActivityListeners) {
            activityListeners.remove(obj);
        } else {
            // Cancels an addition queued during the same pass, and also queues removal in case the
            // object is already in the active set.
            pendingRegisterActivityListeners.remove(obj);
            pendingUnregisterActivityListeners.add(obj);
        }
    }

    protected static void iteratingOverActivityListeners(boolean iterating) {
        processingActivityListeners = iterating;
        // Removals are applied before additions. If A is registered, unregistered and registered
        // again during one pass, both pending sets hold A, so A is removed and then added, and it
        // ends up registered.
        if (!processingActivityListeners) {
            if (!pendingUnregisterActivityListeners.isEmpty()) {
                activityListeners.removeAll(pendingUnregisterActivityListeners);
                pendingUnregisterActivityListeners.clear();
            }
            if (!pendingRegisterActivityListeners.isEmpty()) {
                activityListeners.addAll(pendingRegisterActivityListeners);
                pendingRegisterActivityListeners.clear();
            }
        }
    }

    public static int registerPermissionListeners(TPNPermissionListener obj) {
        permissionListeners.add(obj);
        return requestCodeOffset++;
    }

    public static void unregisterPermissionListeners(TPNPermissionListener obj) {
        permissionListeners.remove(obj);
    }

    public static void notifyPermissionResult(int requestCode, String[] permissions, int[] status) {
        // Each listener receives every result, whatever its request code, so matching the code to
        // its own offset is left to the listener. This set has no deferral during iteration.
        for (TPNPermissionListener listener : permissionListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, status);
        }
    }

    private static String convertNotificationTypeToString(int type) {
        switch (type) {
            case 0:
                return "local";
            case 1:
                return "remote";
            default:
                // Any type other than 0 or 1 throws, so dispatchLaunchNotificationEvent propagates
                // the exception without sending anything.
                throw new RuntimeException("Unknown notificationType: " + type);
        }
    }

    public static void dispatchLaunchNotificationEvent(DataNotification event) {
        RuntimeEvent runtimeEvent = new RuntimeEvent("_launchNotification");
        runtimeEvent.put("type", convertNotificationTypeToString(event.getNotificationType()));
        runtimeEvent.put("messageId", event.getMessageId());
        dispatchRuntimeEvent(runtimeEvent);
    }

    public static boolean dispatchRuntimeEvent(RuntimeEvent event) {
        synchronized (TPNEnvironmentBase.class) { // Guards runtimeEventDispatcher and pendingRuntimeEvents
            if (runtimeEventDispatcher != null) {
                // Delivered synchronously on the caller's thread while holding the class lock.
                runtimeEventDispatcher.invokeWithDirectly(event.asMap());
            } else {
                if (pendingRuntimeEvents != null) {
                    pendingRuntimeEvents.add(event);
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    public static void changeRuntimeEventDispatcher(Callback dispatcher) {
        synchronized (TPNEnvironmentBase.class) { // Guards runtimeEventDispatcher and pendingRuntimeEvents
            // Setting the same dispatcher again is a no-op, so the queue is never flushed twice.
            if (dispatcher != runtimeEventDispatcher) {
                runtimeEventDispatcher = dispatcher;
                if (runtimeEventDispatcher == null) {
                    // Clearing the dispatcher starts a new queue, so later events wait for the
                    // next dispatcher.
                    pendingRuntimeEvents = new ArrayList<>();
                } else if (pendingRuntimeEvents != null) {
                    // Queued events go out in arrival order under the lock. The queue is then
                    // dropped, so later events are sent directly.
                    for (RuntimeEvent event : pendingRuntimeEvents) {
                        runtimeEventDispatcher.invokeWithDirectly(event.asMap());
                    }
                    pendingRuntimeEvents = null;
                }
            }
        }
    }

}
