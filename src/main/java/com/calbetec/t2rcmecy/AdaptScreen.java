package com.calbetec.t2rcmecy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 自适应画面模块
 * 根据物体本身的长和宽以及屏幕具体的长和宽进行缩放，适应不同分辨率的手机的显示
 * 主要包括缩放画面、改变视图的坐标以及长和宽几个方法
 * 
 *
 */
public class AdaptScreen {
	
	private Context context;								//手机环境，这个是必要的
	private DisplayMetrics dm=new DisplayMetrics();			//设备显示方式，需要获得
	private int windW, windH;								//屏幕的长和宽
	private Boolean isLANDSCAPE=false;		//手机横屏的默认值
	
	public AdaptScreen(Context ct)
	{
		// The context must be an Activity, or the cast throws ClassCastException.
		this.context=ct;								//传进 Activity （最好是实际使用画面的那个activity，因为需要获得手机的宽高）
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);			//获得手机属性
		// windH always holds the longer side and windW the shorter, whatever the orientation.
		this.windH=(dm.widthPixels>dm.heightPixels)?dm.widthPixels:dm.heightPixels;	//我们获得手机的物理长宽，就是说不考虑装饰条和阴影条
		this.windW=(dm.heightPixels<dm.widthPixels)?dm.heightPixels:dm.widthPixels;	//但是我们考虑过长的时候屏幕宽的情况，得到的值可能互换了，但是为了显示目的这样也可以
		// Orientation is read only here, so a later rotation does not change this instance's
		// scaling.
		if(this.context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){//检测手机是否横屏，如果是了设置成true，否了就false
			isLANDSCAPE=true;
		}else if(this.context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			isLANDSCAPE=false;
		}
		
	}
	
	/**
	 * 自适应缩放
	 * 需要建的宽也是按照你放在中画面中的尺寸
	 * @param size//原始尺寸
	 * @return //应该改变的尺寸
	 */
	public float  ZoomW(int size){//设置成float主要考虑再缩放时精度的丢失
		// Design size is 480x800 portrait. In landscape, width scales against the long side. E.g.
		// portrait width 720 turns size 100 into 150.
		if(!isLANDSCAPE)
			return (float)(size*windW)/480;//我们是按照480*800尺寸开发的
		else 
			return (float)(size*windH)/800;//横屏时宽对应屏幕的长边
	}

	/**
	 * 获得缩放后的矩形的高度，可能对图片平铺画面的时候有用
	 * 需要建的宽也是按照你放在中画面中的尺寸
	 * @param size//需要缩放的尺寸
	 * @return //缩放后的尺寸
	 */
	public  int screenTransformH(int size){
		// Result is truncated to int, e.g. size 100 on a 1280-pixel long side gives 160.
		if(!isLANDSCAPE)
			return (int)(size*windH*1.0f/800);//我们是按照480*800尺寸开发的
		else 
			return (int)(size*windW*1.0f/480);
	}
	
	public  int screenTransformW(int size){
		if(!isLANDSCAPE)
			return (int)(size*windW*1.0f/480);//我们是按照480*800尺寸开发的
		else 
			return (int)(size*windH*1.0f/800);
	}
	/**
	 * 把物体添加到画面上并且再缩放过后
	 * 需要建的宽也是按照你放在中画面中的尺寸
	 * @param view //空view（对应的什么View都可以，比如TextView，ImageView）
	 * @param res //图片资源
	 * @param param //需要在画面上缩放大小、显示的位置，资源数组有规定的顺序（长，宽，左，上）
	 * @param father //需要放的画面
	 */
	public void addView(View view,int res,int[] param,RelativeLayout father){
		addView(view, param, father);
		view.setBackgroundResource(res);
	}
	
	/**
	 * 把物体添加到画面上并且再缩放过后
	 * 需要建的宽也是按照你放在中画面中的尺寸
	 * @param view //空view（对应的什么View都可以，比如TextView，ImageView）
	 * @param param //需要在画面上缩放大小、显示的位置，资源数组有规定的顺序（长，宽，左，上）
	 * @param father //需要放的画面
	 */
	public void addView(View view,int[] param,RelativeLayout father){
		// param needs at least four entries: width, height, left, top. Width and left scale
		// horizontally; height and top scale vertically.
		int realW=screenTransformW(param[0]);
		int realH=screenTransformH(param[1]);
		int left=screenTransformW(param[2]);
		int up=screenTransformH(param[3]);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(realW,realH);
		lp.leftMargin=left;
		lp.topMargin=up;
		father.addView(view,lp);	
	}
}
