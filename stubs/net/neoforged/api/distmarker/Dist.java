// Stand-in for NeoForge's FML, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
