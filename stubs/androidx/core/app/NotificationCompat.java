// Stand-in for androidx.core.app.NotificationCompat (AndroidX core, an AAR that no registry here
// serves as a jar). Written from app/UpdateManager.kt, the download-progress notification; the
// Builder hands each setting on to Android's own Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/** Notifications built the same way on every API level the app runs on. */
public class NotificationCompat {

    /** Builds a Notification on the given channel. */
    public static class Builder {

        private final Notification.Builder builder;
        private RemoteViews contentView;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The custom layout shown instead of the standard content; later changes to it show on the next build. */
        public Builder setCustomContentView(RemoteViews contentView) {
            this.contentView = contentView;
            builder.setCustomContentView(contentView);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /** The custom content view set on this builder, or null. */
        public RemoteViews getContentView() {
            return contentView;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
