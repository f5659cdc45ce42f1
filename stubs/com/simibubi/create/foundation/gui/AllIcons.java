// Stand-in for Create, which can't be had here: only what VendorFlow and the example host call.
package com.simibubi.create.foundation.gui;

public enum AllIcons { I_CONFIRM, I_DISABLE, I_CONFIG_OPEN }
