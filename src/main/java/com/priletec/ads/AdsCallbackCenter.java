/*
 * Each method passes one string on unchanged to a fixed method of the same game object. The engine
 * side needs a game object of exactly this name that has all three method names.
 */
package com.priletec.ads;

import com.unity3d.player.UnityPlayer;

/**
 * Sends to the game engine: UnityPlayer.UnitySendMessage to the game object GAME_OBJECT, one
 * method per kind of message.
 */
class AdsCallbackCenter {

    static final String GAME_OBJECT = "KKAdsCallback";

    static void sendMessageToEngine(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdsMessage", message);
    }

    static void sendGoogleId(String id) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnGoogleId", id);
    }

    static void sendAdImpressionData(String json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdImpressionData", json);
    }
}
