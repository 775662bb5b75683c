package com.valviren.sdk;

/**
 * Receiving instance for getting callbacks from the sdk. 
 */
public interface TouchSdkListener {
	/**
	 * This method will be called when the sdk is about to add Currency to the player balance
	 * @param amount Amount of Currency to be added to the player account.
	 */
	public void onAddCurrency(int amount);
}
