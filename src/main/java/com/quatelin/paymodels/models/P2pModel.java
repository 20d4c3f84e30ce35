/*
 * Contract for data-link models: each reports a fixed data type string.
 */
package com.quatelin.paymodels.models;

/**
 * A model sent over the data link; its data type names it in the Message.
 */
public interface P2pModel {

    String getDataType();
}
