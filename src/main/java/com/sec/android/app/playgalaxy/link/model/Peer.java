/*
 * Declares no fields or methods; SessionInfo stores one as its peer reference.
 */
package com.sec.android.app.playgalaxy.link.model;

public class Peer {
}
