package com.quatelin.quaviria_validator.data.model;

/**
 * @description DeviceType indicates the type of device.
 */
public enum DeviceType {
    /**
     * Device kinds; DeviceLocation keeps its deviceType as free text instead.
     */
    VLU,
    VALIDATOR,
    TABLET;
}
