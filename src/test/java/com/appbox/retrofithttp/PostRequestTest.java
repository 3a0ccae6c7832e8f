/*
 * Robolectric tests for RetrofitHttpManager.post against a local MockWebServer. Setting the
 * PostRequest.BASE_PROPERTY system property sends a request meant for another host to the local
 * server, keeping its path and query. Callbacks arrive on the main looper, so each test idles that
 * looper in a polling loop until the answers are in.
 */
package com.appbox.retrofithttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {

    private final MockWebServer server = new MockWebServer();

    /**
     * Clears the base override so later tests reach their own URLs, then stops the server.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty(PostRequest.BASE_PROPERTY);
        server.shutdown();
    }

    @Test
    public void postReachesLocalServerAndAnswersOnMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":{}}"));
        server.start();
        System.setProperty(PostRequest.BASE_PROPERTY, "http://127.0.0.1:" + server.getPort());
        final List<String> answers = new ArrayList<>();

        RetrofitHttpManager.post("https://game.example/manage/sync?x=1")
                .params("business_data", "{\"a\":1}")
                .params("id", "7")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        answers.add("error " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String body) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        answers.add(body);
                    }
                });

        // takeRequest blocks until the request arrives. The params are sent form-encoded in the
        // order they were added, with the JSON value percent-escaped.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/manage/sync?x=1", request.getPath());
        assertEquals("business_data=%7B%22a%22%3A1%7D&id=7", request.getBody().readUtf8());
        // The answer is posted to the main looper, so the loop idles it every 20 ms for up to
        // about 2 s.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"code\":1,\"data\":{}}", answers.get(0));
    }

    @Test
    public void blankUrlAndServerErrorEndInOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        final List<Integer> codes = new ArrayList<>();
        SimpleCallBack<String> callBack = new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                codes.add(e.getCode());
            }

            @Override
            public void onSuccess(String body) {
                codes.add(0);
            }
        };

        // The empty URL fails with code -1, and the server's 500 comes back as code 500. The two
        // requests can finish in either order, so the test checks only that both codes are
        // present.
        RetrofitHttpManager.post("").execute(callBack);
        RetrofitHttpManager.post(server.url("/manage/management").toString()).execute(callBack);

        for (int i = 0; i < 100 && codes.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, codes.size());
        assertTrue(codes.contains(-1));
        assertTrue(codes.contains(500));
    }
}
