/*
 * Holds one enrollment: partner and sponsor ids plus the chosen first order, autoship and
 * subscription. It is Serializable so it can travel in Bundles and intents between
 * EnrollmentFragment and its callers, and its fields are marked @Expose for Gson when it is stored
 * inside EnrollmentGroupData. The enum getters fall back to NONE, while the is...Filled checks
 * look at the raw fields, so an unset choice reads as NONE yet is not counted as filled.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EnrollmentJson implements Serializable {

  @Expose
  private String partnerId;

  @Expose
  private String sponsorId;

  @Expose
  private FirstOrder firstOrder;

  @Expose
  private Autoship autoship;

  @Expose
  private MlmSubscription subscription;

  public EnrollmentJson() {
  }

  public boolean isAutoshipFilled() {
    return autoship != null;
  }

  public boolean isFirstOrderFilled() {
    return firstOrder != null;
  }

  public boolean isMlmSubscriptionFilled() {
    return subscription != null;
  }

  public boolean isSponsorAndPartnerFilled() {
    return partnerId != null && sponsorId != null;
  }

  public boolean isAnyDataFilled() {
    return isAutoshipFilled() || isFirstOrderFilled() || isMlmSubscriptionFilled();
  }

  /**
   * getNewPartnerId/setNewPartnerId and getPartnerId/setPartnerId read and write the same
   * partnerId field.
   */
  public String getNewPartnerId() {
    return partnerId;
  }

  public void setNewPartnerId(String newPartnerId) {
    this.partnerId = newPartnerId;
  }

  public String getSponsorId() {
    return sponsorId;
  }

  public void setSponsorId(String sponsorId) {
    this.sponsorId = sponsorId;
  }

  public FirstOrder getFirstOrder() {
    return firstOrder != null ? firstOrder : FirstOrder.NONE;
  }

  public void setFirstOrder(FirstOrder firstOrder) {
    this.firstOrder = firstOrder;
  }

  public Autoship getAutoship() {
    return autoship != null ? autoship : Autoship.NONE;
  }

  public void setAutoship(Autoship autoship) {
    this.autoship = autoship;
  }

  public MlmSubscription getSubscription() {
    return subscription != null ? subscription : MlmSubscription.NONE;
  }

  public void setSubscription(MlmSubscription subscription) {
    this.subscription = subscription;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }

  @Override
  public String toString() {
    // Prints the raw fields, so unset choices appear here as null rather than NONE.
    return "EnrollmentJson{"
            + "partnerId=" + partnerId
            + ", sponsorId=" + sponsorId
            + ", firstOrder=" + firstOrder
            + ", autoship=" + autoship
            + ", subscription=" + subscription
            + '}';
  }
}
