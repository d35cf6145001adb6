package com.galtato.library.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message as received: campaign code (8000–8014), id, title and message split from the
 * alert, the data payload, the in-app layout (portion, orientation, speed) and the aps extras.
 */
class PushNotification {

    private String id;

    private String code;

    private String title;

    private String message;

    private String data;

    private String portion;

    private String orientation;

    private String speed;

    private String notifiable;

    private String sound;

    private String badge;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getNotifiable() {
        return notifiable;
    }

    /**
     * "true" or "false", as PushBundleHandler derives it from the n key.
     */
    public void setNotifiable(String notifiable) {
        this.notifiable = notifiable;
    }

    public boolean isNotifiable() {
        return "true".equals(notifiable);
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * The page of an in-app message: the data's "url" when the data is a JSON object, else the
     * data itself. Never null; no data gives "".
     */
    public String getUrl() {
        JSONObject object = getDataObject();
        if (object != null) {
            return object.optString("url", "");
        }
        return data != null ? data : "";
    }

    /**
     * The data's "action" when the data is a JSON object, else the data itself. Never null; no
     * action gives "".
     */
    public String getAction() {
        JSONObject object = getDataObject();
        if (object != null) {
            return object.optString("action", "");
        }
        return data != null ? data : "";
    }

    private JSONObject getDataObject() {
        if (data == null || !data.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
