/*
 * A Runnable that turns on the timeline's swipe refresh indicator, so the call can be posted and
 * run later instead of at once.
 */
package fragments;

class TimeLineRefreshRunnable implements Runnable {
    final TimeLineFragment timeLineFragment;

    TimeLineRefreshRunnable(TimeLineFragment timeLineFragment) {
        this.timeLineFragment = timeLineFragment;
    }

    @Override
    public void run() {
        timeLineFragment.swipeLayout.setRefreshing(true);
    }
}
