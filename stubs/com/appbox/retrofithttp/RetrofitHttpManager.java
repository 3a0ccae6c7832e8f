// Replacement of the maker's HTTP library entry point: real form POSTs through OkHttp.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
