package com.zalrobex.weplansdk.domain.controller.data.internet.model;

/**
 * Bytes sent and received over a period.
 */
public interface InternetDataReadable {

    long getBytesSent();

    long getBytesReceived();
}
