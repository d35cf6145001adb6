package com.evririo.android.mlm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mlmmaster.mlm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorMlmMasterProd";
  public static final int VERSION_CODE = 205;
  public static final String VERSION_NAME = "2.0.5";
  // Fields from product flavor: flavorMlmMaster
  public static final String FLAVOR_app = "flavorMlmMaster";
  // Fields from product flavor: prod
  public static final String FLAVOR_network = "prod";
  public static final String LOCAL_NOTIF_INTENT_ACTION = "com.mlmmaster.mlm.LOCAL_NOTIFICATION";
  public static final boolean PUSH_NOTIFICATIONS_ENABLED = true;
  public static final String PUSH_NOTIFICATIONS_SENDER_ID = "YOUR_PUSH_SENDER_ID";
}
