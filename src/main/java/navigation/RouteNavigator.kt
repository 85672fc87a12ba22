package navigation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyvadex.question.mvp.activity.MainActivity

/**
 * Taps on the home-screen widgets: each opens MainActivity with a Flutter route (for example
 * "/HomeSearchPage?type=1&isWidget=1") in the "dataUri" extra, which MainActivity hands to the
 * Flutter side on create (PushRidBridge) or, when it is already running, on a new intent
 * (PushPageBridge.pushPage).
 */
object RouteNavigator {

    const val EXTRA_ROUTE = "dataUri"

    fun buildPendingIntent(context: Context, route: String): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(EXTRA_ROUTE, route)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Extras do not make two PendingIntents different, so each route gets its own request
        // code; otherwise every button of a widget would open the route set last.
        return PendingIntent.getActivity(
            context,
            route.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
