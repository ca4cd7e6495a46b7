/*
 * Generic callback interfaces that the presenters use to report results: one-method forms for
 * success, failure or completion, a success/failure pair, and a three-method form that adds
 * completion.
 */
package cn.tormero.travel.presenter;

public class Listener {

    public interface SuccessListener<T> {
        void onSuccess(T data);
    }

    public interface FailListener<E> {
        void onFail(E data);
    }

    public interface CompleteListener<T> {
        void onComplete(T data);
    }

    public interface BaseListener<T, E> {
        void onFail(E data);

        void onSuccess(T data);
    }

    public interface FullListener<T, E, C> {
        void onComplete(C data);

        void onFail(E data);

        void onSuccess(T data);
    }
}
