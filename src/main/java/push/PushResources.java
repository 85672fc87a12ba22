package push;

import androidx.annotation.StringRes;

import com.cyvadex.question.R;

/**
 * Resources of the push module. Strings holds the log lines MiMessageReceiver writes for each
 * MiPush command result (res/values/strings_push.xml); those naming an alias, account or topic
 * take it, or the failure reason, as %1$s, and setAcceptTimeSuccess takes the start and end times.
 */
public final class PushResources {

    private PushResources() {
    }

    public static final class Strings {

        private Strings() {
        }

        @StringRes
        public static final int registerSuccess = R.string.push_register_success;
        @StringRes
        public static final int registerFail = R.string.push_register_fail;
        @StringRes
        public static final int setAliasSuccess = R.string.push_set_alias_success;
        @StringRes
        public static final int setAliasFail = R.string.push_set_alias_fail;
        @StringRes
        public static final int unsetAliasSuccess = R.string.push_unset_alias_success;
        @StringRes
        public static final int unsetAliasFail = R.string.push_unset_alias_fail;
        @StringRes
        public static final int setAccountSuccess = R.string.push_set_account_success;
        @StringRes
        public static final int setAccountFail = R.string.push_set_account_fail;
        @StringRes
        public static final int unsetAccountSuccess = R.string.push_unset_account_success;
        @StringRes
        public static final int unsetAccountFail = R.string.push_unset_account_fail;
        @StringRes
        public static final int subscribeTopicSuccess = R.string.push_subscribe_topic_success;
        @StringRes
        public static final int subscribeTopicFail = R.string.push_subscribe_topic_fail;
        @StringRes
        public static final int unsubscribeTopicSuccess = R.string.push_unsubscribe_topic_success;
        @StringRes
        public static final int unsubscribeTopicFail = R.string.push_unsubscribe_topic_fail;
        @StringRes
        public static final int setAcceptTimeSuccess = R.string.push_set_accept_time_success;
        @StringRes
        public static final int setAcceptTimeFail = R.string.push_set_accept_time_fail;
    }
}
