/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): data the engine passes to its listener; this stand-in has none to give.
 */
package com.lanlaza.nexplayerengine;

public class NexPictureTimingInfo {
}
