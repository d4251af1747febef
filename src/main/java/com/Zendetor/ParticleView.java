package com.Zendetor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calbetec.t2rcmecy.R;

import java.util.ArrayList;

/**
 * Both threads share the particle list in ps, and change or draw it under the surface holder's
 * lock.
 */
public class ParticleView extends SurfaceView implements SurfaceHolder.Callback{
	 
	public static final int DIE_OUT_LINE=300;
	ParticleSet ps;		//粒子系统
	DrawThread dt;			//刷帧线程
	ParticleThread pt;		//粒子运动线程	
	String fps="FPS:N/A";	//fps变量
	Paint paint;			//画笔
	Bitmap bg;				//背景
	Bitmap b1,b2,b3,b4,b5;	//五个泡泡位图
	public ParticleView(Context context, Bitmap bg) {
		super(context);
		getHolder().addCallback(this);
		dt=new DrawThread(this,getHolder());	//创建刷帧线程
		ps=new ParticleSet();		//创建粒子系统
		pt=new ParticleThread(this);//创建粒子运动线程
		paint=new Paint();//创建画笔
		this.bg=bg;			//引入背景
		b1=BitmapFactory.decodeResource(this.getResources(),R.drawable.c61);//引入泡泡1
		b2=BitmapFactory.decodeResource(this.getResources(),R.drawable.c62);//引入泡泡2
		b3=BitmapFactory.decodeResource(this.getResources(),R.drawable.c63);//引入泡泡3
		b4=BitmapFactory.decodeResource(this.getResources(),R.drawable.c64);//引入泡泡4
		b5=BitmapFactory.decodeResource(this.getResources(),R.drawable.c84);//引入泡泡5
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) 
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) 
	{
		// start() runs only while a thread is not alive, so a running thread is never started
		// twice. A destroyed surface left no threads, so new ones are made when it comes back.
		if(dt==null)
		{
			dt=new DrawThread(this,getHolder());
		}
		if(pt==null)
		{
			pt=new ParticleThread(this);
		}
		if(!dt.isAlive())//如果dt没有启动
		{
			dt.start();//启动它
		} 		
		if(!pt.isAlive())//如果pt没有启动
		{
			pt.start();//启动它
		} 
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) 
	{
		dt.isRunning=false;//终止刷帧线程
		dt=null;  //令线程为空
		pt.isRunning=false;//终止粒子运动线程
		pt=null;
		
	}

	/**
	 * func:实际绘图程序，把泡泡和背景画到surfaceview上
	 * @param canvas 绘制容器
	 */
	public void doDraw(Canvas canvas)
	{	
		canvas.drawColor(Color.BLACK);
		int x;
		int y;
		ArrayList<Particle> particleSet=ps.particleSet;//获得总的泡泡集合
		// Drawing the background before the loop keeps bubbles on top. drawColor first fills any
		// area the bitmap leaves uncovered.
		canvas.drawBitmap(bg, 0,0,paint);
		for(int i=0;i<particleSet.size();i++)
		{
			Particle p=particleSet.get(i);//得到第i个泡泡
			int color=p.color;//设定泡泡颜色
			x=p.x;				
			y=p.y;
			// Indexes 0..7 from ParticleSet share five bitmaps: 0 and 5 use b1; 4, 6 and 7 use b5.
			switch(color)//根据泡泡颜色画泡泡
			{
				case 0:canvas.drawBitmap(b1, x,y,paint);break;
				case 1:canvas.drawBitmap(b2, x,y ,paint);break;
				case 2:canvas.drawBitmap(b3, x,y ,paint);break;
				case 3:canvas.drawBitmap(b4, x,y ,paint);break;
				case 4:
				case 6:
				case 7:canvas.drawBitmap(b5, x,y ,paint);break;
				case 5:canvas.drawBitmap(b1, x,y,paint);break;
			}		
			
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		paint.setAntiAlias(true);
	}
	
}
