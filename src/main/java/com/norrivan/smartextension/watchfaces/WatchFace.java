/*
 * Holds one face as an immutable record, where the presence of a SKU alone decides whether the
 * face is premium.
 */
package com.norrivan.smartextension.watchfaces;

/**
 * One watch face of the registry. A premium face has a SKU; a free face has none.
 */
public class WatchFace {

	private final String id;
	private final String name;
	private final String sku;

	public WatchFace(String id, String name, String sku) {
		this.id = id;
		this.name = name;
		this.sku = sku;
	}

	public String getId() {
		return id;
	}

	/**
	 * The SKU, which DataKeeper.getPrice turns into the price shown; null for a free face.
	 */
	public String getSku() {
		return sku;
	}

	public boolean isPremium() {
		// The flag is derived rather than stored, so it can never disagree with the SKU.
		return sku != null;
	}
}
