package com.misarel.gsp.android.dc.model;

/**
 * Data-center node, named by "gsp_dc_serverNode" in the settings.
 */
public enum DcServerNode {
    CN,
    OVERSEA
}
