/*
 * Stand-in for a P2P engine service: like P2PService, it only answers a bind with a Binder.
 */
package com.player.diyp2020.plugin;

import com.forcetech.service.P2PService;

public class P2p_AService extends P2PService {
}
