package com.github.tony19.timber.loggly;

/**
 * Stand-in for the timber-loggly tree, which the package registry does not serve. The app plants
 * it in the in-tree Timber copy (timber.log.Timber), whose trees have no logging methods, so nothing
 * ever reaches this tree and the token goes unused; the app's own log upload goes through
 * LogApiClient.
 */
public class LogglyTree implements timber.log.Timber.Tree {
    public LogglyTree(String token) {
    }
}
