/*
 * Callback with no arguments, for when the user exits the game.
 */
package com.velritec.fgsdk.module.user.impl;

public interface UserExitGameListener {
	
	void onExitGame();

}
