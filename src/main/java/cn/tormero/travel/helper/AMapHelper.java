/*
 * Asks the AMap DistanceSearch service for the route distance from one start point to one end
 * point and reports the answer through a listener. queryDistance builds a query with a single
 * origin and runs it asynchronously. It returns null, so the result reaches callers only through
 * OnQueryDistanceCompletedListener. The listener field is read when the answer arrives, so it has
 * to be set before then.
 */
package cn.tormero.travel.helper;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapHelper {
    private OnQueryDistanceCompletedListener mOnQueryDistanceCompletedListener;

    /**
     * On success this carries the first result's distance and duration as the SDK returns them; on
     * failure it carries zeros.
     */
    public interface OnQueryDistanceCompletedListener{
        void onComplete(boolean success,float distance,float time);
    }

    public void setOnQueryDistanceCompletedListener(OnQueryDistanceCompletedListener listener){
        this.mOnQueryDistanceCompletedListener = listener;
    }

    public HashMap<String,String> queryDistance(Context context, LatLonPoint start,LatLonPoint end,int searchType){
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        DistanceSearch distanceSearch = new DistanceSearch(context);
        List<LatLonPoint> originList = new ArrayList<>();
        originList.add(start);
        distanceQuery.setOrigins(originList);
        distanceQuery.setDestination(end);
        // searchType is passed to the SDK unchanged as the route type.
        distanceQuery.setType(searchType);
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
        distanceSearch.setDistanceSearchListener(new DistanceSearch.OnDistanceSearchListener() {
            @Override
            public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
                // Only errorCode 1000 is handled as success. With a single origin, only the first
                // entry of the results is read. A null listener drops the answer in both branches.
                if (errorCode == 1000){
                    if (mOnQueryDistanceCompletedListener !=null){
                        mOnQueryDistanceCompletedListener.onComplete(true,distanceResult.getDistanceResults().get(0).getDistance(),distanceResult.getDistanceResults().get(0).getDuration());
                    }
                }else{
                    if(mOnQueryDistanceCompletedListener!=null){
                        mOnQueryDistanceCompletedListener.onComplete(false,0,0);
                    }
                }
            }
        });
        return null;
    }
}
