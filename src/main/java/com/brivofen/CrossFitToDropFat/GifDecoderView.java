/*
 * Plays an animated GIF held in memory. setBytes parses the raw bytes into a Glide
 * StandardGifDecoder. startAnimation then posts a runnable to this view's message queue; the
 * runnable advances the decoder, shows the new frame and reposts itself after that frame's delay.
 * setBytes must run before startAnimation; otherwise the runnable meets a null decoder, logs the
 * exception and does not repost. Each call to startAnimation starts its own loop, so call it once.
 */
package com.brivofen.CrossFitToDropFat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

public class GifDecoderView extends ImageView {
    private final String TAG = "GifDecoderView";
    private StandardGifDecoder gifDecoder;

    public GifDecoderView(Context context) {
        super(context);
    }

    protected void setBytes(byte[] bytes) {
        try {
            // This BitmapProvider hands out a fresh bitmap or array on every request, and its
            // release methods do nothing, so nothing is pooled and the garbage collector reclaims
            // frames.
            gifDecoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public void release(Bitmap bitmap) {
                }

                @Override
                public byte[] obtainByteArray(int size) {
                    return new byte[size];
                }

                @Override
                public void release(byte[] bytes) {
                }

                @Override
                public int[] obtainIntArray(int size) {
                    return new int[size];
                }

                @Override
                public void release(int[] array) {
                }
            });
            gifDecoder.read(bytes);
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the bytes decoded.
            Log.e(TAG, "setBytes(): " + e.toString());
        }
    }

    protected void startAnimation() {
        post(nextFrame);
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            try {
                // advance comes before getNextFrame because the decoder renders the frame it has
                // moved to. The first run therefore shows frame 0, and later runs wrap round the
                // GIF.
                gifDecoder.advance();
                setImageBitmap(gifDecoder.getNextFrame());
                // Reposting with the delay of the frame just shown keeps the GIF's own timing. An
                // exception in any step skips this line, which ends the loop.
                postDelayed(this, gifDecoder.getNextDelay());
            } catch (Exception e) {
                Log.e(TAG, "nextFrame: " + e.toString());
            }
        }
    };
}
