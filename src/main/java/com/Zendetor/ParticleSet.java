package com.Zendetor;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 粒子系统
 *
 */
public class ParticleSet{

	//粒子集合
	ArrayList<Particle> particleSet=new ArrayList<Particle>();
	
	/**
	 * 添加粒子的方法
	 * @param count	生成粒子的数量
	 * @param startTime	生成粒子的时间
	 * @param w	view的宽度
	 * @param h view的高度
	 */
	public void addParticle(int count,double startTime,int w,int h)
	{

		Particle p;
		int color;//颜色
		double ver_v;//垂直速度
		double hor_v;//水平速度
		for(int i=0;i<count;i++)
		{

			// (0..9)%8 gives a color index from 0 to 7. ParticleView maps it to one of five bubble
			// bitmaps.
			color=(int)(10*Math.random())%8;
			ver_v=-60+20*Math.random();
			hor_v=20*2-40*Math.random();
			
			// Start x lies in w/2 ± w/3, e.g. w=480 gives 81..400; start y lies in the bottom 50
			// pixels.
			p=new Particle(color, 1, ver_v, hor_v, w/2+(w/3-(int)((w/3)*2*Math.random())), (int)(h-50*Math.random()), startTime);
			particleSet.add(p);
		}
	}
	
	/**
	 * return计算出的某种颜色
	 * @param i 颜色序号
	 * @return 颜色值
	 */
	public int getColor(int i)
	{
		switch(i%4)//取余算出四种颜色
		{
			case 0: return Color.RED;
			case 1: return Color.BLUE;
			case 2: return Color.YELLOW;
			case 3: return Color.GRAY;
		}
		return Color.RED;
	}	
}
