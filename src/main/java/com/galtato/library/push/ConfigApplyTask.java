/*
 * Runnable that, when run, passes its fixed integer to the ConfigManager singleton obtained for
 * Push.context.
 */
package com.galtato.library.push;

class ConfigApplyTask implements Runnable {

    final Push push;

    final int value;

    ConfigApplyTask(Push push, int value) {
        this.push = push;
        this.value = value;
    }

    @Override
    public void run() {
        ConfigManager.getInstance(Push.context).setValue(value);
    }
}
