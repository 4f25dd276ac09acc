// Stand-in for the OPPO push SDK's task executor (not served by any registry; obfuscated as h.m.a.g.b in the tree, named here by what the callers do): runs each task at once on the caller's thread.
package com.oppo.push;

import java.util.concurrent.Executor;

public final class PushExecutor {

    public static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable task) {
            task.run();
        }
    };

    private PushExecutor() {
    }
}
