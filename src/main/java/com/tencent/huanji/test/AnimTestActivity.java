/*
 * Plays a staged demo of transfer animations on a test screen. onCreate resets the static
 * animRound, lays out the screen, hides the phone and the flying icons, and posts
 * StartAnimRunnable to the main handler after 500 ms. The factory methods below each build a fresh
 * animation or set: an icon's flight, zoom-ins for success and pop stages, a slide-out and an
 * endless blink. The listener fields, each built with this activity, are ready to attach to those
 * animations.
 */
package com.tencent.huanji.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.utils.HandlerUtils;

public class AnimTestActivity extends BaseActivity {
   private Context context = null;
   ImageView flyOrgImage1 = null;
   ImageView flyOrgImage2 = null;
   ImageView flyOrgImage3 = null;
   RelativeLayout phoneLayout = null;
   ImageView flyImage1 = null;
   ImageView flyImage2 = null;
   ImageView flyImage3 = null;
   TextView tipsText = null;
   private RelativeLayout flyLayout = null;
   ImageView successBackground = null;
   ImageView successImage1 = null;
   ImageView successImage2 = null;
   RelativeLayout phoneContainer = null;
   AnimationSet flyAnimSet1 = null;
   AnimationSet flyAnimSet2 = null;
   AnimationSet successAnimSet1 = null;
   AnimationSet successAnimSet2 = null;
   Animation blinkAnim1 = null;
   Animation blinkAnim2 = null;
   AnimationSet slideAnimSet1 = null;
   AnimationSet slideAnimSet2 = null;
   /**
    * Static, so it outlives any one activity instance; onCreate sets it back to 0.
    */
   static int animRound = 0;
   /**
    * Fields are initialised when the instance is built, before onCreate, so the views are still
    * null when these listeners are created.
    */
   Animation.AnimationListener phoneShownListener = new PhoneShownListener(this);
   Animation.AnimationListener iconsPoppedListener = new IconsPoppedListener(this);
   Animation.AnimationListener firstIconFlownListener = new FirstIconFlownListener(this);
   Animation.AnimationListener secondIconFlownListener = new SecondIconFlownListener(this);
   Animation.AnimationListener thirdIconFlownListener = new ThirdIconFlownListener(this);
   Animation.AnimationListener successListener = new SuccessAnimListener(this);
   Animation.AnimationListener slideListener = new SlideAnimListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.context = this;
      animRound = 0;
      this.setContentView(R.layout.anim_test_layout);
      this.initViews();
      // createSlideOutAnimation reads flyLayout's height, which stays 0 until layout has run, so
      // animations that need it belong after this deferred start.
      HandlerUtils.getMainHandler().postDelayed(new StartAnimRunnable(this), 500L);
   }

   private void initViews() {
      this.phoneLayout = (RelativeLayout)this.findViewById(R.id.rl_phone_layout);
      // The phone layout and the six fly images start invisible; the tips text, success views and
      // containers keep their layout visibility.
      this.phoneLayout.setVisibility(View.INVISIBLE);
      this.flyOrgImage1 = (ImageView)this.findViewById(R.id.iv_fly_single_org1);
      this.flyOrgImage1.setVisibility(View.INVISIBLE);
      this.flyOrgImage2 = (ImageView)this.findViewById(R.id.iv_fly_single_org2);
      this.flyOrgImage2.setVisibility(View.INVISIBLE);
      this.flyOrgImage3 = (ImageView)this.findViewById(R.id.iv_fly_single_org3);
      this.flyOrgImage3.setVisibility(View.INVISIBLE);
      this.flyImage1 = (ImageView)this.findViewById(R.id.iv_fly_single1);
      this.flyImage1.setVisibility(View.INVISIBLE);
      this.flyImage2 = (ImageView)this.findViewById(R.id.iv_fly_single2);
      this.flyImage2.setVisibility(View.INVISIBLE);
      this.flyImage3 = (ImageView)this.findViewById(R.id.iv_fly_single3);
      this.flyImage3.setVisibility(View.INVISIBLE);
      this.tipsText = (TextView)this.findViewById(R.id.tv_tips_info);
      this.flyLayout = (RelativeLayout)this.findViewById(R.id.rl_fly_single_layout);
      this.successBackground = (ImageView)this.findViewById(R.id.iv_successful_bg);
      this.successImage1 = (ImageView)this.findViewById(R.id.iv_successful1);
      this.successImage2 = (ImageView)this.findViewById(R.id.iv_successful2);
      this.phoneContainer = (RelativeLayout)this.findViewById(R.id.rl_phone_container);
   }

   /**
    * Builds a 500 ms flight by the given absolute pixel offsets while shrinking to 70 percent. It
    * fades in over the first 150 ms, then toward 0.3 alpha over the remaining 350 ms, so every
    * part ends together at 500 ms.
    */
   final AnimationSet createFlyAnimation(float startX, float endX, float startY, float endY) {
      AnimationSet animSet = new AnimationSet(true);
      TranslateAnimation translateAnim = new TranslateAnimation(startX, endX, startY, endY);
      translateAnim.setDuration(500L);
      // The pivot values in this constructor are absolute pixels, so the shrink centres on a point
      // one pixel in from the view's top-left corner.
      ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, 0.7F, 1.0F, 0.7F, 1.0F, 1.0F);
      scaleAnim.setDuration(500L);
      AlphaAnimation fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
      fadeInAnim.setDuration(150L);
      AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0F, 0.3F);
      fadeOutAnim.setStartOffset(150L);
      fadeOutAnim.setDuration(350L);
      animSet.addAnimation(translateAnim);
      animSet.addAnimation(scaleAnim);
      animSet.addAnimation(fadeInAnim);
      animSet.addAnimation(fadeOutAnim);
      return animSet;
   }

   /**
    * Grows from nothing to full size about the view centre while fading in, both over 300 ms; the
    * 1 arguments select RELATIVE_TO_SELF, so 0.5 means half the view's size.
    */
   final AnimationSet createSuccessAnimation() {
      AnimationSet animSet = new AnimationSet(true);
      AlphaAnimation fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
      fadeInAnim.setDuration(300L);
      ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
      scaleAnim.setDuration(300L);
      animSet.addAnimation(fadeInAnim);
      animSet.addAnimation(scaleAnim);
      return animSet;
   }

   final Animation createSlideOutAnimation() {
      // Slides up by the full height of flyLayout in 300 ms; if called before layout the height is
      // 0 and nothing moves.
      float layoutHeight = (float)this.flyLayout.getHeight();
      TranslateAnimation slideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -1.0F * layoutHeight);
      slideAnim.setDuration(300L);
      return slideAnim;
   }

   /**
    * Pulses alpha from 0.6 to 1 each second without end: repeat mode 1 is RESTART and count -1 is
    * INFINITE, so each cycle jumps back to 0.6.
    */
   final Animation createBlinkAnimation() {
      AlphaAnimation blinkAnim = new AlphaAnimation(0.6F, 1.0F);
      blinkAnim.setDuration(1000L);
      blinkAnim.setRepeatMode(1);
      blinkAnim.setRepeatCount(-1);
      return blinkAnim;
   }

   /**
    * Builds the same 300 ms centred zoom-in with fade-in as createSuccessAnimation; each call
    * returns a new set.
    */
   final AnimationSet createAppearAnimation() {
      AnimationSet animSet = new AnimationSet(true);
      AlphaAnimation fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
      fadeInAnim.setDuration(300L);
      ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
      scaleAnim.setDuration(300L);
      animSet.addAnimation(fadeInAnim);
      animSet.addAnimation(scaleAnim);
      return animSet;
   }

   /**
    * Identical to createAppearAnimation and createSuccessAnimation.
    */
   final AnimationSet createPopAnimation() {
      AnimationSet animSet = new AnimationSet(true);
      AlphaAnimation fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
      fadeInAnim.setDuration(300L);
      ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
      scaleAnim.setDuration(300L);
      animSet.addAnimation(fadeInAnim);
      animSet.addAnimation(scaleAnim);
      return animSet;
   }
}
