// Stand-in for the Supersonic mediation SDK's logger: only the tag that a log line carries.
package com.supersonic.mediationsdk.logger;

public class SupersonicLogger {
    public enum SupersonicTag {
        API
    }
}
