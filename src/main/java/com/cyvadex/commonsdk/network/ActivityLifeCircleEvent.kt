package com.cyvadex.commonsdk.network

/**
 * The lifecycle steps an activity emits on IBaseNetView.publishSubject, in the order Android
 * calls them.
 */
enum class ActivityLifeCircleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
