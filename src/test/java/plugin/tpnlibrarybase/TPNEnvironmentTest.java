/*
 * Checks TPNEnvironment's static plumbing under Robolectric. It covers runtime events sent before
 * a dispatcher is set, launch notification events, and the lifecycle relay to listeners, including
 * ones that unregister themselves during the loop. It also covers permission results routed by
 * request code, how LuaCallback passes values and tables, and task dispatch. Listeners and
 * dispatchers are static state, so tests reset them first or unregister what they added.
 */
package plugin.tpnlibrarybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import host.GameActivity;
import host.LuaFunction;

@RunWith(RobolectricTestRunner.class)
public class TPNEnvironmentTest {

    /**
     * Builds the table a runtime event becomes: its name plus alternating key and value pairs, so
     * event("t", "n", 1) gives {name=t, n=1}.
     */
    private static Map<String, Object> event(String name, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void runtimeEventsWaitForTheDispatcherThenGoAtOnce() {
        // Clearing the dispatcher first makes the early event wait.
        TPNEnvironment.changeRuntimeEventDispatcher(null);
        TPNEnvironment.dispatchRuntimeEvent(new RuntimeEvent("early"));
        LuaFunction dispatcher = new LuaFunction("dispatcher");
        TPNEnvironment.changeRuntimeEventDispatcher(dispatcher.toCallback());
        // Setting the dispatcher delivers the waiting event at once, as its first call.
        assertEquals(Arrays.asList(Arrays.asList(event("early"))), dispatcher.calls);

        TPNEnvironment.dispatchRuntimeEvent(new RuntimeEvent("later"));
        // With a dispatcher set, later events are delivered immediately.
        assertEquals(Arrays.asList(event("later")), dispatcher.calls.get(1));
    }

    @Test
    public void launchNotificationCarriesItsTypeAndMessageId() {
        LuaFunction dispatcher = new LuaFunction("dispatcher");
        TPNEnvironment.changeRuntimeEventDispatcher(dispatcher.toCallback());
        TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(0, "m0"));
        TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(1, "m1"));
        // Type 0 becomes local and type 1 remote, each with its message id, under the
        // _launchNotification name.
        assertEquals(Arrays.asList(
                Arrays.asList(event("_launchNotification", "type", "local", "messageId", "m0")),
                Arrays.asList(event("_launchNotification", "type", "remote", "messageId", "m1"))),
                dispatcher.calls);
        // Type 2 is neither, and is rejected with an exception.
        assertThrows(RuntimeException.class,
                () -> TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(2, "m2")));
    }

    private static class Listener implements TPNActivityListener {
        List<String> calls = new ArrayList<>();
        boolean unregisterOnDestroy;

        Listener(boolean unregisterOnDestroy) {
            this.unregisterOnDestroy = unregisterOnDestroy;
            // Each listener registers itself on construction, so creating one is enough for the
            // activity to reach it.
            TPNEnvironment.registerActivityListeners(this);
        }

        public void onCreate() { calls.add("onCreate"); }
        public void onStart() { calls.add("onStart"); }
        public void onResume() { calls.add("onResume"); }
        public void onPause() { calls.add("onPause"); }
        public void onStop() { calls.add("onStop"); }

        public void onDestroy() {
            calls.add("onDestroy");
            if (unregisterOnDestroy) {
                // This unregisters while the environment is still looping over listeners.
                TPNEnvironment.unregisterActivityListeners(this);
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("onActivityResult");
        }
    }

    @Test
    public void activityLifecycleReachesEachListener() {
        Listener staying = new Listener(false);
        Listener leaving = new Listener(true);
        new Listener(true); // so that one that leaves is not the last of the loop
        // One activity runs the full lifecycle, and every listener sees each event in order,
        // including those that leave at the end.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
        List<String> lifecycle = Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy");
        assertEquals(lifecycle, staying.calls);
        assertEquals(lifecycle, leaving.calls);

        // A second activity reaches only the listener that stayed: its seventh call is onCreate,
        // while the leaving one still has six.
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals("onCreate", staying.calls.get(6));
        assertEquals(6, leaving.calls.size());
        // Static registration outlives the test, so the remaining listener is removed.
        TPNEnvironment.unregisterActivityListeners(staying);
    }

    @Test
    public void permissionResultsReachPermissionListeners() {
        final List<Object> results = new ArrayList<>();
        TPNPermissionListener listener = new TPNPermissionListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] status) {
                results.add(requestCode);
                results.add(permissions[0]);
                results.add(status[0]);
            }
        };
        // Registering returns the request code that routes results back to this listener.
        int requestCode = TPNEnvironment.registerPermissionListeners(listener);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The listener records the code, the single permission name and its status.
        activity.onRequestPermissionsResult(requestCode, new String[] {"android.permission.CAMERA"}, new int[] {0});
        TPNEnvironment.unregisterPermissionListeners(listener);
        assertEquals(Arrays.asList(requestCode, "android.permission.CAMERA", 0), results);
    }

    @Test
    public void luaCallbackHandsValuesAndTablesToLua() {
        LuaFunction function = new LuaFunction("function");
        LuaCallback callback = function.toCallback();
        // invokeWith passes each argument as its own Lua value.
        callback.invokeWith("zone", true, 3);
        Map<String, Object> table = event("table", "n", 1);
        // invokeWithDirectly hands the map over as one table argument.
        callback.invokeWithDirectly(table);
        assertEquals(Arrays.asList(Arrays.asList("zone", true, 3), Arrays.asList(table)), function.calls);

        // An argument with no Lua form throws before the function runs, so no third call is
        // logged.
        assertThrows(RuntimeException.class, () -> callback.invokeWith(new Object()));
        assertEquals(2, function.calls.size());
    }

    @Test
    public void dispatchTaskReachesTheDispatcherOnceSet() {
        final List<TPNRuntimeTask> sent = new ArrayList<>();
        TPNEnvironment.setRuntimeTaskDispatcher(null);
        TPNRuntimeTask task = new TPNRuntimeTask() {
        };
        // Sent with no dispatcher, this task never reaches the one set later; only the second send
        // is recorded.
        TPNEnvironment.dispatchTask(task);
        TPNEnvironment.setRuntimeTaskDispatcher(new TPNRuntimeTaskDispatcher() {
            @Override
            public void send(TPNRuntimeTask task) {
                sent.add(task);
            }
        });
        TPNEnvironment.dispatchTask(task);
        assertEquals(Arrays.asList(task), sent);
    }
}
