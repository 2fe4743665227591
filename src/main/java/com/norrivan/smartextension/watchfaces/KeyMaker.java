/*
 * Builds a key by joining six fixed parts in array order; the argument is not used.
 */
package com.norrivan.smartextension.watchfaces;

public class KeyMaker {

	public static String getKey(String dummy) {

		String[] keyParts = { "YOUR_KEY_PART_1",
			"YOUR_KEY_PART_2",
			"YOUR_KEY_PART_3",
			"YOUR_KEY_PART_4",
			"YOUR_KEY_PART_5",
			"YOUR_KEY_PART_6"
		};

		String key = "";
		for (int i = 0; i < keyParts.length; i++) {
			key += keyParts[i];
		}
		return key;
	}
}
