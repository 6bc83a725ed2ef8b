/*
 * Lifecycle-bound contract that tells a listener when the device's display setup may have changed.
 */
package com.sky.playerframework.player.display;

import android.app.Activity;

public interface DisplayController {
	
	public interface DisplayListener {
		
		void onDisplayChange();
	}

	void attach(DisplayListener listener, Activity activity);
	
	void resume();
	
	void pause();
	
	void detach();
	
	void refresh();

}
