/*
 * Base class for analytics events sent through FlurryAgent. Each instance turns its concrete
 * class's simple name into an upper-underscore event name and its constructor arguments into a
 * name-to-value map. send() logs both to Flurry unless the flurryEnabled boolean resource is
 * false. Subclasses only decide whether the event is timed.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.flurry.android.FlurryAgent;
import com.google.common.base.CaseFormat;

import java.io.Serializable;
import java.util.HashMap;

public abstract class FlurryBaseEvent implements Serializable {

    private HashMap<String, String> params;
    /**
     * Field initializers run before the constructor body, so the name is already set when the
     * constructor logs it. getClass() gives the concrete subclass, so ContactsSearchAction becomes
     * CONTACTS_SEARCH_ACTION.
     */
    private String eventName = convertClassNameToEventName();

    public FlurryBaseEvent(FlurryBaseParam... params) {
        this.params = convertParamsArrayToMap(params);
        Logger.i("FLURRY :: constructor call for event :: " + eventName);
    }

    public void send() {
        // The flag is read from resources on every call. When it is false, nothing reaches Flurry.
        boolean flurryEnabled = MLMApplication.getContext().getResources().getBoolean(R.bool.flurryEnabled);
        if (!flurryEnabled) {
            Logger.i("FLURRY :: FLURRY is disabled :: ignoring sending event " + eventName);
            return;
        }

        Logger.i("FLURRY :: sending event");
        Logger.i("FLURRY :: event name :: " + eventName);
        Logger.i("FLURRY :: event params :: " + params.toString());
        // An empty map uses the logEvent overload without parameters.
        if (params.isEmpty()) {
            FlurryAgent.logEvent(eventName, isTimed());
        } else {
            FlurryAgent.logEvent(eventName, params, isTimed());
        }
    }

    /**
     * Are the event timed. If an event is timed, invoke {@link com.flurry.android.FlurryAgent#endTimedEvent(String)}
     * whenever this event is to be stopped being timed.
     */
    protected abstract boolean isTimed();

    protected String convertClassNameToEventName() {
        String className = getClass().getSimpleName();
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, className);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getEventName() {
        return eventName;
    }

    private HashMap<String, String> convertParamsArrayToMap(FlurryBaseParam... flurryParam) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null array gives an empty map. Params that share a name overwrite each other, so the
        // last one wins.
        if (flurryParam != null) {
            for (FlurryBaseParam param : flurryParam) {
                params.put(param.getName(), param.getValue());
            }
        }
        return params;
    }

}
