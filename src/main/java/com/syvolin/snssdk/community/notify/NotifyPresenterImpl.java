/*
 * Fetches notification lists for a notify view and deletes single notifications, choosing the
 * request by a type code. getNotifyList sends type 4 to getMessageList and type -1 to
 * getNotifyListForCar, which merges three lists. Every other value goes straight to getNotifyList.
 * Each response body is read as a string and parsed by NotifyModel.parseJson. The view then gets
 * getNotifyListSuccess with the list or getNotifyListFailure with the error message. Subscriptions
 * are registered through BasePresenter's addSubscription, and no schedulers are applied here, so
 * callback threads follow the observables RetrofitSourceData returns.
 */
package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.NotifyModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class NotifyPresenterImpl extends BasePresenter<NotifyContract.View> implements NotifyContract.Presenter {

    public NotifyPresenterImpl(NotifyContract.View view) {
        super(view);
    }

    @Override
    public void getNotifyList(int type, int page) {
        // Type 4 uses the message endpoint, which takes only the page, so the type value itself is
        // not sent.
        if (type == 4) {
            addSubscription(RetrofitSourceData.getInstance().getMessageList(page)
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getView().getNotifyListFailure(e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            // body.string() reads the whole body at once; an IOException from it
                            // reaches the view as getNotifyListFailure, the same as a network
                            // error.
                            try {
                                getView().getNotifyListSuccess(NotifyModel.parseJson(body.string()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                getView().getNotifyListFailure(e.getMessage());
                            }
                        }
                    }));
        } else if (type == -1) {
            // -1 is not sent to the server; it selects the merged list of types 1, 3 and 4.
            getNotifyListForCar(page);
        } else {
            // Any other type, including 1, 3 and negatives other than -1, is passed to
            // getNotifyList as given.
            addSubscription(RetrofitSourceData.getInstance().getNotifyList(type, page)
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getView().getNotifyListFailure(e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                getView().getNotifyListSuccess(NotifyModel.parseJson(body.string()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                getView().getNotifyListFailure(e.getMessage());
                            }
                        }
                    }));
        }
    }

    public void getNotifyListForCar(int page){
        // zip waits for one body from each of the three requests before calling the combiner. If
        // any request fails, the zipped stream fails and onError reports it, so no partial list is
        // shown. Here type 4 goes to getNotifyList rather than getMessageList; for page 2 the
        // calls are getNotifyList(1, 2), (3, 2) and (4, 2).
        addSubscription(Observable.zip(RetrofitSourceData.getInstance().getNotifyList(1, page),
                RetrofitSourceData.getInstance().getNotifyList(3, page),
                RetrofitSourceData.getInstance().getNotifyList(4, page), (likeBody, commentBody, msgBody) -> {
                    List<NotifyModel> list = new ArrayList<>();
                    // One try covers all three reads. If any read throws, the failure goes to onError.
                    try {
                        list.addAll(NotifyModel.parseJson(likeBody.string()));
                        list.addAll(NotifyModel.parseJson(commentBody.string()));
                        list.addAll(NotifyModel.parseJson(msgBody.string()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Exceptions.propagate wraps the checked IOException so the lambda can
                        // throw it, and RxJava routes it to onError below.
                        throw Exceptions.propagate(e);
                    }
                    // Order is fixed by the three addAll calls: type-1 items first, then type 3,
                    // then type 4, with no sorting or removal of duplicates.
                    return list;
                })
                .subscribe(new Subscriber<List<NotifyModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getView().getNotifyListFailure(e.getMessage());

                    }

                    @Override
                    public void onNext(List<NotifyModel> list) {
                        getView().getNotifyListSuccess(list);
                    }
                }));
    }

    @Override
    public void deleteNotify(String id, int type) {
        // Any emitted value counts as success, whatever it holds; on error the view gets
        // deleteMofityFailure with no message.
        addSubscription(RetrofitSourceData.getInstance().deleteNotify(id, type)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getView().deleteMofityFailure();
                    }

                    @Override
                    public void onNext(Object o) {
                        getView().deleteNotifySuccess();
                    }
                }));
    }
}
