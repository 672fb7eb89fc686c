/*
 * Keeps one scene-name holder per ad kind. The getters return the same holder every time, so a
 * name set through a getter is read back through it later.
 */
package com.priletec.ads;

/**
 * The scene names of the last interstitial and rewarded shows, for their impression data.
 */
class AdImpressionData {

    static class SceneData {
        /**
         * Null until setSceneName is first called.
         */
        private String mSceneName;

        String getSceneName() {
            return mSceneName;
        }

        void setSceneName(String sceneName) {
            mSceneName = sceneName;
        }
    }

    private final SceneData mInterstitialData = new SceneData();
    private final SceneData mRewardData = new SceneData();

    SceneData getInterstitialData() {
        return mInterstitialData;
    }

    SceneData getRewardData() {
        return mRewardData;
    }
}
