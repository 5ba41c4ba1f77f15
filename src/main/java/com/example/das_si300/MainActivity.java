/*
 * Flutter host activity that opens a MethodChannel named "testing.flutter.android". A
 * "showActivity" call reads the list argument "object", logs it and starts ChartActivity with the
 * list as the "list" extra. It replies with an empty success. Every other method name gets an
 * "UNAVAILABLE" error.
 */
package com.example.das_si300;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;

import logging.Logger;

public class MainActivity extends io.flutter.embedding.android.FlutterActivity {
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("showActivity")) {
            // The argument must be present, since it is printed with toString before anything else
            // happens.
            ArrayList objectList = call.argument("object");
            this.printObject(objectList);
            Logger.log("processObjectFromFlutter : ", objectList.toString());
            Intent intent = new Intent(this, ChartActivity.class);
            intent.putExtra("list", objectList);
            startActivity(intent);
            // Replies as soon as the intent is sent, without waiting for the chart screen.
            result.success("");
        } else {
            result.error("UNAVAILABLE", "Cannot Start Activity.", null);
        }
    }

    private void printObject(Object obj) {
        System.out.println("Received object from Flutter: " + obj.toString());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "testing.flutter.android")
                .setMethodCallHandler((call, result) -> this.onMethodCall(call, result));
    }
}
