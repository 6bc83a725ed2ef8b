package com.welravel.skykids.widget.page;

/**
 * Allows an external source to send drag and release events.
 */
public interface DragListener {
	/**
	 * Process a drag
	 * @param distance the distance of the current drag
	 */
	boolean onDrag(float distance);

	/**
	 * Process a release
	 */
	void onRelease();
}
