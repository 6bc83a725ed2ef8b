/*
 * Mutable holder of the onboarding stage, starting at NONE; setStage accepts any stage in any
 * order.
 */
package com.welravel.skykids;

public class OnboardingState {

    public enum Stage {
        NONE,
        SERVICES,
        ACCOUNT
    }

    private Stage stage = Stage.NONE;

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }
}
