/*
 * Shows a full-screen splash image from assets, chosen by the current orientation, and fades it in
 * over DISPLAY_DURATION milliseconds. When the fade ends, it starts this package's activity that
 * answers MAIN_ACTION and finishes. Leaving with the back key sets exitRequested, and onDestroy
 * then ends the whole process with System.exit(0); the normal hand-off only finishes the activity.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

/**
 * 闪屏Activity
 */
public class SplashActivity extends Activity
{
    /**
     * TAG
     */
    public static final String TAG = "SplashActivity";

    /**
     * 显示时间
     */
    public final int DISPLAY_DURATION = 3000;

    /**
     * 启动Activity的action
     */
    public final String MAIN_ACTION = "com.zendanix.channel.splash.MAIN";

    /**
     * Asset file names, picked in onCreate by the orientation at creation time.
     */
    public final String LANDSCAPE_IMAGE = "zendanix_channel_splash_landscape.png";

    public final String PORTRAIT_IMAGE = "zendanix_channel_splash_portrait.png";

    /**
     * Set only by onBackPressed and read in onDestroy, it separates a user exit from the normal
     * hand-off.
     */
    private boolean exitRequested;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature are applied before setContentView, which
        // requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout splashLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        splashLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(imageParams);

        String picName;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            picName = LANDSCAPE_IMAGE;
        }
        else
        {
            picName = PORTRAIT_IMAGE;
        }
        // A missing or undecodable asset leaves a transparent view, and the splash still runs its
        // full duration.
        Drawable drawable = getBitmapDrawableFromAssets(this, picName);
        if (drawable != null)
        {
            imageView.setImageDrawable(drawable);
        }
        else
        {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        splashLayout.addView(imageView);

        setContentView(splashLayout);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(DISPLAY_DURATION);
        imageView.startAnimation(fadeIn);
        // The fade is the only timer, so the next screen starts in onAnimationEnd 3000 ms after
        // the fade begins.
        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                startMainActivity();
            }
        });

        Log.i(TAG, "闪屏开始");
    }

    private void startMainActivity()
    {
        Intent intent = new Intent();
        intent.setAction(MAIN_ACTION);
        // setPackage limits the implicit intent to this app, so only its own activity declaring
        // MAIN_ACTION can be started.
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed()
    {
        exitRequested = true;
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only a back-key exit kills the process; the normal path leaves it running for the next
        // activity.
        if (exitRequested)
        {
            try
            {
                System.exit(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "闪屏结束");
    }

    /**
     * 获取assets中BitmapDrawable
     * 
     * @param context Context
     * @param resourceName 资源名字
     * @return BitmapDrawable
     */
    public Drawable getBitmapDrawableFromAssets(Context context, String resourceName)
    {
        Drawable drawable = null;
        // try-with-resources closes the asset stream on success and on either caught error.
        try (InputStream is = context.getAssets().open(resourceName))
        {
            // A missing asset or a decode OutOfMemoryError returns null, and the caller then shows
            // a transparent view.
            drawable = (is != null) ? BitmapDrawable.createFromStream(is, resourceName) : null;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "no resource file from assets:" + resourceName);
        }
        catch (OutOfMemoryError oom)
        {
            Log.e(TAG, "out of memory:" + resourceName);
        }
        return drawable;
    }

}
