package app.timer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.floating.CountDownTimer

// Drives the recording countdown: message 1 each second shows the next number; at the end the
// countdown hides and recording starts (CountDownTimer with no time left).
class CountDownHandler(private val timer: CountDownTimer) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (msg.what != 1) return
        synchronized(timer) {
            val remaining = timer.endTimeMillis - SystemClock.elapsedRealtime()
            if (remaining <= 0 || timer.countDownState.element <= 0) {
                CountDownTimer(timer.service, timer.countDownState, 0).start()
            } else {
                timer.updateCountText()
                sendMessageDelayed(obtainMessage(1), timer.tickIntervalMillis)
            }
        }
    }
}
