/*
 * Creates a single catalogue of watch faces from a fixed premium-flag table. Each face goes into
 * the all list and into either the free or the premium list. Lookups read these prebuilt lists.
 */
package com.norrivan.smartextension.watchfaces;

import java.util.ArrayList;

public class WatchFaceRegistery {

	private static WatchFaceRegistery instance;
	// true indicates the watch face is not free
	private boolean[] premiumWatch = { false, false, true, false,
			false, true, true, false,
			false, false, false, false,
			true, false, false, false,
			false, true, false, false,
			true, true, true, true,
			false, true, false, true,
			false, false, true, false,
			true, false, false, false,
			true, true, false, false,
			false, false, true, false,
			true, true, true, false,
			false, false, false, true,
			true, true, false, true,
			true, true, true, false,
			false, false, true, true,
			true, false, false, true,
			true, false, true };

	private ArrayList<WatchFace> freeWatchFaces = new ArrayList<>();
	private ArrayList<WatchFace> premiumWatchFaces = new ArrayList<>();

	private ArrayList<WatchFace> allWatchFaces = new ArrayList<>();

	private WatchFaceRegistery() {
		// The lists are filled once, here, and are not changed again by this class.
		loadDetails();
	}

	/**
	 * Built lazily on the first call; later calls return the same instance and lists.
	 */
	public static WatchFaceRegistery getInstance() {
		if (instance == null) {
			instance = new WatchFaceRegistery();
		}
		return instance;
	}

	private void loadDetails() {
		for (int i = 0; i < premiumWatch.length; i++) {

			// Free faces get a null SKU; the list they join is chosen by WatchFace.isPremium().
			WatchFace watchFace = new WatchFace(Integer.toString(i + 1), "clock " + (i + 1),
				premiumWatch[i] ? "com.norrivan.smartextension.watchfaces.clock" + (i + 1) : null);

			if (watchFace.isPremium()) {
				premiumWatchFaces.add(watchFace);
			} else {
				freeWatchFaces.add(watchFace);
			}
			allWatchFaces.add(watchFace);
		}
	}

	/**
	 * The getters return the registry's own lists, so edits by callers change the catalogue.
	 */
	public ArrayList<WatchFace> getAll() {
		return allWatchFaces;
	}

	public ArrayList<WatchFace> getFree() {
		return freeWatchFaces;
	}

	public ArrayList<WatchFace> getPremium() {
		return premiumWatchFaces;
	}

	/**
	 * Counts only free faces, matching getWatchFace, which indexes the free list; valid positions
	 * are 0 to getTotal()-1.
	 */
	public int getTotal() {
		return freeWatchFaces.size();
	}

	public WatchFace getWatchFace(int position) {
		return freeWatchFaces.get(position);
	}

	/**
	 * Linear scan over all faces with String.equals, stopping at the first matching id.
	 */
	public WatchFace getWatchFaceById(String id) {
		WatchFace face = null;
		for (int i = 0; i < allWatchFaces.size(); i++) {
			face = allWatchFaces.get(i);
			if (face.getId().equals(id)) {
				break;
			}
		}
		return face;
	}

	/**
	 * 0 selects all, 1 free, 2 premium; any other value returns null.
	 */
	public ArrayList<WatchFace> getItems(int type) {
		ArrayList<WatchFace> items = null;
		switch (type) {
			case 0:
				items = getAll();
				break;

			case 1:
				items = getFree();
				break;

			case 2:
				items = getPremium();
				break;

		}
		return items;
	}

}
