/*
 * Lists the stages of a download and helps parse, compare and sort them. BOOKING, QUEUED and
 * DOWNLOADING count as transient. isMoreProgressedState ranks the transient states in that order
 * and treats any move from a non-transient state into a transient one as progress.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.text.TextUtils;
import android.util.Log;

public enum SideloadState implements GsonSerializable
{
	NOT_INITIATED, DOWNLOADING, COMPLETED, FAILED, PAUSED, QUEUED, BOOKING, BOOKING_FAILED;

	/**
	 * Never throws: null or empty input gives NOT_INITIATED, and so does text that is not an
	 * exact, case-sensitive constant name such as "downloading", after the error is logged.
	 */
	public static SideloadState valueFromAnyString(String value)
	{
		SideloadState result = NOT_INITIATED;
		if(!TextUtils.isEmpty(value))
		{
			try
			{
				result = SideloadState.valueOf(value);
			}
			catch(Exception e)
			{
				Log.e("SPF_DRM", "Unable to match " + value + " to SideloadState. Exception: " + e.getMessage());
			}
		}
		return result;
	}

	public boolean isTransientState()
	{
		return this == BOOKING || this == QUEUED || this == DOWNLOADING;
	}

	/**
	 * Examples: BOOKING to QUEUED gives true, DOWNLOADING to BOOKING false, DOWNLOADING to
	 * COMPLETED false, PAUSED or FAILED to QUEUED true, and COMPLETED to FAILED false.
	 */
	public boolean isMoreProgressedState(SideloadState newState)
	{
		boolean isMoreProgressed = false;
		if(this.isTransientState() && newState.isTransientState())
		{
			switch(this)
			{
			case BOOKING:
				isMoreProgressed = newState == QUEUED || newState == DOWNLOADING;
				break;
			case QUEUED:
				isMoreProgressed = newState == DOWNLOADING;
				break;
			case DOWNLOADING:
				isMoreProgressed = false;
				break;
			}
		}
		else if(this.isTransientState() && !newState.isTransientState())
		{
			isMoreProgressed = false;
		}
		else if(!this.isTransientState() && !newState.isTransientState())
		{
			isMoreProgressed = false;
		}
		else if(!this.isTransientState() && newState.isTransientState())
		{
			isMoreProgressed = true;
		}

		return isMoreProgressed;
	}

	public static boolean isNotInitiated(SideloadState state)
	{
		// These checks call equals on the constant, so a null state gives false.
		return NOT_INITIATED.equals(state);
	}

	public static boolean isDownloading(SideloadState state)
	{
		return DOWNLOADING.equals(state);
	}

	public static boolean isCompleted(SideloadState state)
	{
		return COMPLETED.equals(state);
	}

	public static boolean isFailed(SideloadState state)
	{
		return FAILED.equals(state);
	}

	public static boolean isPaused(SideloadState state)
	{
		return PAUSED.equals(state);
	}

	public static boolean isQueued(SideloadState state)
	{
		return QUEUED.equals(state);
	}

	public static boolean isBooking(SideloadState state)
	{
		return BOOKING.equals(state);
	}

	public static boolean isBookingFailed(SideloadState state)
	{
		return BOOKING_FAILED.equals(state);
	}

	/**
	 * Sort key where lower values come first: DOWNLOADING is 0; BOOKING, QUEUED and PAUSED are 1;
	 * COMPLETED, FAILED and BOOKING_FAILED are 2; and NOT_INITIATED falls through the default
	 * branch to 3.
	 */
	public static int order(SideloadState state)
	{
		int order;

		switch(state)
		{
		case BOOKING:
		case QUEUED:
		case PAUSED:
			order = 1;
			break;
		case DOWNLOADING:
			order = 0;
			break;
		case COMPLETED:
		case FAILED:
		case BOOKING_FAILED:
			order = 2;
			break;
		default:
			order = 3;
			break;
		}

		return order;
	}
}
