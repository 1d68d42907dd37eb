package host;

import android.os.AsyncTask;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import plugin.tpnlibrarybase.LuaCallback;

/**
 * A Lua function of the game, as the tests and the example write it: it keeps
 * and prints the arguments of each call, and logs the call with those of every
 * other function.
 */
public class LuaFunction implements JavaFunction {

    /**
     * Shared by every function, so tests see the order of calls across functions; tests clear it.
     */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Synchronized because callbacks can arrive from background work.
     */
    public final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<List<Object>>());
    private String name;

    public LuaFunction(String name) {
        this.name = name;
    }

    @Override
    public int invoke(LuaState L) {
        List<Object> arguments = new ArrayList<>();
        // Stops past the top of the stack; nil arguments within it are kept as null.
        for (int i = 1; !L.isNone(i); i++) {
            arguments.add(L.toJavaObject(i, Object.class));
        }
        log.add(name + arguments);
        System.out.println(name + arguments);
        calls.add(arguments);
        return 0;
    }

    /**
     * The callback that Java gets when Lua hands it this function.
     */
    public LuaCallback toCallback() {
        // This function sits at index 1 of a fresh state, where Lua would pass it.
        LuaState L = new LuaState();
        L.pushJavaObject(this);
        return LuaCallback.fromLua(L, 1);
    }

    /**
     * Calls a plug-in's Lua function with the arguments, as Lua does.
     */
    public static LuaState call(Object function, Object... arguments) {
        // A fresh state per call: arguments at 1 to n, and whatever the function leaves on top is
        // read at -1.
        LuaState L = new LuaState();
        for (Object argument : arguments) {
            L.pushJavaObject(argument);
        }
        ((JavaFunction) function).invoke(L);
        return L;
    }

    /**
     * Waits for the plug-ins' background work, which AsyncTask.execute runs one
     * task at a time.
     */
    public static boolean waitForBackgroundWork() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute runs its tasks one at a time in order, so this one runs after all work
        // queued before it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // False if the queue takes longer than 10 seconds; the tests assert true.
        return done.await(10, TimeUnit.SECONDS);
    }
}
