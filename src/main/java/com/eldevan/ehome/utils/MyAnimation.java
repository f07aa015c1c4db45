/*
 * Attaches a one-second animation to a loading view as soon as the wrapper is constructed: a
 * fade-out combined with one full turn about the view's centre.
 */
package com.eldevan.ehome.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

/**
 * 自定义动画
 */
public class MyAnimation {

	private View guoshou_loading;

	public MyAnimation(View guoshou_loading) {
		this.guoshou_loading=guoshou_loading;
		 startAnimation();
	}

	private void startAnimation() {
		
		//渐隐加旋转动画
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(1000);
		
		// A pivot of 0.5 of the view's own width and height makes it spin about its centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(rotateAnimation);
		
		// setAnimation only attaches the set, which then runs when the view is next drawn, unlike
		// startAnimation.
		guoshou_loading.setAnimation(animationSet);
		
	}

}
