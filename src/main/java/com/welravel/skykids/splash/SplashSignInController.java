/*
 * Runs the sign-in sequence: it checks that an account is signed in, fetches account details,
 * requires a streaming entitlement, refreshes channels, initialises the profile and hands profile
 * ids to tracking and DRM. The result is a Void stream that only signals success or error. Any
 * error here or in loadPersonas goes through ErrorResolver, and for failed authentication the
 * account is signed out before the error reaches the caller. clearSession drops the repositories'
 * cached account, persona and channel data.
 */
package com.welravel.skykids.splash;

import com.welravel.service.profile.model.ProfileIdKey;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.RecentlyViewedRepository;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.common.error.SpsError2;
import com.welravel.skykids.common.error.Type;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.model.persona.Persona;

import rx.Observable;
import rx.Scheduler;

import java.util.List;

public class SplashSignInController {
	private final PersonaRepository2 personaRepository;
	private final AccountRepository accountRepository;
	private final ChannelRepository channelRepository;
	private final DownloadsRepository downloadManager;
	private final RecentlyViewedRepository recentlyViewedRepository;
	private final AnalyticsTracker trackingService;
	private final DrmService drmService;
	private final ErrorResolver errorMapper;
	private final Scheduler scheduler;
	/**
	 * When false, sign-in also deletes invalid downloads.
	 */
	private final boolean phone;

	public SplashSignInController(PersonaRepository2 personaRepository,
								 AccountRepository accountRepository,
								 ChannelRepository channelRepository,
								 DownloadsRepository downloadManager,
								 RecentlyViewedRepository recentlyViewedRepository,
								 AnalyticsTracker trackingService,
								 DrmService drmService,
								 ErrorResolver errorMapper,
								 Scheduler scheduler,
								 boolean phone) {

		this.personaRepository = personaRepository;
		this.accountRepository = accountRepository;
		this.channelRepository = channelRepository;
		this.downloadManager = downloadManager;
		this.recentlyViewedRepository = recentlyViewedRepository;
		this.trackingService = trackingService;
		this.drmService = drmService;
		this.errorMapper = errorMapper;
		this.scheduler = scheduler;
		this.phone = phone;
	}

	public Observable<Void> signInAndInitProfile() {
		if (!accountRepository.isSignedIn()) {
			// Fails at once without fetching anything; callers can tell this case apart by its
			// exception type.
			return Observable.error(new NotSignedInException());
		}

		return accountRepository.getAccountDetails()
				.switchMap(details -> {
					// The resolver is given the details before any later step can fail, so errors
					// from those steps are resolved after it has them.
					errorMapper.setAccountDetails(details);
					if (!details.hasStreamingEntitlement()) {
						return Observable.error(new NoEntitlementException());
					}
					return Observable.just(details);
				})
				.flatMap(details -> {
					if (!phone) {
						downloadManager.deleteInvalidDownloads();
					}
					return applyEntitlements(details);
				})
				.switchMap(nothing -> accountRepository.initProfile())
				.doOnNext(nothing -> {
					trackingService.setVisitorId(accountRepository.getProfileId(ProfileIdKey.TRACKING_ID));
					drmService.setConvivaUserId(accountRepository.getProfileId(ProfileIdKey.CONVIVA));
				})
				.doOnError(this::handleAuthError)
				.map(nothing -> null);
	}

	public Observable<List<Persona>> loadPersonas() {
		return personaRepository.loadPersonas()
				.doOnError(this::handleAuthError);
	}

	/**
	 * The channel refresh runs on the injected scheduler.
	 */
	private Observable<Void> applyEntitlements(AccountDetails details) {
		return channelRepository.refreshChannels(details)
				.subscribeOn(scheduler);
	}

	/**
	 * Only maps the error and may sign out; doOnError still lets the error reach the subscriber.
	 * The error's name must match a constant of the chosen enum, since valueOf throws otherwise.
	 * Example: a GENERIC error named INVALID_OAUTH_TOKEN or an SPS error named SPS_AUTHENTICATION
	 * signs out, and any other error is left alone.
	 */
	private void handleAuthError(Throwable error) {
		ErrorModel errorModel = errorMapper.resolve(error);

		if (errorModel.getType() == Type.GENERIC) {
			GenericError genericError = GenericError.valueOf(errorModel.getName());
			if (genericError == GenericError.INVALID_OAUTH_TOKEN) {
				accountRepository.signOut();
			}
		} else if (errorModel.getType() == Type.SPS) {
			SpsError2 spsError = SpsError2.valueOf(errorModel.getName());
			if (spsError == SpsError2.SPS_AUTHENTICATION) {
				accountRepository.signOut();
			}
		}
	}

	/**
	 * Clears cached data in the three repositories without calling signOut.
	 */
	public void clearSession() {
		accountRepository.clearMemoryCache();
		personaRepository.clearPersonas();
		channelRepository.clearCache();
	}

	/**
	 * Marker thrown when no account is signed in; it carries no message.
	 */
	static class NotSignedInException extends Exception {
	}

	/**
	 * Marker thrown when the account details lack a streaming entitlement.
	 */
	static class NoEntitlementException extends Exception {
	}
}
