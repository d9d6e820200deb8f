/*
 * Holder for small listener interfaces; here it has one for a successful phone binding.
 */
package com.teldetro.gamesdk;

public class NofListeners {
	public interface OnBindPhoneSucListener {
		void onBindPhoneSucListener();
	}
}
