/*
 * Serializable record of one relation: owner, invited-user and contact ids, a type string, and
 * deleted and favourite flags. Apart from the all-fields constructor, each property has a plain
 * getter and setter with no checks, so any field may be null.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class Relation implements Serializable {

	/**
	 * Fixed serialization id; changing it makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -494583838L;

	private Long relationId;
	private Long ownerId;
	private Long invitedUserId;
	private Long contactId;
	private String relationType;
	private Boolean deleted;
	private Boolean favourite;

	public Relation() {
	}

	/**
	 * Copies each argument straight into its field; nulls are accepted.
	 */
	public Relation(Long relationId, Long ownerId, Long invitedUserId, Long contactId, String relationType,
			Boolean deleted, Boolean favourite) {
		this.relationId = relationId;
		this.ownerId = ownerId;
		this.invitedUserId = invitedUserId;
		this.contactId = contactId;
		this.relationType = relationType;
		this.deleted = deleted;
		this.favourite = favourite;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public Long getInvitedUserId() {
		return invitedUserId;
	}

	public void setInvitedUserId(Long invitedUserId) {
		this.invitedUserId = invitedUserId;
	}

	public Long getContactId() {
		return contactId;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * Returns the boxed Boolean as stored; it is null if never set, so unboxing it needs a null
	 * check first.
	 */
	public Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(Boolean favourite) {
		this.favourite = favourite;
	}

}
