package com.syvolin.snssdk.base;

/**
 * What a presenter reports to: a screen of the community.
 */
public interface IBaseView {
}
