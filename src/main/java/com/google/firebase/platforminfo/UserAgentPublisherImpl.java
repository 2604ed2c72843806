/*
 * Builds a user-agent string of name/version pairs from the LibraryVersion set that a component
 * container supplies. Each request extends that string with the versions held by the global
 * registrar. The component method wires the set dependency and the registrar singleton into the
 * constructor.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Publishes the User Agent String used by FirebaseLibraries.
 */
public class UserAgentPublisherImpl implements UserAgentPublisher {

    private final String userAgent;

    private final GlobalLibraryVersionRegistrar heartBeatInfo;

    UserAgentPublisherImpl(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar heartBeatInfo) {
        // Computed once, so the container-supplied set is read only at construction.
        this.userAgent = formatLibraryVersions(libraries);
        this.heartBeatInfo = heartBeatInfo;
    }

    private static String formatLibraryVersions(Set<LibraryVersion> libraries) {
        StringBuilder userAgent = new StringBuilder();

        for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
            LibraryVersion library = iterator.next();
            // Pairs are separated by single spaces in the set's iteration order. For example,
            // libraries a 1.0 and b 2.0 give a/1.0 b/2.0, and an empty set gives an empty string.
            userAgent.append(library.getLibraryName()).append('/').append(library.getVersion());
            if (iterator.hasNext()) {
                userAgent.append(' ');
            }
        }
        return userAgent.toString();
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> new UserAgentPublisherImpl(
                        container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()))
                .build();
    }

    @Override
    public String getUserAgent() {
        // Registrar versions are reformatted on every call, so versions registered after
        // construction still appear.
        if (heartBeatInfo.getRegisteredVersions().isEmpty()) {
            return userAgent;
        }
        return (userAgent + " " + formatLibraryVersions(heartBeatInfo.getRegisteredVersions()));
    }
}
