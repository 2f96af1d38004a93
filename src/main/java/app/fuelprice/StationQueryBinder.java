package app.fuelprice;

import android.os.IInterface;


/**
 * Binder interface with a single query call.
 */
public interface StationQueryBinder extends IInterface {
    /**
     * The call returns nothing; any result reaches the caller only through the ResultCallback.
     */
    void handleQuery(StationQuery stationQuery, ResultCallback resultCallback);
}
