package com.telmerex.imusic.controller.upload;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;

/** A body written twice (a retry or a redirect) goes whole to each request, with its own progress. */
public class ProgressRequestBodyTest {
    @Test
    public void aSecondWriteGoesToItsOwnSinkAndCountsAfresh() throws Exception {
        final List<Boolean> finished = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "hello")) {
            @Override
            public void getProgress(double lastProgress, boolean done) {
                finished.add(done);
            }
        };
        Buffer first = new Buffer();
        body.writeTo(first);
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals("hello", first.readUtf8());
        assertEquals("hello", second.readUtf8());
        assertEquals(Arrays.asList(true, true), finished);
    }
}
