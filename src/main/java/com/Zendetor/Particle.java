package com.Zendetor;

public class Particle {

	int color;//color value
	int r; //radius;
	double ver_v; //y axis Velocity
	double hor_v; //x axis Velocity
	int startX;
	int startY;
	int x;//current x
	int y;//current y
	double startTime;//起始时间	
	
	public Particle(int color,int r,double ver_v,double hor_v,int startX,int startY,double startTime)
	{
		this.color=color;
		this.r=r;
		this.ver_v=ver_v;
		this.hor_v=hor_v;
		this.startX=startX;
		this.startY=startY;
		
		// Current position begins at the start point; ParticleThread overwrites x and y on every
		// tick.
		this.x=startX;
		this.y=startY;
		this.startTime=startTime;
	}
}
