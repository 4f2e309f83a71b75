package com.syvolin.snssdk.model;

/**
 * Base of the community's models, which the server's JSON fills by field name.
 */
public class BaseModel {
}
