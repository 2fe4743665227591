/*
 * One face's top-charts record: id, paid flag and download count.
 */
package com.norrivan.smartextension.watchfaces.data;

public class WatchFaceData {

	private String id;
	private boolean paid;
	private long downloads;

	public WatchFaceData(String id, boolean paid) {
		this.id = id;
		this.paid = paid;
	}

	/**
	 * Firebase uses this no-argument constructor when reading stored records.
	 */
	public WatchFaceData() {
	}

	public String getId() {
		return id;
	}

	public boolean isPaid() {
		return paid;
	}

	public long getDownloads() {
		return downloads;
	}

	public void incrementDownloads() {
		this.downloads++;
	}
}
