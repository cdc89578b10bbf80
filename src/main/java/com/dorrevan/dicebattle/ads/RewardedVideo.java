/*
 * Base for rewarded video ads that relays ad events to native code. Each event handler posts a
 * call to a native method on the Cocos2d-x GL thread and passes the ByteBuffer that identifies the
 * native-side object. Subclasses supply load, show and availability and call these handlers from
 * their ad callbacks. A failed load is retried after the cooldown, and a finished showing triggers
 * the next load.
 */
package com.dorrevan.dicebattle.ads;

import android.os.Handler;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class RewardedVideo {

    public RewardedVideo( ByteBuffer ccpObject, double reloadAttemptCooldown ) {
        _reloadAttemptCooldown = reloadAttemptCooldown;
        _ccpObject      = ccpObject;
    }

    // PUBLIC INTERFACE

    public abstract boolean isAvailable();
    public abstract void    show();
    protected abstract void load();

    // MessageHandler

    protected void onClickPerformed() {
        Cocos2dxHelper.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                onClicked( _ccpObject );
            }
        });
    }

    protected void onFailedToLoad() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The cooldown is in seconds: 2.5 becomes a 2500 ms delay before load is called
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, (long)(_reloadAttemptCooldown * 1000));
    }

    protected void onFinishLoading() {
        Cocos2dxHelper.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                onLoaded( _ccpObject );
            }
        });
    }

    protected void onFinishShowing( boolean successful ) {
        Cocos2dxHelper.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                onFinish( _ccpObject, successful );
            }
        });

        // Loading starts right away on the calling thread, while the finish notice runs later on
        // the GL thread.
        load();
    }

    protected void onReceiveReward() {
        Cocos2dxHelper.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                onReward( _ccpObject );
            }
        });
    }

    private native void onLoaded    ( ByteBuffer ccpObject              );
    private native void onFinish    ( ByteBuffer ccpObject, boolean ok  );
    private native void onReward    ( ByteBuffer ccpObject              );
    private native void onClicked   ( ByteBuffer ccpObject              );

    private ByteBuffer   _ccpObject                  = null;
    private double      _reloadAttemptCooldown      = 0;

}
