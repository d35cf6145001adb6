package com.galtato.library.push;

import android.content.Context;

/**
 * Runs initModule with the context captured when the task was built.
 */
class ModuleInitTask implements Runnable {

    final Push push;

    final Context context;

    ModuleInitTask(Push push, Context context) {
        this.push = push;
        this.context = context;
    }

    @Override
    public void run() {
        push.initModule(context);
    }
}
