/*
 * Static helpers for user feedback: a vibration pattern, one short sound, and parsing query
 * parameters out of a URI string. loadSound must run before playSound, which does nothing while
 * the pool is still null.
 */
package com.tencent.huanji.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import com.jpg.banma.R;

import java.net.URLDecoder;
import java.util.HashMap;

public class FeedbackUtils {
    public static boolean soundEnabled;
    private static SoundPool soundPool;


    public static void vibrate(Context context, long[] pattern) {
        if(context == null)
            return;
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");// 获得系统震动服务
        // A repeat index of -1 plays the pattern once without looping.
        vibrator.vibrate(pattern, -1);// 震动
    }


    public static void loadSound(Context context){
        // Allows up to 10 simultaneous streams on the system stream; each call replaces the
        // previous pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
        soundPool.load(context, R.raw.android_l, 1);
    }

    public static void playSound(){
        if(soundPool != null){
            // Plays sound ID 1 at full left and right volume, priority 0, no loop, normal rate,
            // relying on the sample from loadSound having that ID.
            soundPool.play(1, 1, 1, 0, 0, 1);
        }
    }

    public static HashMap<String, String> parseUrlParams(String uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri != null) {
            String query = extractQuery(uri);
            if (query != null) {
                String[] splits = query.split("[&]");
                String[] kv;
                for (String sp : splits) {
                    kv = sp.split("[=]");
                    if (kv.length > 1) {
                        params.put(URLDecoder.decode(kv[0]), URLDecoder.decode(kv[1]));
                    } else {
                        if (!TextUtils.isEmpty(kv[0])) params.put(kv[0], "");
                    }
                }
            }
        }
        return params;
    }

    private static String extractQuery(String uri) {
        uri = uri.trim();
        String[] spl = uri.split("[?]");
        // Returns the text between the first and second '?', or null when there is none, e.g. "a?"
        // splits to just ["a"].
        if (uri.length() > 1 && spl.length > 1 && spl[1] != null) {
            return spl[1];
        }
        return null;
    }
}
