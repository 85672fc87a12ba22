// Stand-in for vivo push's configuration (com.vivo.push.PushConfig), written from push.PushManager:
// new PushConfig.Builder().agreePrivacyStatement(true).build(). Push only turns on once the user
// has agreed to the privacy statement.
package com.vivo.push;

public final class PushConfig {

    private final boolean agreePrivacyStatement;

    private PushConfig(boolean agreePrivacyStatement) {
        this.agreePrivacyStatement = agreePrivacyStatement;
    }

    public boolean isAgreePrivacyStatement() {
        return agreePrivacyStatement;
    }

    public static final class Builder {

        private boolean agreePrivacyStatement;

        public Builder() {
        }

        public Builder agreePrivacyStatement(boolean agreed) {
            agreePrivacyStatement = agreed;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(agreePrivacyStatement);
        }
    }
}
