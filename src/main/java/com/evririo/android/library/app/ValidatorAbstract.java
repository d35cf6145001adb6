/*
 * Collects error messages for a value; validation runs in the constructor, so a new instance is
 * valid only when no errors were added.
 */
package com.evririo.android.library.app;

import java.util.ArrayList;
import java.util.List;

public abstract class ValidatorAbstract<T> {

    private ArrayList<String> err = new ArrayList<>();

    public ValidatorAbstract(T t){
        validation(t);
    }

    /**
     * Runs during construction, before subclass field initializers; report problems through
     * addErr.
     */
    protected abstract void validation(T t);

    public List<String> getErr() {
        return err;
    }

    public void addErr(String e) {
        err.add(e);
    }

    public boolean isValid(){
        return err.isEmpty();
    }

}
