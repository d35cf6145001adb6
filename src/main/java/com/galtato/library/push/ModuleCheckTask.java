package com.galtato.library.push;

class ModuleCheckTask implements Runnable {

    final Push push;

    ModuleCheckTask(Push push) {
        this.push = push;
    }

    /**
     * Registers only when not yet registered, so a run after registration does nothing.
     */
    @Override
    public void run() {
        if (!push.isRegistered())
            push.register();
    }
}
