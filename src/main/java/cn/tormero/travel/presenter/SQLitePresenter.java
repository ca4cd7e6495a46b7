/*
 * Runs SQLiteHelper operations on new background threads, so database work does not block the
 * caller, and reports back through listeners on that worker thread. Each call builds its own
 * helper from the given Context. The write operations close their helper themselves. Query instead
 * passes the still-open helper to the caller.
 */
package cn.tormero.travel.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.tormero.travel.helper.SQLiteHelper;

public class SQLitePresenter {

    public void query(Context context,
                             String table,
                             String[] columns,
                             ContentValues where,
                             String order,
                             final Listener.FullListener<Cursor, String, SQLiteHelper> listener){
        // The helper is created on the calling thread and used on the worker. On the success path
        // nothing here closes it; onComplete hands it to the listener along with the cursor's
        // lifetime.
        SQLiteHelper client = new SQLiteHelper(context);
        new Thread(() -> {
            try {
                Cursor cursor = client.query(table, columns, where, order);
                if(cursor == null){
                    // A null cursor is reported as onFail with an empty message, and onComplete
                    // still runs afterwards.
                    listener.onFail("");
                }else {
                    listener.onSuccess(cursor);
                }
                listener.onComplete(client);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(e.toString());
                client.close();
            }
        }).start();
    }


    public void clear(final Context context,
                               final String table,
                               Listener.CompleteListener<String> listener){
        new Thread(() -> {
            // Try-with-resources closes the helper after the operation. On an exception only the
            // stack trace is printed and the listener is never called; insert and delete below
            // follow the same pattern.
            try (SQLiteHelper client = new SQLiteHelper(context)) {
                client.clear(table);
                listener.onComplete("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void insert(final Context context,
                                final String table,
                                final ContentValues values,
                                Listener.CompleteListener<String> listener){
        new Thread(() -> {
            try (SQLiteHelper client = new SQLiteHelper(context)) {
                client.insert(table, values);
                listener.onComplete("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void delete(final Context context,
                                final String table,
                                final ContentValues where,
                                Listener.CompleteListener<String> listener){
        new Thread(() -> {
            try (SQLiteHelper client = new SQLiteHelper(context)) {
                client.delete(table, where);
                listener.onComplete("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

}
