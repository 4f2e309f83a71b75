package com.syvolin.snssdk.community.constants;

/**
 * The community's shared constants, for the classes that implement it.
 */
public interface Constants {
}
