/*
 * Stand-in for a P2P engine service: like P2PService, it only answers a bind with a Binder.
 */
package com.forcetech.service;

public class P3PService extends P2PService {
}
