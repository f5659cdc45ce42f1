// Stand-in for Mojang's authlib, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
    public UUID getId() { return id; }
    public String getName() { return name; }
}
