package stats

// Seconds counted since the connection started.
class StatsHolder {
    /**
     * Incremented from the timer thread by TimerUpdateTask.
     */
    var seconds = 0
}
