// Stand-in for the analytics SDK's device id modes (outside service, not rebuilt).
package com.syveria.analytics.sdk;

/** Who provides the analytics device id. */
public enum DeviceIdType {
    DEVELOPER_SUPPLIED,
    OPEN_UDID
}
