/*
 * Holds a progress card: a numeric progress value, its text forms and a title.
 */
package com.callatro.dashboard.card;

public class ProgressBarCard extends BaseCard{

    public double progress;
    public String progressText;
    public String progressFormatted;

    public String title;

    public ProgressBarCard() {
        cardTypeId = CARD_TYPE_PROGRESS_BAR_WITH_DEADLINE;
    }

}
