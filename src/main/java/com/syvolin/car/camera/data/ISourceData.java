/*
 * Declares the two reactive data calls: a page of find results for a page id, and the banner
 * carousel.
 */
package com.syvolin.car.camera.data;

import com.syvolin.car.camera.model.FindResultModel;
import com.syvolin.snssdk.model.CarouselsModel;

import rx.Observable;

public interface ISourceData {

    Observable<FindResultModel> getFindList(int pageId);

    Observable<CarouselsModel> getBanner();
}
