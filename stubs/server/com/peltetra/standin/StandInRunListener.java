package com.peltetra.standin;

/*
 * JUnit 4 listener (surefire's "listener" property) that starts the stand-in server of
 * StandInServer before the first test, that is before Robolectric installs Conscrypt as the first
 * security provider: a JDK HttpsServer first created after that cannot finish a handshake.
 */

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
