/*
 * Holds the head, eyes and mouth chosen for an avatar, any of which may be null, with equality and
 * hashing over all three parts.
 */
package com.welravel.skykids.model.avatar.customisation;

import java.io.Serializable;

public class Customisations implements Serializable {

	private Head head;
	private Eyes eyes;
	private Mouth mouth;

	public Customisations(Head head, Eyes eyes, Mouth mouth) {
		this.head = head;
		this.eyes = eyes;
		this.mouth = mouth;
	}

	/**
	 * Leaves every part null; Avatar.getCustomisations fills such gaps from a buddy's defaults.
	 */
	public Customisations() {
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public void setEyes(Eyes eyes) {
		this.eyes = eyes;
	}

	public void setMouth(Mouth mouth) {
		this.mouth = mouth;
	}

	public Head getHead() {
		return head;
	}

	public Eyes getEyes() {
		return eyes;
	}

	public Mouth getMouth() {
		return mouth;
	}

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Customisations that = (Customisations) o;

      // Parts are compared by reference rather than by equals, and two null parts count as equal.
      if (head != that.head) return false;
      if (eyes != that.eyes) return false;
      return mouth == that.mouth;
   }

   @Override
   public int hashCode() {
      // Null parts hash to zero, matching equals, which accepts nulls.
      int result = head != null ? head.hashCode() : 0;
      // Each step multiplies by 31 before adding the next part, so swapping parts between slots
      // usually changes the hash.
      result = 31 * result + (eyes != null ? eyes.hashCode() : 0);
      result = 31 * result + (mouth != null ? mouth.hashCode() : 0);
      return result;
   }
}
