package com.Zendetor;

import java.util.ArrayList;

/**
 * func:泡泡的生成和移动
 */
public class ParticleThread extends Thread {

	int sleepSpan=30;   //睡眠时间
	double time=0;     //游戏进行时间 
	/**
	 * Time advances by span per loop, not by wall time, so on-screen speed also depends on
	 * sleepSpan.
	 */
	double span=0.15;    //游戏单位时间长度 
	ParticleView father;
	boolean isRunning=true;
	
	public ParticleThread(ParticleView father)
	{
		this.father=father;
	}
	
	public void run()
	{
		while(isRunning)
		{
			// The draw thread draws the list under the surface holder's lock, so the list is
			// changed only under the same lock.
			synchronized(father.getHolder())
			{
				// All five new particles are stamped with the same current simulated time.
				father.ps.addParticle(5,time,father.getWidth(),father.getHeight());//调用ParticleSet中的addParticle方法增加5个泡泡，参数1：增加泡泡数，参数2，时间，参数3：背景宽，参数4：背景高
				int x;
				int y;
				ArrayList<Particle> particleSet=father.ps.particleSet;//提取泡泡集合
				int size=particleSet.size();
				for(int i=0;i<size;i++)//求每个泡泡的位置坐标
				{
					Particle p=particleSet.get(i);//得倒每个泡泡
					double currentTime=time-p.startTime;//运动时间
					x=(int)(p.startX+p.hor_v*(currentTime));//计算实时坐标
					// Rise is 4.9·t² above startY, e.g. t=10 gives 490 pixels.
					y=(int)(p.startY-4.9*(currentTime)*(currentTime));
					// Out of view means above y=-20 or more than 50 pixels past either side.
					if(y<-20||x<-50||x>father.getWidth()+50)//判断有无飞出布景
					{
						particleSet.remove(p);//给剔除掉
						size=particleSet.size();
						i--;//the next one moved into this slot

					}
					p.x=x;
					p.y=y;
				}		
			}
			time+=span;//时间加上单位时间重新循环
			try
			{	
				Thread.sleep(sleepSpan);//睡眠
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		super.run();
	}
}
