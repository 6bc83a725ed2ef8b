/*
 * Pairs a buddy with optional face customisations and works out which customisations to show,
 * taking any missing part from the buddy's defaults.
 */
package com.welravel.skykids.model.avatar;

import com.welravel.skykids.model.avatar.customisation.Customisations;

import java.io.Serializable;

public class Avatar implements Serializable {

	private final Customisations customisations;

	private final Buddy buddy;

	public Avatar() {
		this.buddy = null;
		this.customisations = null;
	}

	/**
	 * The buddy must be non-null, since its defaults are read here.
	 */
	public Avatar(Buddy buddy) {
		this.buddy = buddy;
		this.customisations = buddy.getDefaultCustomisations();
	}

	public Avatar(Buddy buddy, Customisations customisations) {
		this.buddy = buddy;
		this.customisations = customisations;
	}

	public Buddy getBuddy() {
		return buddy;
	}

	// Missing head, eyes or mouth are filled in from the buddy's defaults.
	public Customisations getCustomisations() {
		// The gaps are filled on the stored object itself, so later callers and anyone else
		// holding that object see the defaults too.
		if (customisations != null && buddy != null) {
			if (customisations.getHead() == null) {
				customisations.setHead(buddy.getDefaultCustomisations().getHead());
			}
			if (customisations.getEyes() == null) {
				customisations.setEyes(buddy.getDefaultCustomisations().getEyes());
			}
			if (customisations.getMouth() == null) {
				customisations.setMouth(buddy.getDefaultCustomisations().getMouth());
			}
			return customisations;
		}
		else if(buddy != null) {
			return buddy.getDefaultCustomisations();
		}
		else {
			// With no buddy, any stored customisations are ignored and a new empty set comes back,
			// so the result is never null.
			return new Customisations();
		}
	}
}
