/*
 * Runs the global search request: doGlobalSearch gets the Home endpoint through
 * Network.INSTANCE.load and enqueues it. On success it splits the SearchModule into courses and
 * topics for the two-list listener. On failure it passes the code and message to onError, joined
 * by a space.
 */
package com.ixdalio.rx.network.home;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.callback.RxCallback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiHome {

    interface Home {
        @GET("global_search")
        Call<SearchModule> globalSearch(@Query("login_name") String loginName, @Query("word") String word);
    }

    public static void doGlobalSearch(String loginName, String word, final Network.OnResponseList2Listener<SearchEntity, SearchEntity> mListener) {
        Network.INSTANCE.load(Home.class).globalSearch(loginName, word).enqueue(new RxCallback<SearchModule>() {
            @Override
            public void onResponse(SearchModule networkModel) {
                mListener.onSuccess(networkModel.getCourses(), networkModel.getTopics());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }
}
