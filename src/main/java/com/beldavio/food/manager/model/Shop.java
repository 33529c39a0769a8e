/*
 * Serializable message record with a title, content, author, commit time and avatar. It links to a
 * vendor, a subject and the message it replies to, and carries two integer counters and a list of
 * comments. Every field starts null or 0 and changes only through its setter. equals, hashCode and
 * toString read only id, so two messages with different text but the same id count as one in sets
 * and maps.
 */
package com.beldavio.food.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Two messages are equal when their ids match. toString returns only the id.
 */
public final class Shop implements Serializable {
	private String		id;
	private String		title;
	private String		vendorId;
	private int			messageCount;
	private String		replyToId;
	private String		subjectId;
	private String		content;
	private String		author;
	private String		commitTime;
	private String		avatar;
	private int			count;

	private ArrayList	comments;

	public Shop() {

	}

	public final String getReplyToId() {
		return replyToId;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Keeps the given list object itself, so later changes by the caller are seen here.
	 */
	public final void setComments(ArrayList comments) {
		this.comments = comments;
	}

	public final int getCount() {
		return count;
	}

	public final void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public final void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public final int getMessageCount() {
		return messageCount;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getVendorId() {
		return vendorId;
	}

	public final void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}

	public final String getContent() {
		return content;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getCommitTime() {
		return commitTime;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getId() {
		return id;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final String getSubjectId() {
		return subjectId;
	}

	/**
	 * This id must be non-null; anything but a Shop gives false.
	 */
	public final boolean equals(Object object) {
		if (!(object instanceof Shop))
			return false;
		Shop shop = (Shop) object;
		// Ids are matched with exact, case-sensitive String.equals; a null id on the argument
		// simply gives false.
		return id.equals(shop.id);
	}

	@Override
	public final int hashCode() {
		// Uses the id alone, so equal messages hash alike; a null id gives 0.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Lists that show messages directly display this id, which may be null.
	 */
	@Override
	public final String toString() {
		return id;
	}
}
