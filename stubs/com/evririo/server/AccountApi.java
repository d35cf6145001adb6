// Small replacement for the app's own server (which can't be had): log in, registration, password
// recovery, photo upload, feedback, push devices and purchases of the replacement server.
package com.evririo.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Account endpoints. Purchases are never made: without the store's check of a purchase the server
 * keeps every user unpaid, so createPurchase always fails.
 */
final class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("/users/login.json", this::login);
        routes.put("/registerUser.json", this::registerUser);
        routes.put("/generatePasswordRecoveryToken.json", this::generatePasswordRecoveryToken);
        routes.put("/setNewPassword.json", this::setNewPassword);
        routes.put("/users/uploadPhoto.json", this::uploadUserPhoto);
        routes.put("/contacts/uploadPhoto.json", this::uploadContactPhoto);
        routes.put("/feedback.json", this::feedback);
        routes.put("/communication/registerDeviceForPushNotifications.json", this::registerDevice);
        routes.put("/purchase/initPurchase.json", this::initPurchase);
        routes.put("/purchase/createPurchase.json", this::createPurchase);
        routes.put("/purchase/cancelPurchase.json", this::cancelPurchase);
    }

    /** The user as login sends him: the synced profile plus account data. */
    private JsonObject userAnswer(Store.Account account) {
        JsonObject user = store.profileData(account.userId).deepCopy();
        user.addProperty("active", account.active);
        user.addProperty("purchaseType", account.purchaseType);
        if (account.validToDate != null) {
            user.addProperty("validToDate", account.validToDate);
        }
        user.addProperty("fullUsername", fullName(user));
        JsonObject answer = ok();
        answer.add("user", user);
        return answer;
    }

    private void openSession(Request request, Store.Account account) {
        request.newSessionId = store.newSessionId();
        store.sessions.put(request.newSessionId, account.userId);
    }

    private JsonObject login(Request request) throws Failure {
        Store.Account account = store.accountByEmail(param(request, "j_username"));
        if (account == null || !account.passwordHash.equals(param(request, "j_password"))) {
            throw new Failure("1003", "invalid login or password");
        }
        // an inactive user gets his data (the app shows its message) but no session
        if (account.active) {
            openSession(request, account);
        }
        return userAnswer(account);
    }

    private JsonObject registerUser(Request request) throws Failure {
        String email = required(request, "email").trim();
        String password = required(request, "password");
        if (store.accountByEmail(email) != null) {
            throw new Failure("E-409", "user already exists");
        }
        Store.Account account = store.createAccount(email, password, null, null);
        Long referrerId = longParam(request, "referrerId");
        if (referrerId != null && store.accounts.containsKey(referrerId)) {
            store.notify(referrerId, "notificationPromoLinkUsed", account.userId, null, null);
        }
        openSession(request, account);
        return userAnswer(account);
    }

    private JsonObject generatePasswordRecoveryToken(Request request) throws Failure {
        Store.Account account = store.accountByEmail(required(request, "email"));
        if (account == null) {
            throw new Failure("E-2005", "no user with this e-mail");
        }
        if (!account.active) {
            throw new Failure("E-2006", "user is inactive");
        }
        account.recoveryToken = store.newRecoveryToken();
        account.recoveryTries = 0;
        return ok();
    }

    private JsonObject setNewPassword(Request request) throws Failure {
        Store.Account account = store.accountByEmail(required(request, "email"));
        if (account == null) {
            throw new Failure("E-2005", "no user with this e-mail");
        }
        if (!account.active) {
            throw new Failure("E-2006", "user is inactive");
        }
        if (account.recoveryToken == null || account.recoveryTries >= Store.MAX_RECOVERY_TRIES) {
            throw new Failure("E-2007", "too many tries, ask for a new code");
        }
        if (!account.recoveryToken.equals(param(request, "passwordRecoveryToken"))) {
            account.recoveryTries++;
            throw new Failure("E-2008", "invalid code");
        }
        account.passwordHash = required(request, "newPassword");
        account.recoveryToken = null;
        return ok();
    }

    private JsonObject uploadUserPhoto(Request request) throws Failure {
        return keepPhoto(photoFile(request));
    }

    private JsonObject uploadContactPhoto(Request request) throws Failure {
        Upload upload = photoFile(request);
        if (store.liveById(Store.Type.CONTACTS, request.me(), requiredLong(request, "contactId")) == null) {
            throw new Failure(VALIDATION_ERROR, "no such contact");
        }
        return keepPhoto(upload);
    }

    private static Upload photoFile(Request request) throws Failure {
        Upload upload = request.files.get("file");
        if (upload == null) {
            throw new Failure(VALIDATION_ERROR, "file is missing");
        }
        return upload;
    }

    /** Keeps the photo under its file name, the name the app then stores with the user or contact. */
    private JsonObject keepPhoto(Upload upload) {
        store.photos.put(upload.fileName, upload.bytes);
        JsonObject answer = ok();
        answer.addProperty("photo", upload.fileName);
        return answer;
    }

    private JsonObject feedback(Request request) throws Failure {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("userId", request.me());
        feedback.addProperty("title", required(request, "title"));
        feedback.addProperty("description", required(request, "description"));
        store.feedback.add(feedback);
        return ok();
    }

    private JsonObject registerDevice(Request request) throws Failure {
        JsonObject device = new JsonObject();
        long deviceId = store.nextId("device");
        device.addProperty("deviceId", deviceId);
        device.addProperty("userId", request.me());
        for (String name : new String[]{"token", "osName", "osVersion", "model", "language", "registrationId", "application"}) {
            device.addProperty(name, param(request, name));
        }
        required(request, "token");
        store.devices.add(device);
        JsonObject answer = ok();
        answer.addProperty("deviceId", deviceId);
        return answer;
    }

    private JsonObject initPurchase(Request request) throws Failure {
        required(request, "productId");
        String nonce = Store.sha1("nonce" + store.nextId("nonce") + "-" + request.me());
        store.nonces.put(nonce, request.me());
        JsonObject purchase = new JsonObject();
        purchase.addProperty("nonce", nonce);
        purchase.addProperty("userId", request.me());
        for (String name : new String[]{"productId", "osName", "osVersion", "model"}) {
            purchase.addProperty(name, param(request, name));
        }
        purchase.addProperty("state", "OPEN");
        store.purchases.add(purchase);
        JsonObject answer = ok();
        answer.addProperty("nonce", nonce);
        return answer;
    }

    private JsonObject createPurchase(Request request) throws Failure {
        required(request, "purchaseData");
        throw new Failure(VALIDATION_ERROR, "purchase could not be verified with the store");
    }

    private JsonObject cancelPurchase(Request request) throws Failure {
        Long owner = store.nonces.get(required(request, "nonce"));
        if (owner == null || owner != request.me()) {
            throw new Failure(VALIDATION_ERROR, "unknown purchase");
        }
        store.nonces.remove(param(request, "nonce"));
        for (JsonObject purchase : store.purchases) {
            if (purchase.get("nonce").getAsString().equals(param(request, "nonce"))) {
                purchase.addProperty("state", "CANCELED");
            }
        }
        return ok();
    }
}
