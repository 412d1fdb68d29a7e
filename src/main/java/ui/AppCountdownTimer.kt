package ui

typealias AppCountdownTimer = android.os.CountDownTimer
