/*
 * Copies every field of a Game into a new Game that also serves as a PromoItem, mapping showTitle
 * to the game's title and promoImageUrl to its thumbnail url.
 */
package com.welravel.service.dataservice.model.hero

import com.welravel.service.dataservice.model.Game

class PromoGame(
        game: Game
) : Game(
        game.id,
        game.gameTitle,
        game.showName,
        game.gameProvider,
        game.tvContentProvider,
        game.genres,
        game.playableTerritories,
        game.collectionTitle,
        game.thumbnailUrl,
        game.downloadUrl,
        game.launchPath,
        game.sha,
        game.downloadId,
        game.fullScreen,
        game.audienceLevel,
        game.voiceOverEnabled
), PromoItem {

    override val showTitle: String = title

    override val promoImageUrl: String = thumbnailUrl
}
