package cn.bellevio.pay.net;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Hands every error of a Single to handleError; onSuccess is left to the subclass.
 */
public abstract class BaseObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    public abstract void handleError(Throwable throwable);
}
